/*
 * Completes the phone-validation view. Each constructor runs the base constructor, which injects
 * services, then init_, which registers this view with its own notifier and looks up the telephony
 * service. The first onFinishInflate inflates the layout and notifies, so onViewChanged binds the
 * prefix, code field, request button and help link and routes their clicks. The two countdown
 * methods are overridden: updateValidateState is posted to the main thread, and delayValidate runs
 * one second later on a background executor.
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhoneValidateView_
        extends PhoneValidateView
        implements HasViews, OnViewChangedListener
{
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted view updates run on the UI thread whichever thread calls
     * updateValidateState.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public PhoneValidateView_(Context context)
    {
        super(context);
        init_();
    }

    public PhoneValidateView_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init_();
    }

    public PhoneValidateView_(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init_();
    }

    public void onFinishInflate()
    {
        // Inflation happens once, on the first call, whether that comes from build() or from the
        // framework for a view declared in XML.
        if (!this.alreadyInflated_)
        {
            this.alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_phone_validate_view, this);
            this.onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_()
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // "phone" is the same key as Context.TELEPHONY_SERVICE.
        this.telephonyManager = ((TelephonyManager)getContext().getSystemService("phone"));
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PhoneValidateView build(Context context)
    {
        PhoneValidateView_ instance = new PhoneValidateView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews)
    {
        this.passwordRetrivedPhoneValidateGet = ((Button)hasViews.findViewById(R.id.passwordRetrivedPhoneValidateGet));
        this.prefixTextView = ((TextView)hasViews.findViewById(R.id.prefixTextView));
        this.tvHelp = ((TextView)hasViews.findViewById(R.id.tvHelp));
        this.passwordRetrivedPhoneValidate = ((EditText)hasViews.findViewById(R.id.passwordRetrivedPhoneValidate));
        if (this.passwordRetrivedPhoneValidateGet != null)
            this.passwordRetrivedPhoneValidateGet.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    PhoneValidateView_.this.passwordRetrivedPhoneValidateGet();
                }
            });
        if (this.tvHelp != null)
            this.tvHelp.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    PhoneValidateView_.this.tvHelp();
                }
            });
    }

    public void updateValidateState(final boolean disable, final int time)
    {
        // Because the update is posted, it runs after the current main-thread message even when
        // the caller is already on the main thread.
        this.handler_.post(new Runnable()
        {
            public void run()
            {
                PhoneValidateView_.super.updateValidateState(disable, time);
            }
        });
    }

    public void delayValidate(final int time)
    {
        // The 1000 is the delay in milliseconds before execute runs, so each countdown value stays
        // on screen for about one second.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 1000, "")
        {
            public void execute()
            {
                try
                {
                    PhoneValidateView_.super.delayValidate(time);
                }
                catch (Throwable e)
                {
                    // A failure inside a step is handed to the default uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
