/*
 * Backs the invitation letter dialog fragment. The builder puts a TMsg in the argument Bundle, and
 * onCreate reads the dialog width dimension, gets LauncherHandler_ and DisplayOption_ instances
 * and copies the message into the superclass fields. Once the view exists, onViewChanged binds the
 * title, body, banner and two buttons, routes their clicks to positiveButton() and
 * negativeButton(), then calls afterViews(). findViewById searches the root view kept from
 * onCreateView until onDestroyView clears it.
 */
package com.belnevia.msc.views.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.msc.openapi.msg.TMsg;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InvitationLetterDialog_ extends InvitationLetterDialog implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ happens while this fragment's notifier is the current one, and the
        // previous notifier is put back after super.onCreate.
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
        // dialog_invitation_letter is inflated only when the superclass returns no view;
        // attachToRoot is false because the fragment adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_invitation_letter, container, false);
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
        // Needs an attached activity; getDimensionPixelSize gives the width in whole pixels.
        Resources resources_ = getActivity().getResources();
        credit_notice_dialog_width = resources_.getDimensionPixelSize(R.dimen.credit_notice_dialog_width);
        // Both instances come from getInstance_ with the activity as context, and both are set
        // before super.onCreate runs.
        launcherHandler = LauncherHandler_.getInstance_(getActivity());
        displayOption = DisplayOption_.getInstance_(getActivity());
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged after the superclass's onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InvitationLetterDialog_.FragmentBuilder_ builder() {
        return new InvitationLetterDialog_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTitle = ((TextView) hasViews.findViewById(R.id.tvTitle));
        tvBody = ((TextView) hasViews.findViewById(R.id.tvBody));
        banner = ((ImageView) hasViews.findViewById(R.id.banner));
        positiveButton = ((Button) hasViews.findViewById(R.id.positiveButton));
        negativeButton = ((Button) hasViews.findViewById(R.id.negativeButton));
        // Listeners go on the stored button fields; a button absent from the layout stays null and
        // gets none.
        if (positiveButton != null) {
            positiveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    InvitationLetterDialog_.this.positiveButton();
                }
            });
        }
        if (negativeButton != null) {
            negativeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    InvitationLetterDialog_.this.negativeButton();
                }
            });
        }
        // afterViews runs once every field and both listeners are set.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ == null) {
            return;
        }
        if (args_.containsKey("msg")) {
            // The cast to TMsg is checked here; a null msg given to the builder leaves msg null.
            msg = ((TMsg) args_.get("msg"));
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<InvitationLetterDialog_.FragmentBuilder_, InvitationLetterDialog> {

        @Override
        public InvitationLetterDialog build() {
            // Returns this subclass, so the message is injected in onCreate.
            InvitationLetterDialog_ fragment_ = new InvitationLetterDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public InvitationLetterDialog_.FragmentBuilder_ msg(TMsg msg) {
            // putSerializable requires TMsg to be Serializable, since the Bundle may be written
            // out when fragment state is saved.
            args.putSerializable("msg", msg);
            return this;
        }
    }
}
