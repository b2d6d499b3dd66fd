/*
 * Wires the password login screen. onCreate installs the fragment's notifier, fills the
 * application, preference, and visitor fields, and copies the blFromPtDetail argument before the
 * base onCreate runs. onCreateView keeps the base view or inflates
 * R.layout.fragment_password_login. After onViewCreated, onViewChanged binds the two inputs, the
 * forgot-password link and both clear buttons, attaches click, text and focus listeners, and calls
 * bindView last. FragmentBuilder_ stores blFromPtDetail in the arguments, which the fragment reads
 * back in onCreate.
 */
package com.belnevia.msc.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.MscApplication;
import com.belnevia.msc.MscApplication_;
import com.belnevia.msc.R;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.preferenceshelper.SettingPrefs_;
import com.belnevia.msc.utils.Visitor_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PasswordLoginFragment_ extends PasswordLoginFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps this fragment's notifier installed through init_ and super.onCreate so listeners
        // registered there belong to it, then restores the earlier one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null whenever no content view is held, so the casts in onViewChanged may yield null
        // fields.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated unattached from the fragment's layout only when the base returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_password_login, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Released so findViewById stops finding views once the view is destroyed.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // mscApplication and app are both set from MscApplication_.getInstance(), cast to
        // MscApplication.
        mscApplication = ((MscApplication) MscApplication_.getInstance());
        // Both preference helpers are built around the host activity, so onCreate must run while
        // the fragment is attached.
        defaultPrefs = new DefaultPrefs_(getActivity());
        settingPrefs = new SettingPrefs_(getActivity());
        app = ((MscApplication) MscApplication_.getInstance());
        // visitor and vistor are both filled through Visitor_.getInstance_ with the host activity.
        visitor = Visitor_.getInstance_(getActivity());
        vistor = Visitor_.getInstance_(getActivity());
        // Called before super.onCreate, so blFromPtDetail is already set when the base onCreate
        // runs.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding and bindView run only after the base onViewCreated has handled the view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PasswordLoginFragment_.FragmentBuilder_ builder() {
        return new PasswordLoginFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned before any listener is attached, so handlers fired later always see
        // them bound, or null when an id is absent.
        accountView = ((EditText) hasViews.findViewById(R.id.accountView));
        passwordView = ((EditText) hasViews.findViewById(R.id.passwordView));
        textViewForgetPassword = ((TextView) hasViews.findViewById(R.id.textViewForgetPassword));
        btnClearAccount = ((ImageView) hasViews.findViewById(R.id.btnClearAccount));
        btnClearPassword = ((ImageView) hasViews.findViewById(R.id.btnClearPassword));
        {
            // A tap on the password clear button calls clearPassword().
            View view = hasViews.findViewById(R.id.btnClearPassword);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PasswordLoginFragment_.this.clearPassword();
                    }
                });
            }
        }
        {
            // The forgot-password link calls clickForgetPw() when tapped.
            View view = hasViews.findViewById(R.id.textViewForgetPassword);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PasswordLoginFragment_.this.clickForgetPw();
                    }
                });
            }
        }
        {
            // A tap on the account clear button calls btn_account_clear().
            View view = hasViews.findViewById(R.id.btnClearAccount);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PasswordLoginFragment_.this.btn_account_clear();
                    }
                });
            }
        }
        {
            // The same password field is looked up again as a TextView so a text watcher can be
            // attached.
            final TextView view = ((TextView) hasViews.findViewById(R.id.passwordView));
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Fires from onTextChanged, so afterTextChangeOnEditPassword runs once per
                        // edit of the password text, including text set from code.
                        PasswordLoginFragment_.this.afterTextChangeOnEditPassword();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        }
        {
            // Looked up as a TextView so the account field can take a text watcher.
            final TextView view = ((TextView) hasViews.findViewById(R.id.accountView));
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Each change to the account text calls afterTextChangeOnEditAccount, from
                        // onTextChanged rather than afterTextChanged.
                        PasswordLoginFragment_.this.afterTextChangeOnEditAccount();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.passwordView);
            if (view != null) {
                view.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        // Passes the focused view and whether it gained or lost focus, so the
                        // handler sees both directions.
                        PasswordLoginFragment_.this.focusChangeOnEditPassword(view, hasFocus);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.accountView);
            if (view != null) {
                view.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        // Focus gained or lost on the account field is passed to
                        // focusChangeOnEditAccount with the view and the new state.
                        PasswordLoginFragment_.this.focusChangeOnEditAccount(view, hasFocus);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btnLogin);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The login button calls clickLogin() on each tap.
                        PasswordLoginFragment_.this.clickLogin();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btnLoginRegiste);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The register button calls clickRegister() when tapped.
                        PasswordLoginFragment_.this.clickRegister();
                    }
                });
            }
        }
        // Runs last, after every field is bound and every listener attached, so bindView can rely
        // on both.
        bindView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ == null) {
            return;
        }
        // Set only when the key exists; with no arguments or no such key, blFromPtDetail keeps its
        // field default.
        if (args_.containsKey("blFromPtDetail")) {
            blFromPtDetail = args_.getBoolean("blFromPtDetail");
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<PasswordLoginFragment_.FragmentBuilder_, PasswordLoginFragment> {

        @Override
        public PasswordLoginFragment build() {
            PasswordLoginFragment_ fragment_ = new PasswordLoginFragment_();
            // The builder's arguments, including blFromPtDetail when it was set, travel with the
            // fragment and are read back in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public PasswordLoginFragment_.FragmentBuilder_ blFromPtDetail(boolean blFromPtDetail) {
            // Stored under the same key injectFragmentArguments_ reads, so
            // builder().blFromPtDetail(true).build() gives a fragment whose blFromPtDetail is true
            // after onCreate.
            args.putBoolean("blFromPtDetail", blFromPtDetail);
            return this;
        }
    }
}
