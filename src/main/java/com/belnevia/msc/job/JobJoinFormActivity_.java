/*
 * Extends the job join form screen with view lookup, click wiring, intent-extra loading, state
 * save and restore, a local broadcast receiver, and main-thread posting of two base methods.
 * During onCreate, extras and saved state are loaded before the base onCreate runs. Setting the
 * layout afterwards fires the view-changed notifier, which binds every widget field, attaches
 * click handlers and then calls initView. The receiver is registered during creation and
 * unregistered in onDestroy, so these two lifecycle methods must stay paired. saveInfo and
 * delayOrder are sent through a main-looper handler instead of running on the caller's stack.
 */
package com.belnevia.msc.job;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.msc.customitemview.PhoneValidateView;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.openapi.user.TRealUser;
import com.belnevia.msc.service.ImageUploadService_;
import com.belnevia.widget.R;
import com.belnevia.widget.views.DynamicEmptyView;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class JobJoinFormActivity_ extends JobJoinFormActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier that setContentView uses to call onViewChanged on this activity once a
     * layout is in place.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so that the registration inside init_ lands on it. The
        // previous notifier is put back right after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last means onViewChanged, and through it initView, sees fields
        // already filled from extras and saved state.
        setContentView(R.layout.layout_job_join_form_activity);
    }

    /**
     * Order matters here: the listener registration must happen while the swapped notifier is
     * current, and services and extras must exist before views are bound.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        imageUploadService = ImageUploadService_.getInstance_(this);
        displayOption = DisplayOption_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        // Only intents with this action reach onReceiveEditPhone. LocalBroadcastManager limits
        // delivery to broadcasts sent inside this app process.
        intentFilter1_.addAction("com.belnevia.msc.action.newphone");
        LocalBroadcastManager.getInstance(this).registerReceiver(onReceiveEditPhoneReceiver_, intentFilter1_);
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

    /**
     * On SDK levels below 5 the back key is turned into onBackPressed by hand. On later levels the
     * platform does this, so the branch is skipped. The super result is returned either way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SdkVersionHelper.getSdkInt() < 5 &&
            keyCode == KeyEvent.KEYCODE_BACK &&
            event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any lookup returns null if the layout lacks that id. Fields are assigned regardless, but
     * click listeners are attached only to views that exist.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        formIdNegativeView = (ImageView) hasViews.findViewById(R.id.form_id_negative);
        formSubmit = (Button) hasViews.findViewById(R.id.form_submit);
        formPhone = (TextView) hasViews.findViewById(R.id.form_phone);
        dynamicEmptyView = (DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView);
        formId = (TextView) hasViews.findViewById(R.id.form_id);
        phoneValidateViewLine = hasViews.findViewById(R.id.phone_validate_view_line);
        editPhoneView = (RelativeLayout) hasViews.findViewById(R.id.edit_phone);
        formIdPositiveView = (ImageView) hasViews.findViewById(R.id.form_id_positive);
        arrowView = (ImageView) hasViews.findViewById(R.id.arrow_view);
        phoneValidateView = (PhoneValidateView) hasViews.findViewById(R.id.phone_validate_view);
        formStudentView = (ImageView) hasViews.findViewById(R.id.form_student);
        formName = (TextView) hasViews.findViewById(R.id.form_name);
        {
            View view = hasViews.findViewById(R.id.form_student);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        formStudentView();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.edit_phone);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        clickEditPhone();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.form_id_positive);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        formIdPositiveView();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.form_id_negative);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        formIdNegativeView();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.form_submit);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        formSubmit();
                    }

                }
                );
            }
        }
        // Runs after all fields and listeners are set, so initView can rely on every bound widget.
        initView();
    }

    /**
     * Only keys present in the extras overwrite fields. A missing key leaves the field unchanged,
     * and a null extras bundle changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("pathFrom")) {
                pathFrom = extras_.getString("pathFrom");
            }
            if (extras_.containsKey("jobTitle")) {
                jobTitle = extras_.getString("jobTitle");
            }
            if (extras_.containsKey("parttime")) {
                parttime = ((TParttime) extras_.getSerializable("parttime"));
            }
            if (extras_.containsKey("jobDays")) {
                jobDays = ((ArrayList) extras_.getSerializable("jobDays"));
            }
        }
    }

    /**
     * Re-reads extras when a new intent replaces the current one. Views are not re-initialised
     * here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * The keys written here must match those read in restoreSavedInstanceState_. A renamed key
     * would restore null or 0 without any error.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("files", files);
        outState.putString("idNegativeImage", idNegativeImage);
        outState.putString("studentPositiveImage", studentPositiveImage);
        outState.putInt("currentFlag", currentFlag);
        outState.putSerializable("realUser", realUser);
        outState.putSerializable("state", state);
        outState.putString("idPositiveImage", idPositiveImage);
    }

    /**
     * On a fresh launch the bundle is null and all seven fields keep their defaults.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            files = ((HashMap) savedInstanceState.getSerializable("files"));
            idNegativeImage = savedInstanceState.getString("idNegativeImage");
            studentPositiveImage = savedInstanceState.getString("studentPositiveImage");
            currentFlag = savedInstanceState.getInt("currentFlag");
            realUser = ((TRealUser) savedInstanceState.getSerializable("realUser"));
            state = ((State) savedInstanceState.getSerializable("state"));
            idPositiveImage = savedInstanceState.getString("idPositiveImage");
        }
    }

    /**
     * Unregisters before the base teardown so the receiver registered in init_ no longer fires
     * once the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onReceiveEditPhoneReceiver_);
        super.onDestroy();
    }

    /**
     * Request code 1 is routed to onResultGallary with its result code and data. Any other code
     * gets only the base class handling above.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 1:
            onResultGallary(resultCode, data);
            break;
        default:
            break;
        }
    }

    private final IntentFilter intentFilter1_ = new IntentFilter();

    /**
     * Passes every broadcast that matches the filter to onReceiveEditPhone, together with the
     * received intent.
     */
    private final BroadcastReceiver onReceiveEditPhoneReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onReceiveEditPhone(intent);
        }

    };

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Returns at once. The base saveInfo runs later on the main thread, after the current message
     * finishes.
     */
    @Override
    public void saveInfo() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                JobJoinFormActivity_.super.saveInfo();
            }

        });
    }

    /**
     * Defers the base delayOrder by 500 milliseconds on the main thread. Calling it twice
     * schedules two separate runs.
     */
    @Override
    public void delayOrder() {
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                JobJoinFormActivity_.super.delayOrder();
            }

        }
        , 500);
    }

}
