/*
 * Sets up JobDetailActivity. init_ fills in the HTML parser, visitor, web view helper and launcher
 * handler and reads the extras; then the parent's onCreate runs. setContentView fires
 * onViewChanged, which finds the empty view, web view and buttons, attaches the sign, chat,
 * favourite and comment click listeners, and calls afterViews. Results for request code 16 go to
 * the parent's two-argument onActivityResult. IntentBuilder_ can start from a support fragment, so
 * results return to that fragment.
 */
package com.belnevia.msc.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.utils.HtmlParserUtil_;
import com.belnevia.msc.utils.Visitor_;
import com.belnevia.msc.utils.WebViewUtil_;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JobDetailActivity_ extends JobDetailActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected inside init_, so they are set before the parent's onCreate runs;
        // views exist only after setContentView below.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_ptdetail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        htmlParserUtil = HtmlParserUtil_.getInstance_(this);
        visitor = Visitor_.getInstance_(this);
        webViewUtil = WebViewUtil_.getInstance_(this);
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

    /**
     * Use the Context form for a plain start; the Fragment form below lets startForResult report
     * back to that fragment.
     */
    public static JobDetailActivity_.IntentBuilder_ intent(Context context) {
        return new JobDetailActivity_.IntentBuilder_(context);
    }

    public static JobDetailActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new JobDetailActivity_.IntentBuilder_(supportFragment);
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
        // btn_chat and btn_comment get click listeners below but no field, so they are looked up
        // only there.
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        tv_body = ((WebView) hasViews.findViewById(R.id.tv_body));
        tv_operator = ((LinearLayout) hasViews.findViewById(R.id.tv_operator));
        btn_sign = ((Button) hasViews.findViewById(R.id.btn_sign));
        btn_fav = ((TextView) hasViews.findViewById(R.id.btn_fav));
        {
            // A listener is attached only when the layout has the id, so a missing button is
            // skipped rather than failing.
            View view = hasViews.findViewById(R.id.btn_sign);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        JobDetailActivity_.this.btn_sign();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_chat);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        JobDetailActivity_.this.btn_chat();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_fav);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        JobDetailActivity_.this.btn_fav();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_comment);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        JobDetailActivity_.this.btn_comment();
                    }
                });
            }
        }
        afterViews();
    }

    private void injectExtras_() {
        // A key absent from the extras leaves its field unchanged. For example, an intent with
        // only parttimeId leaves parttime with whatever it held before.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("parttime")) {
                parttime = ((TParttime) extras_.get("parttime"));
            }
            if (extras_.containsKey("blPrompt")) {
                blPrompt = extras_.getBoolean("blPrompt");
            }
            if (extras_.containsKey("parttimeId")) {
                parttimeId = extras_.getLong("parttimeId");
            }
            if (extras_.containsKey("pathFrom")) {
                pathFrom = extras_.getString("pathFrom");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 16:
                // This call has two arguments, so it resolves to the parent's overload rather than
                // back into this three-argument method. Any other request code gets only the super
                // call.
                onActivityResult(resultCode, data);
                break;
        }
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<JobDetailActivity_.IntentBuilder_> {

        /**
         * Set only by the Fragment constructor; it decides which component starts the activity for
         * a result.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, JobDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), JobDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Starting through the support fragment sends the result to that fragment's
            // onActivityResult instead of the host activity's. Builders made from a Context use
            // the default start.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

        /**
         * Setters return the builder, e.g.
         * intent(fragment).parttimeId(7).blPrompt(true).startForResult(16).
         */
        public JobDetailActivity_.IntentBuilder_ parttime(TParttime parttime) {
            return super.extra("parttime", parttime);
        }

        public JobDetailActivity_.IntentBuilder_ blPrompt(boolean blPrompt) {
            return super.extra("blPrompt", blPrompt);
        }

        public JobDetailActivity_.IntentBuilder_ parttimeId(long parttimeId) {
            return super.extra("parttimeId", parttimeId);
        }

        public JobDetailActivity_.IntentBuilder_ pathFrom(String pathFrom) {
            return super.extra("pathFrom", pathFrom);
        }
    }
}
