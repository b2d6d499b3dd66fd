/*
 * Wires the quick-login screen onto its parent fragment. onCreate builds the preference helpers,
 * obtains the visitor objects and the application instance, and reads an optional "strPhoneNum"
 * argument. After the view exists, onViewChanged binds four views, then hooks the clear button,
 * the login button and the phone field's text and focus events to parent methods before calling
 * afterViews. View lookups go through the held root view, which is valid from onCreateView to
 * onDestroyView. The builder's strPhoneNum(String) sets the argument.
 */
package com.belnevia.msc.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.MscApplication_;
import com.belnevia.msc.R;
import com.belnevia.msc.customitemview.PhoneValidateView;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.preferenceshelper.SettingPrefs_;
import com.belnevia.msc.utils.Visitor_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuickLoginFragment_ extends QuickLoginFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_quick_login, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // New preference helpers are made for each fragment on the activity context. The visitor
        // objects and the application come from shared getters.
        settingPrefs = new SettingPrefs_(getActivity());
        // vistor and visitor are both set from the same getter.
        vistor = Visitor_.getInstance_(getActivity());
        visitor = Visitor_.getInstance_(getActivity());
        defaultPrefs = new DefaultPrefs_(getActivity());
        mscApplication = MscApplication_.getInstance();
        // Arguments are read before super.onCreate, so the parent's onCreate already sees
        // strPhoneNum.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static QuickLoginFragment_.FragmentBuilder_ builder() {
        return new QuickLoginFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        btnClearAccount = ((ImageView) hasViews.findViewById(R.id.btnClearAccount));
        phoneValidateView = ((PhoneValidateView) hasViews.findViewById(R.id.phoneValidateView));
        loginButton = ((Button) hasViews.findViewById(R.id.loginButton));
        phoneInputView = ((EditText) hasViews.findViewById(R.id.phoneInputView));
        {
            View view = hasViews.findViewById(R.id.btnClearAccount);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        QuickLoginFragment_.this.btn_account_clear();
                    }
                });
            }
        }
        {
            // The field is cast to TextView to attach the watcher; EditText is a TextView, so the
            // phone field qualifies.
            final TextView view = ((TextView) hasViews.findViewById(R.id.phoneInputView));
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    // Only afterTextChanged forwards; the other two callbacks are empty. The
                    // parent therefore reacts once per edit, after the text has changed.
                    @Override
                    public void afterTextChanged(Editable s) {
                        QuickLoginFragment_.this.afterTextChangeOnEditAccount();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.phoneInputView);
            if (view != null) {
                // The focus handler passes both the view and its new focus state through.
                view.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        QuickLoginFragment_.this.focusChangeOnEditAccount(view, hasFocus);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.loginButton);
            if (view != null) {
                // Every listener block checks for null, so a layout without that id just gets no
                // handler instead of crashing.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        QuickLoginFragment_.this.clickLoginButton();
                    }
                });
            }
        }
        // afterViews runs last, so it sees all fields bound and listeners attached. Text it sets
        // in the phone field already triggers afterTextChangeOnEditAccount.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ == null) {
            return;
        }
        // A missing key leaves strPhoneNum at the parent's default. A key stored with a null value
        // sets it to null.
        if (args_.containsKey("strPhoneNum")) {
            strPhoneNum = args_.getString("strPhoneNum");
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<QuickLoginFragment_.FragmentBuilder_, QuickLoginFragment> {

        @Override
        public QuickLoginFragment build() {
            QuickLoginFragment_ fragment_ = new QuickLoginFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public QuickLoginFragment_.FragmentBuilder_ strPhoneNum(String strPhoneNum) {
            // A null phone number is stored as a present key and is injected as null.
            args.putString("strPhoneNum", strPhoneNum);
            return this;
        }
    }
}
