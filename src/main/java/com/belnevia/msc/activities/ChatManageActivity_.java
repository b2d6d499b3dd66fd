/*
 * Adds the AndroidAnnotations wiring to ChatManageActivity, which has no injected beans and no
 * intent extras. onCreate registers the view listener and sets the layout. The resulting
 * onViewChanged binds three clickable rows and their tip icons and sends each row's click to
 * clickAll, clickFocus or clickClose before calling afterViews.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnevia.msc.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatManageActivity_
    extends ChatManageActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ must reach this activity's notifier, so that notifier is made
        // current for init_ and the superclass onCreate and then swapped back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged through the override below. The fields are null before this.
        setContentView(R.layout.activity_chat_manage);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All setContentView overloads notify after super, so a new layout is bound again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChatManageActivity_.IntentBuilder_ intent(Context context) {
        return new ChatManageActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On platforms below API level 5, a first, non-repeated back press is turned into
        // onBackPressed, because those platforms do not call it themselves.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each row and tip icon is cast to its layout type. A missing id leaves the field null.
        allItemView = ((RelativeLayout) hasViews.findViewById(R.id.allItemView));
        focusItemView = ((RelativeLayout) hasViews.findViewById(R.id.focusItemView));
        closeItemView = ((RelativeLayout) hasViews.findViewById(R.id.closeItemView));
        allTipView = ((ImageView) hasViews.findViewById(R.id.allTipView));
        focusTipView = ((ImageView) hasViews.findViewById(R.id.focusTipView));
        closeTipView = ((ImageView) hasViews.findViewById(R.id.closeTipView));
        {
            // Rows found again by id get click handlers. A row absent from the layout simply gets
            // no handler.
            View view = hasViews.findViewById(R.id.allItemView);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChatManageActivity_.this.clickAll();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.focusItemView);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChatManageActivity_.this.clickFocus();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.closeItemView);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ChatManageActivity_.this.clickClose();
                    }

                });
            }
        }
        // Runs after every field and handler is set.
        afterViews();
    }

    /**
     * Has no extra setters, so this activity is always started without extras from here.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChatManageActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChatManageActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Checks the support fragment first, then the platform fragment, and falls back to the
            // context in the base builder.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode);
                } else {
                    super.startForResult(requestCode);
                }
            }
        }

    }

}
