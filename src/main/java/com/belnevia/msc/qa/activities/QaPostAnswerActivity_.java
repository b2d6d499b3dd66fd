/*
 * Wires QaPostAnswerActivity to the activity_qa_post_answer layout. Before the base onCreate it
 * obtains imageUploadService from ImageUploadService_.getInstance_ and reads a long "qid" extra.
 * Once the layout is set, onViewChanged binds the anonymous check box and the edit text. Text
 * edits then call afterTextChange, and taps on choosePhoto call choosePhoto. onViewChanged calls
 * no afterViews step, so these bindings are all the view setup done here.
 */
package com.belnevia.msc.qa.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.service.ImageUploadService_;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QaPostAnswerActivity_ extends QaPostAnswerActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This swap ensures that init_'s listener registration reaches onViewChangedNotifier_
        // rather than another notifier. The earlier one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout runs onViewChanged, so the check box, edit text and listeners are
        // bound only after the base onCreate.
        setContentView(R.layout.activity_qa_post_answer);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // imageUploadService is assigned before super.onCreate, so the base onCreate can already
        // use it.
        imageUploadService = ImageUploadService_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super means onViewChanged binds against the content just installed, for
        // each of the three overloads.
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

    public static QaPostAnswerActivity_.IntentBuilder_ intent(Context context) {
        return new QaPostAnswerActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on SDK levels under 5 does the first back press call onBackPressed; super.onKeyDown
        // still handles the key.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        anonymousCheckBox = ((CheckBox) hasViews.findViewById(R.id.anonymousCheckBox));
        editText = ((EditText) hasViews.findViewById(R.id.editText));
        {
            // The editText id is looked up again, as a TextView, only to attach the watcher. If
            // the id is missing, both lookups give null and no watcher is added.
            final TextView view = ((TextView) hasViews.findViewById(R.id.editText));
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
                        // afterTextChange runs after every change to the text, for example once
                        // per typed character. The other two callbacks do nothing.
                        QaPostAnswerActivity_.this.afterTextChange();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.choosePhoto);
            if (view != null) {
                // If the layout has no choosePhoto view, no click handler is attached.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        QaPostAnswerActivity_.this.choosePhoto();
                    }
                });
            }
        }
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // When the key is absent, qid keeps its current value.
            if (extras_.containsKey("qid")) {
                qid = extras_.getLong("qid");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reading the extras again makes qid follow any intent later passed to setIntent.
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<QaPostAnswerActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, QaPostAnswerActivity_.class);
        }

        public QaPostAnswerActivity_.IntentBuilder_ qid(long qid) {
            // "qid" here must stay identical to the key checked in injectExtras_ for the id to
            // arrive.
            return super.extra("qid", qid);
        }
    }
}
