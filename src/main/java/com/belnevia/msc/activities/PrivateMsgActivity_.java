/*
 * Subclass of PrivateMsgActivity that obtains ChatListDataService_ and Page_ instances, reads a
 * TMsgType from the launch intent, and binds a pull-to-refresh list and an empty-state view before
 * calling afterViews. The helpers and the type are set in init_ ahead of the parent's onCreate.
 * The layout is set after that call, firing the private notifier that drives onViewChanged. The
 * builder's type method writes the key injectExtras_ reads.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.msc.R;
import com.belnevia.msc.openapi.msg.TMsgType;
import com.belnevia.msc.service.ChatListDataService_;
import com.belnevia.msc.utils.Page_;
import com.belnevia.widget.views.DynamicEmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PrivateMsgActivity_
    extends PrivateMsgActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current lets init_ register the activity on it; the previous
        // notifier is restored after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs first so chatListDataService, page and type are set if the parent's onCreate uses
        // them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate, which is when view binding and afterViews
        // happen.
        setContentView(R.layout.activity_private_msg);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both helpers receive this activity as context; whether they hand back shared objects is
        // decided by their own getInstance_.
        chatListDataService = ChatListDataService_.getInstance_(this);
        page = Page_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each content change rebinds both views and calls afterViews again.
        super.setContentView(layoutResID);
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

    public static PrivateMsgActivity_.IntentBuilder_ intent(Context context) {
        return new PrivateMsgActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is sent to onBackPressed by hand only below API level 5; super.onKeyDown
        // still handles the event afterwards.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The list is looked up under the id content and the empty view under dymanicEmptyView, so
        // a layout must keep those ids; a missing id leaves the field null.
        pullToRefreshListView = ((PullToRefreshListView) hasViews.findViewById(R.id.content));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dymanicEmptyView));
        // afterViews runs once both fields are bound.
        afterViews();
    }

    private void injectExtras_() {
        // Without extras or without the type key, type keeps its earlier value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("type")) {
                // A stored value of another class throws ClassCastException; a stored null sets
                // type to null.
                type = ((TMsgType) extras_.getSerializable("type"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacing intent refreshes type only when it carries the key.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PrivateMsgActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PrivateMsgActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // A support fragment takes precedence, then a framework fragment, so the result goes
            // to that fragment; otherwise the base builder starts from its context.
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

        public PrivateMsgActivity_.IntentBuilder_ type(TMsgType type) {
            // The cast selects the Serializable overload; a TMsgType that is not Serializable at
            // run time throws ClassCastException here.
            return super.extra("type", (Serializable) type);
        }

    }

}
