/*
 * Subclass of ParttimePreferenceActivity that loads string and array resources into inherited
 * fields, binds six text views, a check box and five row layouts, and routes row taps to the base
 * methods of the same names. After binding it calls afterViews. Results come back by request code,
 * with 1 going to onCategoriesResult, 2 to onCategoryAreaResult and 3 to onTagsResult. The extras
 * "pathFrom" and "blCompleteUserInfo" are read before the base onCreate and again on setIntent.
 */
package com.belnevia.msc.job;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.msc.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ParttimePreferenceActivity_ extends ParttimePreferenceActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current lets init_ register the activity on it. It is swapped back
        // once the base onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Layout is set after the base onCreate, so the fields bound in onViewChanged are null
        // until this call returns.
        setContentView(R.layout.activity_parttime_preference);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Resources are read before the base onCreate, so these strings and week_array are already
        // set while it runs. A missing resource id throws Resources.NotFoundException here.
        Resources resources_ = this.getResources();
        STRING_COMMA = resources_.getString(R.string.STRING_COMMA);
        pref_has_not = resources_.getString(R.string.pref_has_not);
        pref_has = resources_.getString(R.string.pref_has);
        week_array = resources_.getStringArray(R.array.week_array);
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

    public static ParttimePreferenceActivity_.IntentBuilder_ intent(Context context) {
        return new ParttimePreferenceActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event on platform levels below 5 calls onBackPressed; the base
        // handler runs for every event.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for ids the layout lacks, so any of these fields can be null;
        // each cast fails if the view has another type.
        tv_purpose = ((TextView) hasViews.findViewById(R.id.tv_purpose));
        tv_area = ((TextView) hasViews.findViewById(R.id.tv_area));
        tv_health_card = ((TextView) hasViews.findViewById(R.id.tv_health_card));
        tv_pt_cb = ((TextView) hasViews.findViewById(R.id.tv_pt_cb));
        free_time = ((TextView) hasViews.findViewById(R.id.free_time));
        tv_tags = ((TextView) hasViews.findViewById(R.id.tv_tags));
        pref_pt_cb = ((CheckBox) hasViews.findViewById(R.id.pref_pt_cb));
        btn_pt_purpose = ((LinearLayout) hasViews.findViewById(R.id.btn_pt_purpose));
        btn_pt_area = ((LinearLayout) hasViews.findViewById(R.id.btn_pt_area));
        btn_health_card = ((LinearLayout) hasViews.findViewById(R.id.btn_health_card));
        btn_tags = ((LinearLayout) hasViews.findViewById(R.id.btn_tags));
        // free_time_layout is bound as a field and also looked up again below to attach its
        // listener; both lookups return the same view.
        free_time_layout = ((LinearLayout) hasViews.findViewById(R.id.free_time_layout));
        {
            // Each of the five rows gets a listener only if found, so a row missing from the
            // layout simply has no tap handling.
            View view = hasViews.findViewById(R.id.free_time_layout);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ParttimePreferenceActivity_.this.free_time_layout();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_health_card);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ParttimePreferenceActivity_.this.btn_health_card();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_pt_purpose);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ParttimePreferenceActivity_.this.btn_pt_purpose();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_pt_area);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ParttimePreferenceActivity_.this.btn_pt_area();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_tags);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ParttimePreferenceActivity_.this.btn_tags();
                    }
                });
            }
        }
        // Runs once all twelve fields are bound and all five listeners attached.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("pathFrom")) {
                pathFrom = extras_.getString("pathFrom");
            }
            if (extras_.containsKey("blCompleteUserInfo")) {
                // getBoolean yields false when the stored value is not a boolean, so
                // blCompleteUserInfo then becomes false rather than keeping its old value.
                blCompleteUserInfo = extras_.getBoolean("blCompleteUserInfo");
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
        // The request code chooses the handler. For example, a result for code 2 reaches
        // onCategoryAreaResult, while an unlisted code such as 4 reaches only the super call.
        switch (requestCode) {
            case 1:
                onCategoriesResult(resultCode, data);
                break;
            case 2:
                onCategoryAreaResult(resultCode, data);
                break;
            case 3:
                onTagsResult(resultCode, data);
                break;
        }
    }

    /**
     * Setters write the same keys that injectExtras_ reads and return the builder, so calls chain
     * before start.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<ParttimePreferenceActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, ParttimePreferenceActivity_.class);
        }

        public ParttimePreferenceActivity_.IntentBuilder_ pathFrom(String pathFrom) {
            return super.extra("pathFrom", pathFrom);
        }

        public ParttimePreferenceActivity_.IntentBuilder_ blCompleteUserInfo(boolean blCompleteUserInfo) {
            return super.extra("blCompleteUserInfo", blCompleteUserInfo);
        }
    }
}
