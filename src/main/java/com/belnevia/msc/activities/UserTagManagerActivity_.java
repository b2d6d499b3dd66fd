/*
 * Prepares the tag management screen inflated from activity_tag_manager. It obtains
 * TagManagerService_ and reads the realUser and addText extras, then binds listView and
 * addTextView, sends clicks on the add view to addClick, and calls afterViews. Activity results
 * are dispatched by request code, with 2 going to certResult and 3 to newResult, after the parent
 * handler has seen them. The nested builder sets both extras under the same keys that
 * injectExtras_ reads.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.openapi.user.TRealUser;
import com.belnevia.msc.service.TagManagerService_;

import java.io.Serializable;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserTagManagerActivity_
    extends UserTagManagerActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier while init_ runs makes the listener registration
        // land in onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The parent onCreate already sees tagManagerService, realUser and addText, but no views
        // until the layout is set on the next line.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_tag_manager);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        tagManagerService = TagManagerService_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload ends with a notification, so replacing the content rebinds
        // the views, reattaches the click listener and reruns afterViews.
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

    public static UserTagManagerActivity_.IntentBuilder_ intent(Context context) {
        return new UserTagManagerActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null, and a view of another type makes the cast throw
        // ClassCastException.
        listView = ((ListView) hasViews.findViewById(R.id.listView));
        addTextView = ((TextView) hasViews.findViewById(R.id.addTextView));
        {
            // The add view is looked up only to receive clicks and is not kept in a field; if it
            // is absent, addClick is never triggered.
            View view = hasViews.findViewById(R.id.add);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserTagManagerActivity_.this.addClick();
                    }

                });
            }
        }
        // afterViews runs once both fields and the click listener are in place.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("realUser")) {
                // A missing key keeps the current value; a value of another class under this key
                // makes the cast throw ClassCastException.
                realUser = ((TRealUser) extras_.getSerializable("realUser"));
            }
            if (extras_.containsKey("addText")) {
                // Bundle.getString yields null when the stored value is not a String.
                addText = extras_.getString("addText");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent handler runs first, so it sees every result before the dispatch below.
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes are matched exactly and independently, and resultCode and data pass
        // through unchanged, null data included. For example, a child started with code 3 that is
        // cancelled still calls newResult with the cancel code, while code 4 reaches only the
        // parent.
        if (requestCode == 2) {
            certResult(resultCode, data);
        }
        if (requestCode == 3) {
            newResult(resultCode, data);
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<UserTagManagerActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, UserTagManagerActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // A held support fragment takes the result first, then a platform fragment, otherwise
            // the builder's own start path.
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

        public UserTagManagerActivity_.IntentBuilder_ realUser(TRealUser realUser) {
            // The Serializable cast picks the overload that injectExtras_ reads back with
            // getSerializable under realUser.
            return super.extra("realUser", (Serializable) realUser);
        }

        public UserTagManagerActivity_.IntentBuilder_ addText(String addText) {
            return super.extra("addText", addText);
        }

    }

}
