/*
 * Binds the friend list screen to its superclass: init_ injects two helper objects and the intent
 * extras, the layout is set, and onViewChanged looks up the list, the empty-state view and the
 * text view before calling afterViews. onCreate makes this activity's OnViewChangedNotifier the
 * current one while init_ and super.onCreate run, so the listener registered in init_ is attached
 * to it. Each setContentView overload then fires that notifier, which reaches onViewChanged. The
 * nested IntentBuilder_ writes the "userId" and "friendType" extras that injectExtras_ reads back,
 * so the key strings on both sides must stay identical.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.service.FriendListDataService_;
import com.belnevia.msc.utils.Page_;
import com.belnevia.widget.views.DynamicEmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FriendListActivity_
    extends FriendListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept so it can be restored after super.onCreate; registrations
        // made in between go to this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so the injected fields and extras are already set when
        // the superclass code starts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the notifier is restored, and the setContentView override below triggers
        // onViewChanged, so the view fields are assigned only from here on.
        setContentView(R.layout.activity_friend_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        page = Page_.getInstance_(this);
        friendListDataService = FriendListDataService_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView lets findViewById in onViewChanged see the new
        // layout; all three overloads do the same.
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

    public static FriendListActivity_.IntentBuilder_ intent(Context context) {
        return new FriendListActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below platform version 5 the back key is not routed to onBackPressed, so the first,
        // non-repeated press calls it directly; the event still goes on to super.onKeyDown.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        emptyTextView = ((TextView) hasViews.findViewById(R.id.emptyTextView));
        pullToRefreshListView = ((PullToRefreshListView) hasViews.findViewById(R.id.pullToRefreshListView));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        // afterViews runs only once all three view fields are assigned; an id missing from the
        // layout leaves its field null.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras both fields keep their current values; the same holds for each key on its
        // own when only one is present.
        if (extras_!= null) {
            if (extras_.containsKey("userId")) {
                // The builder writes this value with userId(long), so getLong reads it back
                // unchanged.
                userId = extras_.getLong("userId");
            }
            if (extras_.containsKey("friendType")) {
                friendType = ((FriendType) extras_.getSerializable("friendType"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras keeps userId and friendType in step with a replaced intent; keys
        // absent from the new intent leave the old values.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FriendListActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FriendListActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // The support fragment is preferred, then the platform fragment, so the result returns
            // to whichever caller was set; with neither, the base builder starts the activity from
            // its context.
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

        public FriendListActivity_.IntentBuilder_ userId(long userId) {
            return super.extra("userId", userId);
        }

        public FriendListActivity_.IntentBuilder_ friendType(FriendType friendType) {
            // The cast picks the Serializable overload of extra, matching the getSerializable read
            // in injectExtras_.
            return super.extra("friendType", (Serializable) friendType);
        }

    }

}
