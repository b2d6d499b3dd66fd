/*
 * Backs the credit notice dialog fragment. A builder packs credit, title, body, redPack and coupon
 * into the argument Bundle, and onCreate copies those arguments and four dimension resources into
 * the superclass fields. onCreateView keeps the root view so findViewById can search it. Once
 * onViewCreated fires, onViewChanged looks up the four text views and the button, wires the
 * button's click to btn_credit() and then calls afterViews(). onDestroyView drops the root again,
 * so view lookups return null outside the view's lifetime.
 */
package com.belnevia.msc.views.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belnevia.msc.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreditNoticeDialog_ extends CreditNoticeDialog implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier that collects this fragment's view listeners; it is the static current
     * notifier only while onCreate runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's one so init_ registers this fragment
        // on it. It is restored afterwards, which leaves the static state as it was found.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the arguments and dimensions are already in the
        // fields when the superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup yields null
        // and onViewChanged would leave the fields null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins. The layout is inflated only when it returns
        // null, with attachToRoot false because the fragment adds the view to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_credit_notice, container, false);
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
        // getActivity() must be non-null here, which holds while the fragment is attached during
        // onCreate. getDimensionPixelSize converts each dimension to whole pixels.
        Resources resources_ = getActivity().getResources();
        qa_height_45 = resources_.getDimensionPixelSize(R.dimen.qa_height_45);
        qa_margin_10 = resources_.getDimensionPixelSize(R.dimen.qa_margin_10);
        qa_margin_20 = resources_.getDimensionPixelSize(R.dimen.qa_margin_20);
        credit_notice_dialog_width = resources_.getDimensionPixelSize(R.dimen.credit_notice_dialog_width);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fires onViewChanged only after the superclass has seen the view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CreditNoticeDialog_.FragmentBuilder_ builder() {
        return new CreditNoticeDialog_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_title = ((TextView) hasViews.findViewById(R.id.tv_title));
        tv_body = ((TextView) hasViews.findViewById(R.id.tv_body));
        tv_points = ((TextView) hasViews.findViewById(R.id.tv_points));
        tv_tips = ((TextView) hasViews.findViewById(R.id.tv_tips));
        btn_credit = ((Button) hasViews.findViewById(R.id.btn_credit));
        {
            // The button is looked up again for the listener; if it is missing from the layout, it
            // gets no click handler instead of throwing.
            View view = hasViews.findViewById(R.id.btn_credit);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        CreditNoticeDialog_.this.btn_credit();
                    }
                });
            }
        }
        // afterViews runs only once all view fields and the click listener are set.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments, every field keeps the value it already had.
        if (args_ == null) {
            return;
        }
        // Each key is copied only if present, so an absent key keeps the field's default. For
        // example, a builder that only set title leaves credit, redPack and coupon untouched.
        if (args_.containsKey("credit")) {
            credit = args_.getInt("credit");
        }
        if (args_.containsKey("title")) {
            title = args_.getString("title");
        }
        if (args_.containsKey("body")) {
            body = args_.getString("body");
        }
        if (args_.containsKey("redPack")) {
            redPack = args_.getInt("redPack");
        }
        if (args_.containsKey("coupon")) {
            coupon = args_.getInt("coupon");
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<CreditNoticeDialog_.FragmentBuilder_, CreditNoticeDialog> {

        @Override
        public CreditNoticeDialog build() {
            // Creates this subclass rather than the superclass, so the injection above happens in
            // onCreate; args is the Bundle filled by the setters below.
            CreditNoticeDialog_ fragment_ = new CreditNoticeDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter writes one key and returns the builder for chaining; setting the same key
         * twice keeps the last value.
         */
        public CreditNoticeDialog_.FragmentBuilder_ credit(int credit) {
            args.putInt("credit", credit);
            return this;
        }

        public CreditNoticeDialog_.FragmentBuilder_ title(String title) {
            args.putString("title", title);
            return this;
        }

        public CreditNoticeDialog_.FragmentBuilder_ body(String body) {
            args.putString("body", body);
            return this;
        }

        public CreditNoticeDialog_.FragmentBuilder_ redPack(int redPack) {
            args.putInt("redPack", redPack);
            return this;
        }

        public CreditNoticeDialog_.FragmentBuilder_ coupon(int coupon) {
            args.putInt("coupon", coupon);
            return this;
        }
    }
}
