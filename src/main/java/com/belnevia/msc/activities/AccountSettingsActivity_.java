/*
 * Runs an account settings screen on its base activity through the AndroidAnnotations runtime.
 * Setting the layout in onCreate fires onViewChanged, which binds the phone and email text views
 * and four third-party toggle buttons. It also hooks the phone, email and password rows to their
 * click handlers, then calls initViews. A result that returns with request code 1 is passed to
 * onResultPhone after super has handled it. IntentBuilder_ starts the screen from a context or a
 * fragment.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belnevia.msc.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountSettingsActivity_
    extends AccountSettingsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier so the listener registration in init_ attaches to it.
        // The earlier notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, and the overridden setContentView triggers view
        // binding and initViews.
        setContentView(R.layout.activity_account_settings);
    }

    private void init_(Bundle savedInstanceState) {
        // Only the listener is registered here; this screen injects no beans, resources or extras.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after every setContentView keeps the view fields pointing at the current
        // layout's views.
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

    public static AccountSettingsActivity_.IntentBuilder_ intent(Context context) {
        return new AccountSettingsActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key becomes onBackPressed only below API level 5 and only on the first press,
        // not on repeats. super still receives the event.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        accountSettingsPhone = ((TextView) hasViews.findViewById(R.id.accountSettingsPhone));
        accountSettingsEmail = ((TextView) hasViews.findViewById(R.id.accountSettingsEmail));
        // The four third-party switches are cast to CompoundButton, so the views at these ids must
        // be CompoundButton subclasses or the cast throws.
        accountSettingsThirdWeibo = ((CompoundButton) hasViews.findViewById(R.id.accountSettingsThirdWeibo));
        accountSettingsThirdRenren = ((CompoundButton) hasViews.findViewById(R.id.accountSettingsThirdRenren));
        accountSettingsThirdQq = ((CompoundButton) hasViews.findViewById(R.id.accountSettingsThirdQq));
        accountSettingsWeixin = ((CompoundButton) hasViews.findViewById(R.id.accountSettingsWeixin));
        {
            View view = hasViews.findViewById(R.id.accountSettingsPhoneContainer);
            // A row listener is set only if its container id is found; a missing container just
            // leaves that row without a click action.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AccountSettingsActivity_.this.accountSettingsPhoneContainer();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.accountSettingsEmailContainer);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AccountSettingsActivity_.this.accountSettingsEmailContainer();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.accountSettingsPwdContainer);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AccountSettingsActivity_.this.accountSettingsPwdContainer();
                    }

                });
            }
        }
        // initViews runs once every field is bound and the three row listeners are in place.
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is called first so the base activity still gets every result, including those with
        // other request codes.
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 reaches onResultPhone, with the result code and data unchanged. A
        // result with code 2, for example, goes to super alone.
        if (requestCode == 1) {
            onResultPhone(resultCode, data);
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AccountSettingsActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AccountSettingsActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Chooses the launcher for a result by priority: support fragment, platform fragment,
            // then the builder's context via super.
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
