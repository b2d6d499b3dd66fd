/*
 * Gives the input screen its launch parameters. A builder puts each parameter in the start intent
 * under a fixed key, and injectExtras_ copies them into the base fields during onCreate, before
 * the base onCreate reads them. This activity sets no layout of its own: the base onCreate calls
 * setContentView, which lands in the overrides here and fires the notifier, whose callback does
 * nothing. A result comes back to the starter when it is launched with startForResult.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InputActivity_
    extends InputActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is installed only around init_ and the base onCreate, so registrations made
        // there reach this activity's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras must be in the fields before the base onCreate sets the hint, input type and
        // prefill from them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Reached from the base onCreate by dynamic dispatch, so the notifier fires there.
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

    public static InputActivity_.IntentBuilder_ intent(Context context) {
        return new InputActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 5, the first non-repeated Back press is passed to onBackPressed by
        // hand; the key event then still reaches the superclass.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds no views and calls nothing; the base looks up its EditText itself in onCreate.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A key missing from the extras leaves its field as it was; for example, without "maxNum"
        // the field keeps its value and, if that is 0, the base skips the upper length check.
        if (extras_!= null) {
            if (extras_.containsKey("titleName")) {
                titleName = extras_.getString("titleName");
            }
            if (extras_.containsKey("hintString")) {
                hintString = extras_.getString("hintString");
            }
            if (extras_.containsKey("lastValue")) {
                lastValue = extras_.getString("lastValue");
            }
            if (extras_.containsKey("maxToastString")) {
                maxToastString = extras_.getString("maxToastString");
            }
            if (extras_.containsKey("regString")) {
                regString = extras_.getString("regString");
            }
            if (extras_.containsKey("maxNum")) {
                maxNum = extras_.getInt("maxNum");
            }
            if (extras_.containsKey("minNum")) {
                minNum = extras_.getInt("minNum");
            }
            if (extras_.containsKey("inputType")) {
                inputType = extras_.getInt("inputType");
            }
            if (extras_.containsKey("editType")) {
                editType = extras_.getInt("editType");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras after a new intent changes only the fields; the hint and text
        // already set on the EditText stay as they are.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<InputActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, InputActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // This builder is only made from a Context, so the call reaches the superclass start,
            // and the "data" result returns to the starting activity under the given request code.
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

        /**
         * Each setter writes the key injectExtras_ reads, so both sides must keep the same
         * spelling.
         */
        public InputActivity_.IntentBuilder_ titleName(String titleName) {
            return super.extra("titleName", titleName);
        }

        public InputActivity_.IntentBuilder_ hintString(String hintString) {
            return super.extra("hintString", hintString);
        }

        public InputActivity_.IntentBuilder_ lastValue(String lastValue) {
            return super.extra("lastValue", lastValue);
        }

        public InputActivity_.IntentBuilder_ maxToastString(String maxToastString) {
            return super.extra("maxToastString", maxToastString);
        }

        public InputActivity_.IntentBuilder_ regString(String regString) {
            return super.extra("regString", regString);
        }

        public InputActivity_.IntentBuilder_ maxNum(int maxNum) {
            return super.extra("maxNum", maxNum);
        }

        public InputActivity_.IntentBuilder_ minNum(int minNum) {
            return super.extra("minNum", minNum);
        }

        public InputActivity_.IntentBuilder_ inputType(int inputType) {
            return super.extra("inputType", inputType);
        }

        public InputActivity_.IntentBuilder_ editType(int editType) {
            return super.extra("editType", editType);
        }

    }

}

