/*
 * Wraps UserInfoInputActivity: it reads editType, titleName and content from the launching intent,
 * inflates activity_user_info_input, and then binds the input field, the overstep label and
 * layout, and their handlers. The order is fixed by onCreate: extras are injected in init_ before
 * the parent's onCreate, and views exist only once setContentView fires notifyViewChanged, which
 * calls onViewChanged. onViewChanged ends with afterViews, so the parent's setup there can rely on
 * both the extras and the bound views. IntentBuilder_ writes the same three keys that
 * injectExtras_ reads.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.msc.R;

import java.io.Serializable;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserInfoInputActivity_
    extends UserInfoInputActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While onViewChangedNotifier_ is current, the registration in init_ attaches this
        // activity to it, which is how the later setContentView reaches onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, so the view fields stay null until this line
        // has run.
        setContentView(R.layout.activity_user_info_input);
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

    public static UserInfoInputActivity_.IntentBuilder_ intent(Context context) {
        return new UserInfoInputActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5 the back key is not routed to onBackPressed by the platform, so a first,
        // non-repeated press is forwarded here; the event still reaches the parent.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for ids absent from the layout, so these fields can end up
        // null; the listener blocks below skip any view that is missing.
        edit_input = ((EditText) hasViews.findViewById(R.id.edit_input));
        tv_overstep = ((TextView) hasViews.findViewById(R.id.tv_overstep));
        layout_overstep = ((RelativeLayout) hasViews.findViewById(R.id.layout_overstep));
        {
            // edit_input is looked up again as a TextView just to attach the watcher; only
            // afterTextChanged is forwarded, so afterTextChange runs after each edit has been
            // applied to the text.
            TextView view = (TextView) hasViews.findViewById(R.id.edit_input);
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                        UserInfoInputActivity_.this.afterTextChange();
                    }

                });
            }
        }
        {
            // btn_overstep and tv_overstep get separate click handlers, each calling the parent
            // method of the same name; tv_overstep is also kept as a field above.
            View view = hasViews.findViewById(R.id.btn_overstep);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserInfoInputActivity_.this.btn_overstep();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.tv_overstep);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserInfoInputActivity_.this.tv_overstep();
                    }

                });
            }
        }
        // Runs last, after every field and listener above has been set.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("editType")) {
                // Each key is read only if present, so missing keys leave the fields untouched; a
                // value under "editType" that is not an EDIT_TYPE makes this cast throw
                // ClassCastException.
                editType = ((EDIT_TYPE) extras_.getSerializable("editType"));
            }
            if (extras_.containsKey("titleName")) {
                titleName = extras_.getString("titleName");
            }
            if (extras_.containsKey("content")) {
                content = extras_.getString("content");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the three extras whenever the intent is replaced; the views are not rebound, so
        // the parent has to apply new values itself.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<UserInfoInputActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, UserInfoInputActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Support fragment first, then platform fragment, else the context, so the result goes
            // back to whichever started the activity.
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

        public UserInfoInputActivity_.IntentBuilder_ editType(EDIT_TYPE editType) {
            // The enum is stored as a Serializable extra, which matches the getSerializable read
            // in injectExtras_.
            return super.extra("editType", (Serializable) editType);
        }

        public UserInfoInputActivity_.IntentBuilder_ titleName(String titleName) {
            return super.extra("titleName", titleName);
        }

        public UserInfoInputActivity_.IntentBuilder_ content(String content) {
            return super.extra("content", content);
        }

    }

}
