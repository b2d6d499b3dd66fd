/*
 * Prepares the login screen. Before the base onCreate, init_ drops the window title, gets the
 * visitor, launcher handler and URI matcher, and reads the start extras and then any saved phone
 * number. Setting the layout afterwards fires the notifier. onViewChanged then binds the pager and
 * tab indicator, wires each third-party sign-in button and calls afterViews. Only the phone number
 * survives recreation, and only results for the launcher request code reach onResult.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.belnevia.msc.R;
import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.msc.launcher.MscUriMatch_;
import com.belnevia.msc.utils.Visitor_;
import com.belnevia.share.ShareManager;
import com.belnevia.share.thirdparty.ThirdParty;
import com.viewpagerindicator.TabPageIndicator;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_
    extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registrations in init_ go to the current notifier, so this activity's notifier is
        // installed first and restored to the old one after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.msc_login_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // A window feature must be requested before any content is set, which is why this sits in
        // init_, ahead of the setContentView call in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        vistor = Visitor_.getInstance_(this);
        launcherHandler = LauncherHandler_.getInstance_(this);
        mscUriMatch = MscUriMatch_.getInstance_(this);
        // Extras are read first and saved state second, so on recreation the saved phone number
        // replaces the one from the intent.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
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

    public static LoginActivity_.IntentBuilder_ intent(Context context) {
        return new LoginActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5, the first non-repeated Back press is routed to onBackPressed by hand
        // and still given to the superclass.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Adds the menu items, then leaves the decision to show the menu to the superclass.
        menuInflater.inflate(R.menu.msc_activity_login, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewPager = ((ViewPager) hasViews.findViewById(R.id.viewPager));
        indicator = ((TabPageIndicator) hasViews.findViewById(R.id.indicator));
        // The platform buttons start a third-party sign-in, whose outcome comes back to onComplete.
        int[][] platforms = {{R.id.loginWechat, ThirdParty.WECHAT}, {R.id.loginQq, ThirdParty.QQ},
                {R.id.loginWeibo, ThirdParty.SINA}, {R.id.loginRenren, ThirdParty.RENREN}};
        // Each pair is a view id and a platform constant; the final loop variable lets each
        // listener keep its own pair, and a missing view gets no listener.
        for (final int[] platform : platforms) {
            View view = hasViews.findViewById(platform[0]);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ShareManager.getInstance(LoginActivity_.this).login(platform[1], LoginActivity_.this);
                    }

                });
            }
        }
        // Runs after the pager and indicator are bound.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Absent keys keep their fields as they were; for example, blFromPtDetail stays
            // unchanged if the caller never sets it.
            if (extras_.containsKey("strPhoneNum")) {
                strPhoneNum = extras_.getString("strPhoneNum");
            }
            if (extras_.containsKey("blFromPtDetail")) {
                blFromPtDetail = extras_.getBoolean("blFromPtDetail");
            }
            if (extras_.containsKey("tab_widget_string_main")) {
                tab_widget_string_main = extras_.getString("tab_widget_string_main");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Only the phone number is saved; the other fields are read again from the intent, which
        // the platform keeps across recreation.
        bundle_.putString("strPhoneNum", strPhoneNum);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A first launch has no saved bundle, so the phone number from the extras stands.
        if (savedInstanceState == null) {
            return;
        }
        strPhoneNum = savedInstanceState.getString("strPhoneNum");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes go only to the superclass.
        if (requestCode == MscLauncherActivity.GO_LAUNCHER) {
            onResult(resultCode, data);
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LoginActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // This builder is made only from a Context, so the start goes through the superclass,
            // and the result returns to the starting activity.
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

        /**
         * Each setter writes the key injectExtras_ reads; the phone number key is also the one
         * used for saved state.
         */
        public LoginActivity_.IntentBuilder_ strPhoneNum(String strPhoneNum) {
            return super.extra("strPhoneNum", strPhoneNum);
        }

        public LoginActivity_.IntentBuilder_ blFromPtDetail(boolean blFromPtDetail) {
            return super.extra("blFromPtDetail", blFromPtDetail);
        }

        public LoginActivity_.IntentBuilder_ tab_widget_string_main(String tab_widget_string_main) {
            return super.extra("tab_widget_string_main", tab_widget_string_main);
        }

    }

}
