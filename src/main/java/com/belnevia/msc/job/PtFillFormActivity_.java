/*
 * Extends the job application form activity so that its services, launch extras, saved flag, views
 * and click, focus and text listeners are filled in before the parent's own setup code needs them.
 * onCreate fills the services, extras and saved state first, runs the parent's onCreate, and then
 * sets the layout. Setting the layout fires onViewChanged, which binds every view by id, attaches
 * the listeners and finally calls afterViews. The nested builder makes launch intents whose extra
 * keys match the ones injectExtras_ reads back, and delayOrder defers the parent's order step by
 * 500 ms on the main thread.
 */
package com.belnevia.msc.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.customitemview.PhoneValidateView;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.service.ImageUploadService_;

import java.util.ArrayList;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PtFillFormActivity_
    extends PtFillFormActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during init_ and notifies them each time a content view is
     * set, which is what triggers view binding in onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so runnables posted by delayOrder run on the UI thread whatever
     * thread calls it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * The notifier is swapped in before init_ so that registering this activity lands on its own
     * notifier, and the previous one is put back afterwards. init_ runs before super.onCreate so
     * the parent already sees its services, extras and restored flag. setContentView comes last,
     * and it is what starts view binding.
     */
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.ac_job_fill_form);
    }

    /**
     * The order matters: the listener is registered before any layout is set, and extras and the
     * saved flag are copied into fields before the parent's onCreate can read them.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        imageUploadService = ImageUploadService_.getInstance_(this);
        displayOption = DisplayOption_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Each setContentView overload notifies only after the parent has set the layout, so
     * findViewById in onViewChanged can find the new views.
     */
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

    /**
     * Starting point for launching this form, for example
     * intent(ctx).parttime(p).jobTitle(t).start(), with the values read back by injectExtras_.
     */
    public static PtFillFormActivity_.IntentBuilder_ intent(Context context) {
        return new PtFillFormActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on platform versions below 5, and only for the first, non-repeated back key event,
        // is onBackPressed called by hand; in every case the key is still passed on to the parent
        // and its result returned.
        if ((((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0))) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvExtraInfoTip = ((TextView) hasViews.findViewById(R.id.tv_extra_info_tip));
        ivAlbumThird = ((ImageView) hasViews.findViewById(R.id.iv_album_third));
        heavyInput = ((EditText) hasViews.findViewById(R.id.heavy_input));
        tv_name_auth = ((TextView) hasViews.findViewById(R.id.tv_name_auth));
        etCardNo = ((EditText) hasViews.findViewById(R.id.et_card_number));
        imageView = ((ImageView) hasViews.findViewById(R.id.iv_delete));
        rlCardNo = ((RelativeLayout) hasViews.findViewById(R.id.rl_card_number));
        llExtraInfo = ((LinearLayout) hasViews.findViewById(R.id.ll_extra_info));
        ivAlbumFirst = ((ImageView) hasViews.findViewById(R.id.iv_album_first));
        llResume = ((LinearLayout) hasViews.findViewById(R.id.ll_resume));
        heightLayout = ((RelativeLayout) hasViews.findViewById(R.id.height_layout));
        heavyLayout = ((RelativeLayout) hasViews.findViewById(R.id.heavy_layout));
        llAlbums = ((RelativeLayout) hasViews.findViewById(R.id.ll_albums));
        formPhone = ((EditText) hasViews.findViewById(R.id.form_phone));
        etBankName = ((TextView) hasViews.findViewById(R.id.et_bank_name));
        phoneValidateView = ((PhoneValidateView) hasViews.findViewById(R.id.phone_validate_view));
        formSubmit = ((Button) hasViews.findViewById(R.id.form_submit));
        layout_edit_phone = ((RelativeLayout) hasViews.findViewById(R.id.layout_edit_phone));
        ivAlbumSecond = ((ImageView) hasViews.findViewById(R.id.iv_album_second));
        heightInput = ((EditText) hasViews.findViewById(R.id.height_input));
        rlHealth = ((RelativeLayout) hasViews.findViewById(R.id.rl_health));
        rlBankName = ((RelativeLayout) hasViews.findViewById(R.id.rl_bank_name));
        formName = ((EditText) hasViews.findViewById(R.id.form_name));
        iv_arrow = ((ImageView) hasViews.findViewById(R.id.iv_arrow));
        title_sub_text = ((TextView) hasViews.findViewById(R.id.title_sub_text));
        tvHealthStats = ((TextView) hasViews.findViewById(R.id.tv_health_stats));
        tv_name_label = ((TextView) hasViews.findViewById(R.id.tv_name_label));
        if (llResume!= null) {
            llResume.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    llResume();
                }

            }
            );
        }
        if (formSubmit!= null) {
            formSubmit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    formSubmit();
                }

            }
            );
        }
        if (ivAlbumThird!= null) {
            ivAlbumThird.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iv_album_third();
                }

            }
            );
        }
        if (ivAlbumFirst!= null) {
            ivAlbumFirst.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iv_album_first();
                }

            }
            );
        }
        if (ivAlbumSecond!= null) {
            ivAlbumSecond.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iv_album_second();
                }

            }
            );
        }
        if (imageView!= null) {
            imageView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clearClick();
                }

            }
            );
        }
        if (rlHealth!= null) {
            rlHealth.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rlHealth();
                }

            }
            );
        }
        if (etCardNo!= null) {
            etCardNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    focusChangeOnEdit(view, hasFocus);
                }

            }
            );
        }
        {
            // The card number field is looked up again as a TextView for the text watcher; of the
            // three callbacks only afterTextChanged does anything, calling editTextChange once per
            // edit.
            TextView view = ((TextView) hasViews.findViewById(R.id.et_card_number));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        editTextChange();
                    }

                }
                );
            }
        }
        // Runs after every view is bound and every listener attached, so the parent's afterViews
        // can use all of them.
        afterViews();
    }

    /**
     * A field is overwritten only when its key is present, so a missing extra leaves whatever
     * value the field already held, for example its default. The key strings must match those
     * written by IntentBuilder_.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("blPrompt")) {
                blPrompt = ((boolean) extras_.getBoolean("blPrompt"));
            }
            if (extras_.containsKey("jobDays")) {
                jobDays = ((ArrayList< Long >) extras_.getSerializable("jobDays"));
            }
            if (extras_.containsKey("parttime")) {
                parttime = ((TParttime) extras_.getSerializable("parttime"));
            }
            if (extras_.containsKey("jobTitle")) {
                jobTitle = ((String) extras_.getString("jobTitle"));
            }
        }
    }

    /**
     * Replacing the intent copies its extras into the fields again, so later code sees the values
     * from the new intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("blExtraInfoRefreshed", blExtraInfoRefreshed);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            // Bundle.getBoolean returns false when the key is absent, so a bundle saved without
            // this key resets the flag to false.
            blExtraInfoRefreshed = ((boolean) savedInstanceState.getBoolean("blExtraInfoRefreshed"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 gets its own handling, sent to onDeletePicActivityResult; every
        // other code just goes through the parent.
        switch (requestCode) {
            case  1 :
                onDeletePicActivityResult(resultCode, data);
                break;
        }
    }

    // Runs the parent's delayOrder on the main thread after 500 ms
    @Override
    public void delayOrder() {
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                // The outer-class super call reaches the parent's delayOrder; a plain delayOrder()
                // would reach this override again and keep re-posting itself every 500 ms.
                PtFillFormActivity_.super.delayOrder();
            }

        }
        , 500);
    }

    /**
     * Builds the intent for this activity. startForResult launches from the support fragment if
     * one is set, otherwise from the platform fragment, and otherwise from the context given to
     * the constructor, so the result goes back to whichever one started it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PtFillFormActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PtFillFormActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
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
         * Each setter stores its value under the same key that injectExtras_ checks for and
         * returns the builder, so calls can be chained.
         */
        public PtFillFormActivity_.IntentBuilder_ blPrompt(boolean blPrompt) {
            return ((PtFillFormActivity_.IntentBuilder_) super.extra("blPrompt", blPrompt));
        }

        public PtFillFormActivity_.IntentBuilder_ jobDays(ArrayList< Long > jobDays) {
            return ((PtFillFormActivity_.IntentBuilder_) super.extra("jobDays", jobDays));
        }

        public PtFillFormActivity_.IntentBuilder_ parttime(TParttime parttime) {
            return ((PtFillFormActivity_.IntentBuilder_) super.extra("parttime", parttime));
        }

        public PtFillFormActivity_.IntentBuilder_ jobTitle(String jobTitle) {
            return ((PtFillFormActivity_.IntentBuilder_) super.extra("jobTitle", jobTitle));
        }

    }

}
