/*
 * Sets up the school-choosing screen. Before the superclass onCreate runs, it injects the
 * application, the school data service, user preferences, the database helper and the "lastCode"
 * extra, and it registers a local broadcast receiver. Setting the layout binds the list, attaches
 * a text watcher to the input field and calls afterViews. search and saveDB hand their work to a
 * background executor, while searchFinish, handleData and receiveFinish are reposted to the main
 * thread, so the superclass versions of those three always run on the UI thread. The receiver is
 * unregistered in onDestroy.
 */
package com.belnevia.msc.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.msc.MscApplication_;
import com.belnevia.msc.R;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.dict.TDict;
import com.belnevia.msc.persistence.helper.DBHelper_;
import com.belnevia.msc.preferenceshelper.UserPrefs_;
import com.belnevia.msc.service.SchoolDataService_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChooseSchoolActivity_
    extends ChooseSchoolActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every Runnable posted through it runs on the UI thread no
     * matter which thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    /**
     * Holds the one local action that makes the receiver fire; init_ fills it in before
     * registering.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver receiveFinishReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Goes through the overridden receiveFinish, so the superclass handler runs on a later
            // main-loop pass instead of directly inside onReceive.
            ChooseSchoolActivity_.this.receiveFinish();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_choose_school);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MscApplication_.getInstance();
        schoolDataService = SchoolDataService_.getInstance_(this);
        userPrefs = new UserPrefs_(this);
        dbHelper = DBHelper_.getInstance_(this);
        injectExtras_();
        // Registered with LocalBroadcastManager, so only in-app broadcasts with
        // "action_choose_department" reach the receiver. Registration happens before
        // super.onCreate and pairs with the unregister in onDestroy.
        intentFilter1_.addAction("action_choose_department");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiveFinishReceiver_, intentFilter1_);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops the receiver from firing once teardown has
        // begun.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiveFinishReceiver_);
        super.onDestroy();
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

    public static ChooseSchoolActivity_.IntentBuilder_ intent(Context context) {
        return new ChooseSchoolActivity_.IntentBuilder_(context);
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
        listView = ((ListView) hasViews.findViewById(R.id.choose_list));
        {
            TextView view = (TextView) hasViews.findViewById(R.id.input);
            // The input view may be missing from the layout, in which case no watcher is attached.
            // Every text change calls editAfterChange from onTextChanged; the before and after
            // callbacks do nothing.
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        ChooseSchoolActivity_.this.editAfterChange();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {}

                });
            }
        }
        // Runs only after the list is bound and the watcher is attached.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("lastCode")) {
                lastCode = extras_.getString("lastCode");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void searchFinish(final String key, final List<SimpleItemEntity> schools) {
        // Lets background search code hand back results: the key and list pass unchanged to the
        // superclass on the UI thread.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ChooseSchoolActivity_.super.searchFinish(key, schools);
            }

        });
    }

    @Override
    void handleData(final TDict tDict) {
        // The superclass handleData runs on the UI thread about 1000 ms after this call, which
        // itself returns at once.
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                ChooseSchoolActivity_.super.handleData(tDict);
            }

        }, 1000);
    }

    @Override
    void receiveFinish() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ChooseSchoolActivity_.super.receiveFinish();
            }

        });
    }

    @Override
    void search(final String key) {
        // The superclass search runs on a BackgroundExecutor thread with zero delay and this call
        // returns immediately; searchFinish is the override that moves results back to the UI
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ChooseSchoolActivity_.super.search(key);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void saveDB(final TDict tDict) {
        // Same pattern as search: the superclass database write runs off the UI thread, and
        // failures go to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ChooseSchoolActivity_.super.saveDB(tDict);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChooseSchoolActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChooseSchoolActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Prefers the support fragment, then the platform fragment, otherwise the context the
            // builder was created with.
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
         * Writes under "lastCode", the key injectExtras_ reads, so the started activity's lastCode
         * field receives this value.
         */
        public ChooseSchoolActivity_.IntentBuilder_ lastCode(String lastCode) {
            return super.extra("lastCode", lastCode);
        }

    }

}
