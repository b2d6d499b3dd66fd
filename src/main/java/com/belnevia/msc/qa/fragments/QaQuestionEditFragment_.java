/*
 * Subclass of QaQuestionEditFragment that feeds in its tag and board arguments and wires up its
 * views and input events. onCreate calls init_ before the parent onCreate; init_ registers the
 * fragment with its notifier and reads the serializable tag and board from the arguments.
 * onCreateView keeps the parent's view or inflates frag_qa_question_edit. After onViewCreated,
 * onViewChanged binds five views and attaches two click handlers and a text watcher, and only then
 * calls afterViews. The builder stores tag and board under the same keys the reader uses.
 */
package com.belnevia.msc.qa.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.openapi.board.TBoard;
import com.belnevia.msc.openapi.dict.TItem;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QaQuestionEditFragment_ extends QaQuestionEditFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this fragment's notifier current is what lets init_ register it there. The
        // earlier notifier is put back once the parent onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null while no view exists, which is before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only if the parent supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_qa_question_edit, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared first so that no lookup reaches the destroyed views.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // tag and board are set before the parent onCreate runs.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Handlers and bindings are attached only after the parent's onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static QaQuestionEditFragment_.FragmentBuilder_ builder() {
        return new QaQuestionEditFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        inputView = ((EditText) hasViews.findViewById(R.id.inputView));
        tagView = ((TextView) hasViews.findViewById(R.id.tagView));
        anonymousCheckBox = ((CheckBox) hasViews.findViewById(R.id.anonymousCheckBox));
        layout_overstep = ((RelativeLayout) hasViews.findViewById(R.id.layout_overstep));
        tv_overstep = ((TextView) hasViews.findViewById(R.id.tv_overstep));
        {
            View view = hasViews.findViewById(R.id.clickChooseTag);
            // A view missing from the layout gets no listener; the clickOverstep block below
            // follows the same rule.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        QaQuestionEditFragment_.this.clickChooseTag();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.clickOverstep);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        QaQuestionEditFragment_.this.clickOverstep();
                    }
                });
            }
        }
        {
            // This is the same inputView bound above, looked up again as a TextView only to attach
            // the watcher.
            final TextView view = ((TextView) hasViews.findViewById(R.id.inputView));
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Called once after every change to the text, whether it is typed or set
                        // in code. Because the watcher is attached before afterViews, any text set
                        // during afterViews also triggers it.
                        QaQuestionEditFragment_.this.afterTextChange();
                    }
                });
            }
        }
        // Runs last, so every field and listener is in place before afterViews runs.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // If a key is absent, tag or board keeps its field default.
        if (args_ == null) {
            return;
        }
        if (args_.containsKey("tag")) {
            // The stored value is cast directly, so a non-TItem under "tag" throws
            // ClassCastException at onCreate; "board" has the same rule for TBoard.
            tag = ((TItem) args_.get("tag"));
        }
        if (args_.containsKey("board")) {
            board = ((TBoard) args_.get("board"));
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<QaQuestionEditFragment_.FragmentBuilder_, QaQuestionEditFragment> {

        @Override
        public QaQuestionEditFragment build() {
            QaQuestionEditFragment_ fragment_ = new QaQuestionEditFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stored through putSerializable under "tag", the key injectFragmentArguments_ reads back;
         * board below uses "board" the same way.
         */
        public QaQuestionEditFragment_.FragmentBuilder_ tag(TItem tag) {
            args.putSerializable("tag", tag);
            return this;
        }

        public QaQuestionEditFragment_.FragmentBuilder_ board(TBoard board) {
            args.putSerializable("board", board);
            return this;
        }
    }
}
