/*
 * Sets up the screen behind activity_user_setting. During creation it fills UserSettingActivity's
 * string, preference and helper fields and copies the tab_widget_string_main extra. It then
 * inflates the layout, binds two views, routes twelve click targets to the parent methods of the
 * same names, and calls initVies. Cache work is split by thread: caculateCacheSize and clearCache
 * are handed to BackgroundExecutor, while toastNoNeedClearCache, showCacheSizeDialog and
 * deleteCacheComplete are re-posted to the main looper. The nested builder writes the same extra
 * key that injectExtras_ reads, then starts the screen, optionally for a result.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnevia.msc.MscApplication_;
import com.belnevia.msc.R;
import com.belnevia.msc.persistence.helper.DBHelper_;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.preferenceshelper.UserPrefs_;
import com.belnevia.msc.utils.CacheManager_;
import com.belnevia.msc.utils.Updater_;
import com.belnevia.msc.utils.Visitor_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserSettingActivity_
    extends UserSettingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this activity alone. onCreate makes it the active notifier only while init_ runs,
     * so the listener registered there is added to it, and later setContentView calls reach
     * onViewChanged through it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper at construction, so anything posted through it runs on the UI
     * thread whatever thread made the call.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must wrap init_, because registerOnViewChangedListener adds to whichever
        // notifier is current. Restoring the previous one afterwards leaves any outer notifier as
        // it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The parent onCreate runs after injection, so it already sees the preferences, helpers
        // and extra, but no bound views yet.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating after the notifier is restored still reaches onViewChanged, because
        // setContentView calls notifyViewChanged on onViewChangedNotifier_ directly; this is what
        // binds the views.
        setContentView(R.layout.activity_user_setting);
    }

    /**
     * Runs before the parent onCreate, so every field set here is ready from the first line of the
     * parent's lifecycle code.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        // Both strings are read from resources once per creation, in the configuration active at
        // that moment.
        text_feedback = resources_.getString(R.string.text_feedback);
        versionName = resources_.getString(R.string.version);
        userPrefs = new UserPrefs_(this);
        defaultPrefs = new DefaultPrefs_(this);
        cacheManager = CacheManager_.getInstance_(this);
        updater = Updater_.getInstance_(this);
        mscApplication = MscApplication_.getInstance();
        dbHelper = DBHelper_.getInstance_(this);
        app = MscApplication_.getInstance();
        vistor = Visitor_.getInstance_(this);
        // Extras are read last, after the helpers, so tab_widget_string_main is set before the
        // parent onCreate runs.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three overloads end with this call, so replacing the content view in any form
        // rebinds every field, reattaches the listeners and calls initVies again.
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
     * Returns a builder aimed at this subclass, so starting the screen through it runs the
     * injection and binding above.
     */
    public static UserSettingActivity_.IntentBuilder_ intent(Context context) {
        return new UserSettingActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the platform does not call onBackPressed itself, so the first back
        // key-down (repeat count 0) is turned into that call, and held-key repeats are ignored.
        // The event is still passed to the parent handler afterwards.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs after each setContentView. An id missing from the layout leaves its field null and
     * skips its listener, and a view of another type makes the cast throw ClassCastException.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        btnChangeConfig = ((LinearLayout) hasViews.findViewById(R.id.btn_change_config));
        updateTip = ((ImageView) hasViews.findViewById(R.id.updateTip));
        {
            // Each block finds one clickable view and forwards clicks to the parent method of the
            // same name. The blocks are independent, so a missing view disables only that one
            // action.
            View view = hasViews.findViewById(R.id.btn_edit_profile);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserSettingActivity_.this.btn_edit_profile();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_account_setting);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserSettingActivity_.this.btn_account_setting();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_edit_notice);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserSettingActivity_.this.btn_edit_notice();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_edit_blacklist);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserSettingActivity_.this.btn_edit_blacklist();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_edit_chat);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserSettingActivity_.this.btn_edit_chat();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_about_me);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserSettingActivity_.this.btn_about_me();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_update);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserSettingActivity_.this.btn_update();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.clickChangeConfig);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserSettingActivity_.this.clickChangeConfig();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btnInvite);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserSettingActivity_.this.btnInvite();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_logout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserSettingActivity_.this.btn_logout();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.clickClearCache);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserSettingActivity_.this.clickClearCache();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.clickMainView);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserSettingActivity_.this.clickMainView();
                    }

                });
            }
        }
        // Called last, so initVies sees btnChangeConfig, updateTip and every click listener
        // already in place.
        initVies();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or with extras that lack the key, the field keeps its current value
        // rather than being reset to null.
        if (extras_!= null) {
            if (extras_.containsKey("tab_widget_string_main")) {
                tab_widget_string_main = extras_.getString("tab_widget_string_main");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extra from the replacement intent; a replacement without the key leaves the
        // earlier value in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void toastNoNeedClearCache() {
        // Posted rather than run inline, so the parent's toast always runs on the main thread,
        // even when called from a BackgroundExecutor task. Called from the main thread, it runs on
        // a later pass of the message loop, not immediately.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                UserSettingActivity_.super.toastNoNeedClearCache();
            }

        });
    }

    @Override
    void showCacheSizeDialog(final String cachesize) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                UserSettingActivity_.super.showCacheSizeDialog(cachesize);
            }

        });
    }

    @Override
    void deleteCacheComplete() {
        // Uses the same main-thread hand-off as the two methods above.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                UserSettingActivity_.super.deleteCacheComplete();
            }

        });
    }

    @Override
    void caculateCacheSize() {
        // The parent's size calculation runs on a BackgroundExecutor thread, and this method
        // returns before that work finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    UserSettingActivity_.super.caculateCacheSize();
                } catch (Throwable e) {
                    // Any Throwable, including errors, is handed to the default uncaught-exception
                    // handler on the worker thread instead of ending silently inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void clearCache() {
        // Clearing is handed to the executor in the same way, with the same Throwable forwarding.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    UserSettingActivity_.super.clearCache();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Fluent builder for the Intent that opens this screen. Its extra key must stay identical to
     * the one injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<UserSettingActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, UserSettingActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // The result goes back to a held support fragment first, then to a held platform
            // fragment, and only otherwise through the builder's own start path. The same intent
            // and requestCode are used in each case.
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
         * Stores the string under tab_widget_string_main and returns this builder, so calls can be
         * chained.
         */
        public UserSettingActivity_.IntentBuilder_ tab_widget_string_main(String tab_widget_string_main) {
            return super.extra("tab_widget_string_main", tab_widget_string_main);
        }

    }

}
