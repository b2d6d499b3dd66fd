/*
 * Wires JobPhoneBindActivity's annotated fields and methods. It copies the phoneText and titleText
 * extras into the fields, finds phone_validate_view, retrived_phone and commit_btn once a layout
 * is set, hooks commit_btn to phoneValidate and then calls initView. Order matters: extras are
 * injected during onCreate before setContentView, and each setContentView overload tells this
 * instance's notifier, which runs onViewChanged.
 */
package com.belnevia.msc.job;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.customitemview.PhoneValidateView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class JobPhoneBindActivity_
    extends JobPhoneBindActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so init_ registers the listener on it; the
        // previous notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_) ;
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.msc_job_phone_bind);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on SDK levels below 5 does a first press of back call onBackPressed here; the key
        // still goes to super either way.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        phoneValidateView = ((PhoneValidateView) hasViews.findViewById(R.id.phone_validate_view));
        retrivedPhone = ((TextView) hasViews.findViewById(R.id.retrived_phone));
        View view_commit_btn = hasViews.findViewById(R.id.commit_btn);
        // A layout without commit_btn gets no click handler and no error.
        if (view_commit_btn!= null) {
            view_commit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JobPhoneBindActivity_.this.phoneValidate();
                }
            });
        }
        // Called last, so phoneText is already injected and both views are bound when initView
        // copies it.
        initView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Missing keys leave the fields as they were, so a later intent without them keeps the
        // earlier values.
        if (extras_!= null) {
            if (extras_.containsKey("phoneText")) {
                phoneText = extras_.getString("phoneText");
            }
            if (extras_.containsKey("titleText")) {
                titleText = extras_.getString("titleText");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injects extras from the new intent; the bound views are not refreshed with them.
        super.setIntent(newIntent);
        injectExtras_();
    }

}
