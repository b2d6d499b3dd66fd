/*
 * Turns DeleteEditText into a working view through the AndroidAnnotations notifier. Each
 * constructor registers this view with its own notifier. onFinishInflate, reached from XML
 * inflation or from build, inflates the layout once and fires that notifier, which calls
 * onViewChanged. There the child views are found, their listeners are bound, and afterViews runs
 * last.
 */
package com.belnevia.msc.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeleteEditText_
    extends DeleteEditText
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DeleteEditText_(Context context) {
        super(context);
        init_();
    }

    public DeleteEditText_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DeleteEditText_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * A view made in code gets no inflater callback, so build calls onFinishInflate to inflate the
     * layout and bind the views.
     */
    public static DeleteEditText build(Context context) {
        DeleteEditText_ instance = new DeleteEditText_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_delete_edit_text, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped in only around the register call, so this view's listener goes
        // into its own notifier and the previous global notifier is restored for other views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        // Either lookup may return null; each wiring step below is skipped for a null view.
        editText = ((EditText) hasViews.findViewById(R.id.editText));
        imageView = ((ImageView) hasViews.findViewById(R.id.imageView));
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    clearClick();
                }
            });
        }
        if (editText != null) {
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                public void onFocusChange(View view, boolean hasFocus) {
                    focusChangeOnEdit(view, hasFocus);
                }
            });
            editText.addTextChangedListener(new TextWatcher() {


                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                    // Only afterTextChanged reports, once per edit and after the text has changed.
                    editTextChange();
                }
            });
        }
        // Runs after all listeners are attached, with editText and imageView already assigned.
        afterViews();
    }

}
