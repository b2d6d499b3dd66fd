/*
 * Binds the group announcement screen to its superclass. init_ injects two helper objects, the
 * system clipboard service and the "convId" and "isAdmin" extras; the layout is then set and
 * onViewChanged looks up the list, the empty view and the bottom button layout. A click on
 * ll_bottombtn calls clickAddBtn, and results for request code 1 are passed to getPulishTContent.
 * The onCreate notifier swap ties this activity's listener registration to its own notifier, which
 * each setContentView overload fires to run onViewChanged. IntentBuilder_ writes the same extra
 * keys that injectExtras_ reads.
 */
package com.belnevia.msc.activities;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belnevia.msc.R;
import com.belnevia.msc.service.GroupListService_;
import com.belnevia.msc.utils.Page_;
import com.belnevia.widget.views.DynamicEmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupAnnouncementActivity_
    extends GroupAnnouncementActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The old notifier is kept and restored once super.onCreate returns, so the registration
        // in init_ lands on this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ comes before super.onCreate so the services, the clipboard and the extras are
        // ready when superclass code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The override below fires the notifier here, after it has been restored, and that is what
        // assigns the view fields.
        setContentView(R.layout.activity_group_announcement);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        page = Page_.getInstance_(this);
        groupListService = GroupListService_.getInstance_(this);
        // getSystemService returns an Object, hence the cast to ClipboardManager.
        clipboardManager = ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE));
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the superclass call lets onViewChanged see the new layout.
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

    public static GroupAnnouncementActivity_.IntentBuilder_ intent(Context context) {
        return new GroupAnnouncementActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below platform version 5 the back key does not reach onBackPressed, so the first
        // non-repeated press calls it here before the event passes to super.onKeyDown.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pullToRefreshListView = ((PullToRefreshListView) hasViews.findViewById(R.id.pullToRefreshListView));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        ll_bottombtn = ((LinearLayout) hasViews.findViewById(R.id.ll_bottombtn));
        {
            // The same id is looked up a second time, here only to attach the click handler to the
            // view kept in ll_bottombtn.
            View view = hasViews.findViewById(R.id.ll_bottombtn);
            // If the layout lacks the view, no listener is attached and clicks on it are not
            // handled.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GroupAnnouncementActivity_.this.clickAddBtn();
                    }

                });
            }
        }
        // afterViews runs after the fields and the click listener are in place.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, convId and isAdmin keep their current values.
        if (extras_!= null) {
            if (extras_.containsKey("convId")) {
                convId = extras_.getString("convId");
            }
            if (extras_.containsKey("isAdmin")) {
                // isAdmin is read as a Serializable to match the builder's cast; a stored null
                // comes back as null.
                isAdmin = ((Boolean) extras_.getSerializable("isAdmin"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras updates convId and isAdmin from a new intent; keys it lacks keep their
        // old values.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so base handling is unchanged; only request code 1 reaches
        // getPulishTContent, with resultCode and data passed on as they are, while requestCode 2,
        // for example, goes only to super.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            getPulishTContent(resultCode, data);
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupAnnouncementActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupAnnouncementActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // The support fragment wins over the platform fragment; with neither set, the base
            // builder starts the activity from its context.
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

        public GroupAnnouncementActivity_.IntentBuilder_ convId(String convId) {
            return super.extra("convId", convId);
        }

        public GroupAnnouncementActivity_.IntentBuilder_ isAdmin(Boolean isAdmin) {
            // The cast chooses the Serializable overload so the value can be read back with
            // getSerializable.
            return super.extra("isAdmin", (Serializable) isAdmin);
        }

    }

}
