/*
 * Adds AndroidAnnotations wiring to PayResultActivity. Before the superclass onCreate, it loads
 * the success and fail strings and two colours from resources, sets launcherHandler to the
 * LauncherHandler_ instance, and reads the "blSuccess" extra. After onCreate, setting the
 * pay_result layout triggers onViewChanged. That callback binds the result views, routes taps on
 * tvMobile to tvMobile(), and then calls afterViews(). IntentBuilder_ starts the screen from a
 * Context with the success flag as an extra.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.launcher.LauncherHandler_;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PayResultActivity_
    extends PayResultActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is replaced with this instance's own, so that init_ registers the
        // activity on it. The old notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, which means the view fields and the tvMobile
        // listener are only in place from this point on.
        setContentView(R.layout.pay_result);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Strings and colours are resolved once here, before super.onCreate, so the superclass
        // code and afterViews can read them as plain fields.
        Resources resources_ = this.getResources();
        pay_result_success = resources_.getString(R.string.pay_result_success);
        pay_result_fail = resources_.getString(R.string.pay_result_fail);
        qa_color_fd6e41 = resources_.getColor(R.color.qa_color_fd6e41);
        qa_color_2b2b2b = resources_.getColor(R.color.qa_color_2b2b2b);
        // init_ runs this injection before the superclass onCreate, so launcherHandler is set by
        // the time that code runs.
        launcherHandler = LauncherHandler_.getInstance_(this);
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

    public static PayResultActivity_.IntentBuilder_ intent(Context context) {
        return new PayResultActivity_.IntentBuilder_(context);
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
        // Missing ids yield null fields. The casts assume the widget types in pay_result.
        llFail = ((LinearLayout) hasViews.findViewById(R.id.llFail));
        tvResult = ((TextView) hasViews.findViewById(R.id.tvResult));
        tvMobile = ((TextView) hasViews.findViewById(R.id.tvMobile));
        tvDesc = ((TextView) hasViews.findViewById(R.id.tvDesc));
        ivResult = ((ImageView) hasViews.findViewById(R.id.ivResult));
        {
            View view = hasViews.findViewById(R.id.tvMobile);
            // tvMobile gets a click handler only if it exists in the layout.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PayResultActivity_.this.tvMobile();
                    }

                });
            }
        }
        // afterViews() is called after all fields and the click listener are set, so it can rely
        // on them and on the resource values loaded in init_.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // blSuccess changes only when the key is present. For example, an intent built with
            // blSuccess(true) gives true, while an intent without the key leaves the field at its
            // prior value.
            if (extras_.containsKey("blSuccess")) {
                blSuccess = extras_.getBoolean("blSuccess");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Replacing the intent re-reads blSuccess, so the flag follows the newest intent.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PayResultActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PayResultActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // A support fragment is used first, then a framework fragment, and otherwise the
            // superclass starts the intent from the context.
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

        public PayResultActivity_.IntentBuilder_ blSuccess(boolean blSuccess) {
            // The flag is stored as a boolean extra under "blSuccess", the key that injectExtras_
            // reads with getBoolean.
            return super.extra("blSuccess", blSuccess);
        }

    }

}
