/*
 * Subclass of QaQuestionDescribeFragment that supplies the image upload service and hooks up its
 * views. onCreate runs init_ before the parent onCreate: init_ registers the fragment as a view
 * listener and takes ImageUploadService_ for the activity. onCreateView keeps the parent's view or
 * inflates frag_qa_question_describe. After onViewCreated, onViewChanged binds editText and routes
 * clicks on choosePhoto to choosePhoto(). No arguments are read, and unlike the list fragments no
 * afterViews step is called.
 */
package com.belnevia.msc.qa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belnevia.msc.R;
import com.belnevia.msc.service.ImageUploadService_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Implements HasViews so it can hand itself to the notifier, whose listener then resolves ids
 * through the findViewById below.
 */
public final class QaQuestionDescribeFragment_ extends QaQuestionDescribeFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_ attaches to the notifier that is current, so this fragment's
        // notifier is made current and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups return null until onCreateView has run and again after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The default layout is used only if the parent returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_qa_question_describe, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that findViewById cannot reach the discarded view.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Taken from getActivity(), so it needs the attached state that onCreate provides.
        imageUploadService = ImageUploadService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the parent's onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static QaQuestionDescribeFragment_.FragmentBuilder_ builder() {
        return new QaQuestionDescribeFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        editText = ((EditText) hasViews.findViewById(R.id.editText));
        {
            View view = hasViews.findViewById(R.id.choosePhoto);
            // If the layout has no choosePhoto view, no click handler is set and no error occurs.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        QaQuestionDescribeFragment_.this.choosePhoto();
                    }
                });
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<QaQuestionDescribeFragment_.FragmentBuilder_, QaQuestionDescribeFragment> {

        @Override
        public QaQuestionDescribeFragment build() {
            QaQuestionDescribeFragment_ fragment_ = new QaQuestionDescribeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
