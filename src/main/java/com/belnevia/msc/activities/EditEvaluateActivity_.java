/*
 * Sets up the evaluation-editing screen. The "realUser" extra is injected before the superclass
 * onCreate, and setting the layout binds the edit text and mention text, attaches a watcher to the
 * edit field and then calls afterView. Each change to the edit field's text calls onTextChange, so
 * the superclass is told of every edit. The builder carries realUser as a Serializable, and it is
 * re-read whenever setIntent supplies a new intent.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.openapi.user.TRealUser;

import java.io.Serializable;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditEvaluateActivity_
    extends EditEvaluateActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Becomes the current notifier only for the span of init_ and super.onCreate, so this
     * activity's registration lands on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so the realUser extra is already injected when
        // afterView runs.
        setContentView(R.layout.activity_edit_evaluate);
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

    public static EditEvaluateActivity_.IntentBuilder_ intent(Context context) {
        return new EditEvaluateActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        editText = ((EditText) hasViews.findViewById(R.id.editText));
        mentionText = ((TextView) hasViews.findViewById(R.id.mentionText));
        {
            // The same R.id.editText view is looked up again as a TextView to attach the watcher.
            // When the id is absent the lookup is null and no watcher is added.
            TextView view = (TextView) hasViews.findViewById(R.id.editText);
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Fires for every insertion, deletion or replacement, including text set
                        // from code with setText.
                        EditEvaluateActivity_.this.onTextChange();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {}

                });
            }
        }
        // Runs after both fields are bound and the watcher is in place, so text set in afterView
        // already reaches onTextChange.
        afterView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // A missing key leaves realUser as it was; a present value is cast back to TRealUser.
            if (extras_.containsKey("realUser")) {
                realUser = ((TRealUser) extras_.getSerializable("realUser"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<EditEvaluateActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EditEvaluateActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Starts with a request code through the support fragment, then the platform fragment,
            // then the builder's context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode);
                } else {
                    super.startForResult(requestCode);
                }
            }
        }

        public EditEvaluateActivity_.IntentBuilder_ realUser(TRealUser realUser) {
            // The cast picks the Serializable overload of extra; injectExtras_ reads the same
            // "realUser" key with getSerializable.
            return super.extra("realUser", (Serializable) realUser);
        }

    }

}
