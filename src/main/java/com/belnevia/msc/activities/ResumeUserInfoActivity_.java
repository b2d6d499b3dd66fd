/*
 * Subclass that connects ResumeUserInfoActivity to its layout and to the platform through
 * AndroidAnnotations helpers. onCreate runs init_ first, which registers for view-change notice,
 * loads a string, reads the realUser extra and registers a local receiver for new phone numbers.
 * setContentView then triggers onViewChanged, which binds the fields, attaches click handlers and
 * finally calls afterViews. Child-activity results are routed by request code, the receiver is
 * removed in onDestroy, and refreshSession is deferred onto the main looper.
 */
package com.belnevia.msc.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.openapi.user.TRealUser;
import com.belnevia.msc.views.DeleteEditText;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResumeUserInfoActivity_
        extends ResumeUserInfoActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier that calls onViewChanged on this activity after each setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds the new-phone action; init_ adds the action before registering the receiver with this
     * filter.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Main-looper handler used to delay refreshSession.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Passes each new-phone broadcast on to onReceiveEditPhone.
     */
    private final BroadcastReceiver onReceiveEditPhoneReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ResumeUserInfoActivity_.this.onReceiveEditPhone(intent);
        }
    };

    /**
     * Swaps in this activity's notifier so the registration in init_ lands on it, and restores the
     * previous notifier after super.onCreate. The layout is set last, so realUser has been
     * injected before afterViews needs it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.layout_resume_user_info_activity);
    }

    /**
     * Runs before super.onCreate, so the extra and the receiver are in place before any view is
     * bound.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        text_please_choose_enter_year = resources_.getString(R.string.text_please_choose_enter_year);
        injectExtras_();
        intentFilter1_.addAction("com.belnevia.msc.action.newphone");
        LocalBroadcastManager.getInstance(this).registerReceiver(onReceiveEditPhoneReceiver_, intentFilter1_);
    }

    /**
     * Each setContentView variant notifies after the view exists, which runs onViewChanged and
     * then afterViews.
     */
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

    /**
     * Below API level 5 the platform does not dispatch onBackPressed, so the first back key press
     * is routed there by hand. The event still continues to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds every field by id and attaches a listener only where the view exists.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        addressText = ((TextView) hasViews.findViewById(R.id.addressText));
        heightLayout = hasViews.findViewById(R.id.heightLayout);
        emailEdit = ((DeleteEditText) hasViews.findViewById(R.id.emailEdit));
        nameEdit = ((DeleteEditText) hasViews.findViewById(R.id.nameEdit));
        preferLayout = hasViews.findViewById(R.id.preferLayout);
        eduLayout = hasViews.findViewById(R.id.eduLayout);
        entryLayout = hasViews.findViewById(R.id.entryLayout);
        heightEdit = ((EditText) hasViews.findViewById(R.id.heightEdit));
        schoolEdit = ((DeleteEditText) hasViews.findViewById(R.id.schoolEdit));
        sexLayout = hasViews.findViewById(R.id.sexLayout);
        // heavyLayout is looked up by its own id. The weight click is attached separately, below,
        // by looking up R.id.heavyLayout itself.
        heavyLayout = hasViews.findViewById(R.id.heavyLayout);
        professionEdit = ((DeleteEditText) hasViews.findViewById(R.id.professionEdit));
        eduText = ((TextView) hasViews.findViewById(R.id.eduText));
        heavyEdit = ((EditText) hasViews.findViewById(R.id.heavyEdit));
        entryText = ((TextView) hasViews.findViewById(R.id.entryText));
        sexText = ((TextView) hasViews.findViewById(R.id.sexText));
        preferText = ((TextView) hasViews.findViewById(R.id.preferText));
        phoneText = ((TextView) hasViews.findViewById(R.id.phoneText));
        phoneLayout = hasViews.findViewById(R.id.phoneLayout);
        if (sexLayout != null) {
            sexLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResumeUserInfoActivity_.this.sexLayoutClick();
                }
            });
        }
        {
            // The weight row gets its listener through a second lookup of the same id.
            View view = hasViews.findViewById(R.id.heavyLayout);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ResumeUserInfoActivity_.this.heavyLayoutClick();
                    }
                });
            }
        }
        if (eduLayout != null) {
            eduLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResumeUserInfoActivity_.this.eduLayoutClick();
                }
            });
        }
        // The preference chooser is opened by taps on preferLayout.
        if (preferLayout != null) {
            preferLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResumeUserInfoActivity_.this.preferLayoutClick();
                }
            });
        }
        if (heightLayout != null) {
            heightLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResumeUserInfoActivity_.this.heightLayoutClick();
                }
            });
        }
        if (entryLayout != null) {
            entryLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResumeUserInfoActivity_.this.enterYearClick();
                }
            });
        }
        {
            // The residence row has no field of its own; it is looked up only to attach the click.
            View view = hasViews.findViewById(R.id.addressLayout);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ResumeUserInfoActivity_.this.preferAddressClick();
                    }
                });
            }
        }
        if (phoneLayout != null) {
            phoneLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResumeUserInfoActivity_.this.phoneLayoutClick();
                }
            });
        }
        // Runs after all fields are assigned, since afterViews sets their text.
        afterViews();
    }

    /**
     * Leaves realUser unchanged when the extras lack the key.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("realUser")) {
                realUser = ((TRealUser) extras_.getSerializable("realUser"));
            }
        }
    }

    /**
     * A replacement intent re-reads realUser, but the form is not refilled here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Unregisters the receiver that init_ added.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onReceiveEditPhoneReceiver_);
        super.onDestroy();
    }

    /**
     * Codes 0 to 3 match the phone, degree, intension and residence requests; any other code is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case (0):
                activityResult(resultCode, data);
                break;
            case (1):
                activityEduResult(resultCode, data);
                break;
            case (2):
                activityPreferResult(resultCode, data);
                break;
            case (3):
                activityAddressResult(resultCode, data);
                break;
        }
    }

    /**
     * Runs the session reload 100 ms later on the main looper, so the reload call is made from a
     * posted task.
     */
    @Override
    public void refreshSession() {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                ResumeUserInfoActivity_.super.refreshSession();
            }
        }, 100);
    }
}
