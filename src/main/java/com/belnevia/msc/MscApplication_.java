/*
 * Fills the preference helpers and vibrator before the base onCreate runs, so base setup and
 * callbacks can use them. It keeps its own static instance and reposts exception-code handling
 * onto the main thread, so toasts, dialogs and activity starts happen there.
 */
package com.belnevia.msc;

import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.preferenceshelper.UserPrefs_;

public final class MscApplication_
    extends MscApplication
{
    private static MscApplication INSTANCE_;
    private Handler handler_;

    public MscApplication_() {
        // Bound to the main looper at construction, so posts from any thread run on the UI thread.
        handler_ = new Handler(Looper.getMainLooper());
    }

    public static MscApplication getInstance() {
        return INSTANCE_;
    }

    public void onCreate() {
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        userPrefs = new UserPrefs_(this);
        defaultPrefs = new DefaultPrefs_(this);
        vibrator = (Vibrator) getSystemService("vibrator");
    }

    public void processExceptionCode(final AppException appException) {

        handler_.post(new Runnable() {
            @Override
            public void run() {
            	MscApplication_.super.processExceptionCode(appException);
            }
        });
    }
}
