/*
 * Wires the phone-based password retrieval screen onto its parent fragment. onCreate injects the
 * telephony service and registers the fragment for view callbacks. onCreateView supplies the
 * layout, and onViewCreated triggers onViewChanged, which binds four views, hooks the reset
 * button's click to passwordRetrivedPhoneReset and then calls initView. findViewById searches only
 * the held root view, so lookups work from onCreateView until onDestroyView. Activity results with
 * request code 0 go to onResult, and the nested builder creates instances with an argument bundle.
 */
package com.belnevia.msc.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.customitemview.PhoneValidateView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PasswordRetrivedPhoneFragment_ extends PasswordRetrivedPhoneFragment implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier. onCreate makes it the current one so init_ registers this fragment
     * with it, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView. It is null before that call and after onDestroyView, so
     * findViewById returns null in those windows.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in before init_ and the previous one is restored
        // after super.onCreate, so a notifier installed by an enclosing creation is not lost.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may build its own view. The fixed layout is inflated only when the parent
        // returns null, and it is left unattached because the fragment manager adds it to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_password_retrived_phone, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the reference before super lets the old view tree be released and makes later
        // lookups return null instead of detached views.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity() is already set when onCreate runs, so the service is in place before the
        // parent's onCreate uses it.
        telephonyManager = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // By this point onCreateView has stored contentView_, so the lookups in onViewChanged find
        // the real views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PasswordRetrivedPhoneFragment_.FragmentBuilder_ builder() {
        return new PasswordRetrivedPhoneFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is missing from the layout, and a cast fails if a view
        // of another type carries the id.
        passwordRetrivedPhone = ((EditText) hasViews.findViewById(R.id.passwordRetrivedPhone));
        passwordRetrivedPhoneReset = ((Button) hasViews.findViewById(R.id.passwordRetrivedPhoneReset));
        phoneValidateView = ((PhoneValidateView) hasViews.findViewById(R.id.phoneValidateView));
        textView = ((TextView) hasViews.findViewById(R.id.textView));
        {
            View view = hasViews.findViewById(R.id.passwordRetrivedPhoneReset);
            // The click listener is attached only when the button exists. initView runs after all
            // fields are bound.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PasswordRetrivedPhoneFragment_.this.passwordRetrivedPhoneReset();
                    }
                });
            }
        }
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is routed to onResult; any other code gets just the parent's
        // handling.
        switch (requestCode) {
            case 0:
                onResult(resultCode, data);
                break;
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<PasswordRetrivedPhoneFragment_.FragmentBuilder_, PasswordRetrivedPhoneFragment> {

        @Override
        public PasswordRetrivedPhoneFragment build() {
            PasswordRetrivedPhoneFragment_ fragment_ = new PasswordRetrivedPhoneFragment_();
            // args belongs to the base builder, so the fragment receives whatever bundle the
            // builder collected.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
