/*
 * Subclass of PrOrderActivity that reads the orderId extra, supplies the visitor, launcher and
 * display beans, sets the layout and binds views through the AndroidAnnotations runtime. onCreate
 * runs init_ first, so orderId and the beans are ready when the base onCreate starts the order
 * fetch. Only then does it set the content view, which fires onViewChanged; that looks up every
 * view, attaches the chat, wallpaper and logo click handlers and calls afterViews. IntentBuilder_
 * starts this screen with the orderId extra under the same key that injectExtras_ reads.
 */
package com.belnevia.msc.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.belnevia.msc.utils.Visitor_;
import com.belnevia.widget.views.CircleImageView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PrOrderActivity_
    extends PrOrderActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registered in init_ goes to this activity's notifier, and the previous
        // global notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the base onCreate, so the fetch is already in flight when the
        // views are bound. The setContentView override notifies this activity's own notifier even
        // though the global one has been restored.
        setContentView(R.layout.layout_pr_order_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        visitor = Visitor_.getInstance_(this);
        launcherHandler = LauncherHandler_.getInstance_(this);
        displayOption = DisplayOption_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies the listener, so the views are looked up again
        // after any content change.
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

    public static PrOrderActivity_ .IntentBuilder_ intent(Context context) {
        return new PrOrderActivity_.IntentBuilder_(context);
    }

    public static PrOrderActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new PrOrderActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 5, a first press of the back key (code 4) calls onBackPressed
        // directly, and the event is still passed to the base class.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == 4 && event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        iv_logo = ((CircleImageView) hasViews.findViewById(R.id.iv_logo));
        progress_layout = ((LinearLayout) hasViews.findViewById(R.id.progress_layout));
        jobProgressView = ((PracticeProgressView) hasViews.findViewById(R.id.jobProgressView));
        tv_salary_unit = ((TextView) hasViews.findViewById(R.id.tv_salary_unit));
        tv_salary = ((TextView) hasViews.findViewById(R.id.tv_salary));
        tv_operator = ((LinearLayout) hasViews.findViewById(R.id.tv_operator));
        tv_body = ((WebView) hasViews.findViewById(R.id.tv_body));
        tv_company_name = ((TextView) hasViews.findViewById(R.id.tv_company_name));
        btn_fav = ((TextView) hasViews.findViewById(R.id.btn_fav));
        iv_wallpaper = ((ImageView) hasViews.findViewById(R.id.iv_wallpaper));
        btn_sign = ((Button) hasViews.findViewById(R.id.btn_sign));
        tv_job_name = ((TextView) hasViews.findViewById(R.id.tv_job_name));
        {
            // Missing views are skipped, so a layout without btn_chat simply has no chat handler.
            View view = hasViews.findViewById(R.id.btn_chat);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        btn_chat();
                    }
                }
                );
            }
        }
        if (iv_wallpaper!= null) {
            iv_wallpaper.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iv_wallpaper();
                }
            }
            );
        }
        if (iv_logo!= null) {
            // The logo tap goes to the same employer-page action as the wallpaper tap.
            iv_logo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iv_wallpaper();
                }
            }
            );
        }
        // afterViews runs only after every view field is assigned, because it touches the buttons
        // and the WebView.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // orderId is only overwritten when the key is present; otherwise it keeps its previous
            // value, which is 0 at first.
            if (extras_.containsKey("orderId")) {
                orderId = extras_.getLong("orderId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent re-reads the extras, which updates orderId but starts no new fetch.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PrOrderActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PrOrderActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PrOrderActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A builder made from a support fragment starts the screen through that fragment, so
            // the result is delivered to it; otherwise the context starts it.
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

        public PrOrderActivity_ .IntentBuilder_ orderId(long orderId) {
            // Uses the same orderId key that injectExtras_ reads.
            return super.extra("orderId", orderId);
        }

    }

}
