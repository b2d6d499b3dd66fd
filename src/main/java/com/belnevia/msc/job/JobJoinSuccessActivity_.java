/*
 * Subclass of the success screen that loads the topic string, the launcher helper and intent
 * extras, binds widgets once the layout is set, and provides a builder for starting the screen.
 * onCreate swaps in this instance's view-change notifier around the base onCreate, then sets the
 * layout, which triggers onViewChanged. That method binds fields, wires the two buttons and the
 * text watcher, and ends with initViews. setIntent re-reads extras so a newly delivered intent
 * updates the fields.
 */
package com.belnevia.msc.job;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.msc.openapi.parttime.TPtOrder;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JobJoinSuccessActivity_ extends JobJoinSuccessActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Fires onViewChanged on this activity each time a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration inside init_ must happen while this notifier is current. The previous
        // notifier is put back after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after extras are loaded, so initViews finds ptOrder already filled in.
        setContentView(R.layout.layout_job_join_success_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        // TOPIC is filled in before views are bound, so the prefix is ready for any later post.
        TOPIC = resources_.getString(R.string.TOPIC);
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
     * Returns a builder whose intent targets this subclass, so the loading and binding defined
     * here take place when it starts.
     */
    public static JobJoinSuccessActivity_.IntentBuilder_ intent(Context context) {
        return new JobJoinSuccessActivity_.IntentBuilder_(context);
    }

    /**
     * Below SDK level 5 the first back press is routed to onBackPressed by hand. The super result
     * is returned in every case.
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
     * Widgets missing from the layout leave their fields null and get no listeners. initViews
     * still runs last and uses several of these fields directly.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        commitButton = (Button) hasViews.findViewById(R.id.commitButton);
        content_not_first = (LinearLayout) hasViews.findViewById(R.id.content_not_first);
        btn_me_job = (Button) hasViews.findViewById(R.id.btn_me_job);
        signResult = (TextView) hasViews.findViewById(R.id.sign_result);
        content_first = (LinearLayout) hasViews.findViewById(R.id.content_first);
        inputView = (EditText) hasViews.findViewById(R.id.inputView);
        {
            View view = hasViews.findViewById(R.id.btn_me_job);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        btnMeJob();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.commitButton);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        clickCommit();
                    }

                }
                );
            }
        }
        {
            // Only afterTextChanged acts. Every edit, including deletions, calls afterTextChange
            // and so turns on the exit confirmation.
            TextView view = ((TextView) hasViews.findViewById(R.id.inputView));
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        afterTextChange();
                    }

                });
            }
        }
        initViews();
    }

    /**
     * Reads the three keys the base class uses. Absent keys keep the current field values, and a
     * null bundle changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("jobTitle")) {
                jobTitle = extras_.getString("jobTitle");
            }
            if (extras_.containsKey("ptOrder")) {
                ptOrder = ((TPtOrder) extras_.getSerializable("ptOrder"));
            }
            if (extras_.containsKey("pathFrom")) {
                pathFrom = extras_.getString("pathFrom");
            }
        }
    }

    /**
     * Keeps fields in step with a newly delivered intent. Views are not rebuilt.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Fluent builder whose setters each store an extra under the same key that injectExtras_ reads
     * back.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<JobJoinSuccessActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, JobJoinSuccessActivity_.class);
        }

        /**
         * Starts from the support fragment if one is set, otherwise from the platform fragment,
         * otherwise through the builder's default path. This way the result goes back to whichever
         * host launched the screen.
         */
        @Override
        public void startForResult(int requestCode) {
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
         * Stored under jobTitle and read back into the jobTitle field.
         */
        public JobJoinSuccessActivity_.IntentBuilder_ jobTitle(String jobTitle) {
            return super.extra("jobTitle", jobTitle);
        }

        /**
         * Placed as an extra under ptOrder and read back with getSerializable on the receiving
         * side.
         */
        public JobJoinSuccessActivity_.IntentBuilder_ ptOrder(TPtOrder ptOrder) {
            return super.extra("ptOrder", ptOrder);
        }

    }

}
