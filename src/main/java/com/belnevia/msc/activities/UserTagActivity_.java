/*
 * Prepares the screen behind activity_user_tag. It obtains the UserTagService_ instance and reads
 * a TRealUser and a Type from the intent, all before the parent onCreate. After that it inflates
 * the layout, binds the ViewPager and TabPageIndicator, and calls afterViews. The nested builder
 * writes both extras as Serializable values under the keys that injectExtras_ reads.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.msc.R;
import com.belnevia.msc.openapi.user.TRealUser;
import com.belnevia.msc.service.UserTagService_;
import com.viewpagerindicator.TabPageIndicator;

import java.io.Serializable;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserTagActivity_
    extends UserTagActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap wraps only init_, so the listener registration lands in this
        // activity's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // By now the parent has userTagService, tRealUser and type, but viewPager and
        // tabPageIndicator stay null until the next line inflates the layout.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_user_tag);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userTagService = UserTagService_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies after the parent call, so any content replacement
        // rebinds both fields and runs afterViews again.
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

    public static UserTagActivity_.IntentBuilder_ intent(Context context) {
        return new UserTagActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On API levels below 5, the first back key-down is mapped to onBackPressed; repeats, and
        // all later levels, go straight to the parent.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewPager = ((ViewPager) hasViews.findViewById(R.id.viewPager));
        tabPageIndicator = ((TabPageIndicator) hasViews.findViewById(R.id.tabPageIndicator));
        // afterViews runs only after both fields are assigned; either one is null if its id is
        // absent from the layout.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Both values are read with getSerializable and cast. A value of another class under
            // the key makes the cast throw ClassCastException, and a missing key keeps the field's
            // current value.
            if (extras_.containsKey("tRealUser")) {
                tRealUser = ((TRealUser) extras_.getSerializable("tRealUser"));
            }
            if (extras_.containsKey("type")) {
                type = ((Type) extras_.getSerializable("type"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Replacing the intent re-reads both extras; keys the new intent lacks keep their earlier
        // values.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<UserTagActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, UserTagActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // The result returns to a held support fragment first, then to a platform
                // fragment, and otherwise through the builder's own path.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode);
                } else {
                    super.startForResult(requestCode);
                }
            }
        }

        public UserTagActivity_.IntentBuilder_ tRealUser(TRealUser tRealUser) {
            // The cast selects the Serializable overload of extra, which matches the
            // getSerializable read on the receiving side.
            return super.extra("tRealUser", (Serializable) tRealUser);
        }

        public UserTagActivity_.IntentBuilder_ type(Type type) {
            return super.extra("type", (Serializable) type);
        }

    }

}
