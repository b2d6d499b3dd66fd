/*
 * Sets up the real-name authentication screen. init_ fills displayOption and webViewUtil before
 * the parent's onCreate, and then activity_real_name_auth is inflated, which calls onViewChanged
 * through the setContentView override. That method binds the form text views, image views, web
 * view and buttons by id, attaches click handlers for submit, the content area, edit and the trust
 * text, and then calls afterViews. The intent(context) builder starts the screen; startForResult
 * can route the launch through a fragment.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.utils.WebViewUtil_;
import com.belnevia.msc.views.UnscrollWebView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RealNameAuthActivity_
    extends RealNameAuthActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current while init_ and the parent's onCreate run, then
        // restores the previous one so later screens are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here is what triggers onViewChanged, so none of the view fields are bound
        // until after the parent's onCreate has returned.
        setContentView(R.layout.activity_real_name_auth);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both helpers are assigned before super.onCreate, so they are already set during the
        // parent's creation code.
        displayOption = DisplayOption_.getInstance_(this);
        webViewUtil = WebViewUtil_.getInstance_(this);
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

    public static RealNameAuthActivity_.IntentBuilder_ intent(Context context) {
        return new RealNameAuthActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the back key does not reach onBackPressed on its own, so it is
        // forwarded on the first press (repeat count 0). The event still goes to the parent.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null when the id is absent from the current layout, and a view of a
        // different type throws ClassCastException at the cast.
        nameView = ((EditText) hasViews.findViewById(R.id.nameView));
        enterYearView = ((TextView) hasViews.findViewById(R.id.enterYearView));
        schoolView = ((TextView) hasViews.findViewById(R.id.schoolView));
        departmentView = ((TextView) hasViews.findViewById(R.id.departmentView));
        majorView = ((TextView) hasViews.findViewById(R.id.majorView));
        btnEditEnterYear = ((LinearLayout) hasViews.findViewById(R.id.btnEditEnterYear));
        btnEditSchool = ((LinearLayout) hasViews.findViewById(R.id.btnEditSchool));
        btnEditDepartment = ((LinearLayout) hasViews.findViewById(R.id.btnEditDepartment));
        btnEditMajor = ((LinearLayout) hasViews.findViewById(R.id.btnEditMajor));
        webView = ((UnscrollWebView) hasViews.findViewById(R.id.webView));
        tvStats = ((TextView) hasViews.findViewById(R.id.tvStats));
        studentCardView = ((ImageView) hasViews.findViewById(R.id.studentCardView));
        idNoPositiveImg = ((ImageView) hasViews.findViewById(R.id.idNoPositiveImg));
        idNoReverseImg = ((ImageView) hasViews.findViewById(R.id.idNoReverseImg));
        genderView = ((TextView) hasViews.findViewById(R.id.genderView));
        tv_id_num = ((TextView) hasViews.findViewById(R.id.tv_id_num));
        tv_degree = ((TextView) hasViews.findViewById(R.id.tv_degree));
        btnCertPhoto = ((LinearLayout) hasViews.findViewById(R.id.btnCertPhoto));
        btnSubmit = ((Button) hasViews.findViewById(R.id.btnSubmit));
        btn_edit = ((Button) hasViews.findViewById(R.id.btn_edit));
        {
            // Looked up again rather than reusing btnSubmit. If the id is missing, no listener is
            // attached and no error is raised.
            View view = hasViews.findViewById(R.id.btnSubmit);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Calls clickSubmit on the outer activity, not on the view, so the handler
                        // sees the activity's bound fields.
                        RealNameAuthActivity_.this.clickSubmit();
                    }

                });
            }
        }
        {
            // rlContent and tvTrust get click listeners but no field, so the parent reaches these
            // views only through their callbacks.
            View view = hasViews.findViewById(R.id.rlContent);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RealNameAuthActivity_.this.rlContent();
                    }

                });
            }
        }
        {
            // btn_edit is both stored in a field and given a listener here; a null lookup skips
            // only the listener.
            View view = hasViews.findViewById(R.id.btn_edit);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RealNameAuthActivity_.this.btn_edit();
                    }

                });
            }
        }
        {
            // Same pattern for the trust text: the handler is attached only if the id exists in
            // the inflated layout.
            View view = hasViews.findViewById(R.id.tvTrust);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RealNameAuthActivity_.this.tvTrust();
                    }

                });
            }
        }
        // Runs last, so the parent's setup sees every field assigned and all four click listeners
        // already attached.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RealNameAuthActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RealNameAuthActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Launches from the support fragment if set, else the framework fragment, else the
            // builder's context. Both fragment fields start out null.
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
