/*
 * Subclass of PtFilterActivity that loads default filter strings and two string arrays, binds the
 * filter form's views, and wires two radio buttons and three rows to their handlers. Resources are
 * loaded in init_ before the parent's onCreate, and the layout is set after it. The private
 * notifier then runs onViewChanged, which binds nine fields, attaches the listeners and ends in
 * afterViews. It reads no intent extras and handles no activity results. Its builder only adds
 * fragment-aware startForResult.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.customitemview.PtFilterGroupView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PtFilterActivity_
    extends PtFilterActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier before init_ is what makes the activity's registration attach
        // to it; the prior notifier returns after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Loads the resource values before the parent's onCreate so they are ready if that code
        // uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the parent's onCreate triggers binding, the listeners and
        // afterViews.
        setContentView(R.layout.activity_pt_filter);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        // These fields are assigned per instance here, so they hold their resource values only
        // from onCreate on.
        DEFAULT_FILTER_AREA = resources_.getString(R.string.DEFAULT_FILTER_AREA);
        DEFAULT_FILTER_TYPE = resources_.getString(R.string.DEFAULT_FILTER_TYPE);
        // An empty array resource gives a zero-length array.
        filter_item = resources_.getStringArray(R.array.filter_item);
        pr_filter_item = resources_.getStringArray(R.array.pr_filter_item);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each content change rebinds every field, re-attaches the listeners and reruns
        // afterViews.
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

    public static PtFilterActivity_.IntentBuilder_ intent(Context context) {
        return new PtFilterActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below API level 5 is the back key turned into onBackPressed here; super.onKeyDown
        // still receives the event.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null; a view of a different class throws
        // ClassCastException.
        tvArea = ((TextView) hasViews.findViewById(R.id.tvArea));
        tvDates = ((TextView) hasViews.findViewById(R.id.tvDates));
        tvType = ((TextView) hasViews.findViewById(R.id.tvType));
        tvOther = ((TextView) hasViews.findViewById(R.id.tvOther));
        rbPr = ((RadioButton) hasViews.findViewById(R.id.rbPr));
        rbPt = ((RadioButton) hasViews.findViewById(R.id.rbPt));
        etKeyword = ((EditText) hasViews.findViewById(R.id.etKeyword));
        otherFilter = ((PtFilterGroupView) hasViews.findViewById(R.id.otherFilter));
        // rlDates is stored and also clicked below; rlArea and rlType only get listeners and are
        // never stored.
        rlDates = ((RelativeLayout) hasViews.findViewById(R.id.rlDates));
        {
            // The listener fires on every checked-state change, on or off, so rbPt receives
            // isChecked false as well as true and must test it to react only to selection.
            CompoundButton view = (CompoundButton) hasViews.findViewById(R.id.rbPt);
            if (view!= null) {
                view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        PtFilterActivity_.this.rbPt(buttonView, isChecked);
                    }

                });
            }
        }
        {
            // rbPr is handled the same way: each change reaches the handler along with its new
            // checked state.
            CompoundButton view = (CompoundButton) hasViews.findViewById(R.id.rbPr);
            if (view!= null) {
                view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        PtFilterActivity_.this.rbPr(buttonView, isChecked);
                    }

                });
            }
        }
        {
            // A row missing from the layout simply gets no click handler.
            View view = hasViews.findViewById(R.id.rlDates);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PtFilterActivity_.this.rlDates();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rlArea);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PtFilterActivity_.this.rlArea();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rlType);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PtFilterActivity_.this.rlType();
                    }

                });
            }
        }
        // afterViews runs after all fields and listeners are set, so it can read and change the
        // bound views.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PtFilterActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PtFilterActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // A support fragment is used first, then a framework fragment, so the result returns
            // to that fragment; otherwise the base builder starts from its context.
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

    }

}
