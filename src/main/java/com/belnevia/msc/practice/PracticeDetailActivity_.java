/*
 * Subclass that wires the annotated fields of PracticeDetailActivity using the AndroidAnnotations
 * runtime. onCreate injects the beans and intent extras before the parent's onCreate runs, then
 * sets the layout. Setting the layout fires onViewChanged, which looks up every view, attaches the
 * click handlers and finally calls afterViews. IntentBuilder_ builds launch intents that carry the
 * practiceId and practice extras read back by injectExtras_.
 */
package com.belnevia.msc.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.msc.openapi.practice.TPractice;
import com.belnevia.msc.utils.Visitor_;
import com.belnevia.widget.views.CircleImageView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PracticeDetailActivity_
    extends PracticeDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier that receives this activity's listener, so that setContentView can trigger view
     * binding.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier while init_ and the parent's onCreate run, so that
        // beans created there register with it; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras must be injected before super.onCreate, because the parent reads practice and
        // practiceId there to choose which record to fetch.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent's onCreate, so the views are looked up after the
        // fetch request has already been sent.
        setContentView(R.layout.job_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        visitor = Visitor_.getInstance_(this);
        displayOption = DisplayOption_.getInstance_(this);
        launcherHandler = LauncherHandler_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload notifies listeners, so views bind however the content is
        // set.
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

    public static PracticeDetailActivity_.IntentBuilder_ intent(Context context) {
        return new PracticeDetailActivity_.IntentBuilder_(context);
    }

    public static PracticeDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PracticeDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 5, the first back press (repeat count 0) is routed to onBackPressed;
        // the event is still passed to super in every case.
        if (SdkVersionHelper.getSdkInt() < 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout lacks that id; the listener setup below checks
        // for null before use.
        tv_job_name = ((TextView) hasViews.findViewById(R.id.tv_job_name));
        tv_salary_unit = ((TextView) hasViews.findViewById(R.id.tv_salary_unit));
        iv_logo = ((CircleImageView) hasViews.findViewById(R.id.iv_logo));
        btn_fav = ((TextView) hasViews.findViewById(R.id.btn_fav));
        iv_wallpaper = ((ImageView) hasViews.findViewById(R.id.iv_wallpaper));
        jobProgressView = ((PracticeProgressView) hasViews.findViewById(R.id.jobProgressView));
        tv_operator = ((LinearLayout) hasViews.findViewById(R.id.tv_operator));
        tv_company_name = ((TextView) hasViews.findViewById(R.id.tv_company_name));
        progress_layout = ((LinearLayout) hasViews.findViewById(R.id.progress_layout));
        tv_body = ((WebView) hasViews.findViewById(R.id.tv_other));
        btn_sign = ((Button) hasViews.findViewById(R.id.btn_sign));
        tv_salary = ((TextView) hasViews.findViewById(R.id.tv_salary));
        // Three different views route to the same iv_wallpaper handler, matching the parent's
        // multi-id click annotation.
        if (iv_wallpaper!= null) {
            iv_wallpaper.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PracticeDetailActivity_.this.iv_wallpaper();
                }

            }
            );
        }
        if (iv_logo!= null) {
            iv_logo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PracticeDetailActivity_.this.iv_wallpaper();
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(R.id.id_7f0d00d4);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PracticeDetailActivity_.this.iv_wallpaper();
                    }

                }
                );
            }
        }
        if (btn_fav!= null) {
            btn_fav.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PracticeDetailActivity_.this.btn_fav();
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(R.id.btn_chat);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PracticeDetailActivity_.this.btn_chat();
                    }

                }
                );
            }
        }
        if (btn_sign!= null) {
            btn_sign.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PracticeDetailActivity_.this.btn_sign();
                }

            }
            );
        }
        // Called last so that afterViews sees every view field assigned and every listener
        // attached.
        afterViews();
    }

    /**
     * Only keys that are present overwrite fields; a missing key keeps the earlier value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("practiceId")) {
                practiceId = extras_.getLong("practiceId");
            }
            if (extras_.containsKey("practice")) {
                practice = ((TPractice) extras_.getSerializable("practice"));
            }
        }
    }

    /**
     * A new intent refreshes the extras, but no new fetch starts here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Fluent builder that puts typed extras under the same keys injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PracticeDetailActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PracticeDetailActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // Launches through the fragment's host activity and keeps the fragment for result
            // delivery.
            super(fragment.getActivity(), PracticeDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        public PracticeDetailActivity_.IntentBuilder_ practiceId(long practiceId) {
            return super.extra("practiceId", practiceId);
        }

        public PracticeDetailActivity_.IntentBuilder_ practice(TPractice practice) {
            return super.extra("practice", practice);
        }

        @Override
        public void startForResult(int requestCode) {
            // Results go to the support fragment first, then to the framework fragment, and
            // otherwise to the builder's context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode);
                } else {
                    super.startForResult(requestCode);
                }
            }
        }

    }

}
