/*
 * Wraps UserProfileBrowseActivity: it obtains displayOption and the "userId" extra before the
 * parent's onCreate, inflates activity_user_info_browse, binds the profile text views and the head
 * image, and wires clicks on the head layout and image. bindView is overridden to post the
 * parent's implementation to the main looper, so it can be called from any thread while the view
 * work still runs on the UI thread. A private OnViewChangedNotifier is current only during init_
 * and the parent's onCreate, and setContentView triggers onViewChanged. IntentBuilder_ writes the
 * "userId" key that injectExtras_ reads.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.widget.views.CircleImageView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserProfileBrowseActivity_
    extends UserProfileBrowseActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Tied to the main looper rather than to the creating thread, so anything posted to it runs on
     * the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before init_ so the listener registration inside it reaches this
        // activity's notifier; it is undone once the parent's onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout fires onViewChanged, so the text views and iv_head are null before
        // this line.
        setContentView(R.layout.activity_user_info_browse);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        displayOption = DisplayOption_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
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

    public static UserProfileBrowseActivity_.IntentBuilder_ intent(Context context) {
        return new UserProfileBrowseActivity_.IntentBuilder_(context);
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
        // Each field stays null if its id is missing from activity_user_info_browse, and the casts
        // throw if a view has another type.
        tv_name = ((TextView) hasViews.findViewById(R.id.tv_name));
        tv_signature = ((TextView) hasViews.findViewById(R.id.tv_signature));
        tv_school = ((TextView) hasViews.findViewById(R.id.tv_school));
        tv_college = ((TextView) hasViews.findViewById(R.id.tv_college));
        tv_major = ((TextView) hasViews.findViewById(R.id.tv_major));
        tv_region = ((TextView) hasViews.findViewById(R.id.tv_region));
        tv_degree = ((TextView) hasViews.findViewById(R.id.tv_degree));
        tv_enter_year = ((TextView) hasViews.findViewById(R.id.tv_enter_year));
        iv_head = ((CircleImageView) hasViews.findViewById(R.id.iv_head));
        {
            // Two separate click targets are wired: the head layout calls layout_head() and the
            // head image calls iv_head(); either is skipped if its view is absent.
            View view = hasViews.findViewById(R.id.layout_head);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserProfileBrowseActivity_.this.layout_head();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.iv_head);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserProfileBrowseActivity_.this.iv_head();
                    }

                });
            }
        }
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // A missing key leaves userId at its current value; if the stored value is not a long,
            // Bundle.getLong returns 0.
            if (extras_.containsKey("userId")) {
                userId = extras_.getLong("userId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    protected void bindView() {
        // The parent's bindView is deferred to a later turn of the main loop even when called on
        // the UI thread, so the views are not yet filled when this method returns.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                UserProfileBrowseActivity_.super.bindView();
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<UserProfileBrowseActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, UserProfileBrowseActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Support fragment first, then platform fragment, else the context, so the result
            // returns to whichever launched it.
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

        public UserProfileBrowseActivity_.IntentBuilder_ userId(long userId) {
            // Stored as a long extra, matching the getLong read in injectExtras_.
            return super.extra("userId", userId);
        }

    }

}
