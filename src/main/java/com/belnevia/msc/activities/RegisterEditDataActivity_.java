/*
 * Sets up the screen for editing profile data after registration. Before the parent's onCreate,
 * init_ loads a string resource, obtains the upload, visitor and display helpers, builds the
 * preferences wrapper, takes the application object and the "blFromPtDetail" extra, and registers
 * a local broadcast receiver. Inflating activity_register_edit_data then runs onViewChanged, which
 * binds the avatar, gender, nickname, school, department and year views and wires their handlers
 * before calling afterViews. School choices can arrive two ways, as a local broadcast or as an
 * activity result, and both end in chooseSchoolResult. The receiver is removed in onDestroy.
 */
package com.belnevia.msc.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belnevia.msc.MscApplication_;
import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.service.ImageUploadService_;
import com.belnevia.msc.utils.Visitor_;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.views.CircleImageView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterEditDataActivity_
    extends RegisterEditDataActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds the single action this screen listens for; init_ fills it in before the receiver is
     * registered.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards matching broadcasts to chooseSchoolResult with the broadcast intent, the same
     * handler the title bar's activity result uses.
     */
    private final BroadcastReceiver chooseSchoolResultReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            RegisterEditDataActivity_.this.chooseSchoolResult(intent);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current while init_ and the parent's onCreate run, then
        // puts the previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating after the parent's onCreate triggers onViewChanged, so the view fields are
        // bound only from here on.
        setContentView(R.layout.activity_register_edit_data);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        // Resolved from resources before the parent's onCreate, so the text is ready while the
        // parent sets up.
        text_please_choose_enter_year = resources_.getString(R.string.text_please_choose_enter_year);
        imageUploadService = ImageUploadService_.getInstance_(this);
        visitor = Visitor_.getInstance_(this);
        displayOption = DisplayOption_.getInstance_(this);
        // A new preferences wrapper is built for this activity instance.
        defaultPrefs = new DefaultPrefs_(this);
        app = MscApplication_.getInstance();
        injectExtras_();
        // The action must be added before registration; a filter with no actions matches no
        // broadcast.
        intentFilter1_.addAction("action_choose_department");
        // Registered through LocalBroadcastManager, so only broadcasts sent within this process
        // with "action_choose_department" reach it. It stays registered until onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(chooseSchoolResultReceiver_, intentFilter1_);
    }

    @Override
    public void onDestroy() {
        // Unregisters before the parent tears down, matching the registration in init_. Without
        // this, the manager would keep a reference to the destroyed activity and still deliver to
        // chooseSchoolResult.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(chooseSchoolResultReceiver_);
        super.onDestroy();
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

    public static RegisterEditDataActivity_.IntentBuilder_ intent(Context context) {
        return new RegisterEditDataActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the back key does not reach onBackPressed by itself, so the first
        // press is forwarded here. The event still goes to the parent.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field names differ from ids, for example headView comes from img_head and professionText
        // from txt_department. A missing id leaves the field null, and a wrong view type throws
        // ClassCastException.
        headView = ((CircleImageView) hasViews.findViewById(R.id.img_head));
        manRadioBtn = ((RadioButton) hasViews.findViewById(R.id.radio_man));
        womanRadioBtn = ((RadioButton) hasViews.findViewById(R.id.radio_woman));
        nicknameEditText = ((EditText) hasViews.findViewById(R.id.edt_nickname));
        schoolText = ((TextView) hasViews.findViewById(R.id.txt_school));
        professionText = ((TextView) hasViews.findViewById(R.id.txt_department));
        clearImageView = ((ImageView) hasViews.findViewById(R.id.img_clear));
        enterYearText = ((TextView) hasViews.findViewById(R.id.txt_enter_year));
        prefEditTextView = ((TextView) hasViews.findViewById(R.id.pref_status));
        {
            // Each handler below is attached only when its id exists in the inflated layout; a
            // missing view silently gets no listener.
            View view = hasViews.findViewById(R.id.img_head);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RegisterEditDataActivity_.this.headViewClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.layout_school);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RegisterEditDataActivity_.this.schoolLayoutClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.layout_department);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RegisterEditDataActivity_.this.departmentLayoutClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.layout_enter_year);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RegisterEditDataActivity_.this.enterYearClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.layout_share_preference);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RegisterEditDataActivity_.this.enterPrefClick();
                    }

                });
            }
        }
        {
            // The nickname field gets both a focus listener and a text watcher; the focus handler
            // receives the view and its new focus state.
            View view = hasViews.findViewById(R.id.edt_nickname);
            if (view!= null) {
                view.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        RegisterEditDataActivity_.this.focusChangeOnEditPassword(view, hasFocus);
                    }

                });
            }
        }
        {
            // Cast to TextView because addTextChangedListener is declared on that class.
            TextView view = (TextView) hasViews.findViewById(R.id.edt_nickname);
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Fires on every edit, such as each character typed or deleted; the before
                        // and after callbacks are left empty.
                        RegisterEditDataActivity_.this.editTextChange();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {}

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.img_clear);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RegisterEditDataActivity_.this.clearClick();
                    }

                });
            }
        }
        // Runs only after every field is bound and every listener attached.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("blFromPtDetail")) {
                // Read only when the key exists; otherwise blFromPtDetail keeps its current value.
                blFromPtDetail = extras_.getBoolean("blFromPtDetail");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the flag whenever the intent is replaced, so it reflects the newest intent that
        // carries the key.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent handles the result first. The request-code checks below are separate ifs, so
        // a code equal to two of the constants would run both handlers. For example, requestCode 1
        // calls onResultChooseSchool(resultCode, data), and data is passed on even when it is
        // null.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            onResultChooseDepartment(resultCode, data);
        }
        if (requestCode == 1) {
            onResultChooseSchool(resultCode, data);
        }
        if (requestCode == 3) {
            onResultEditPref(resultCode, data);
        }
        if (requestCode == TitleBar.REQUEST_CODE_CHOOSE_SCHOOL) {
            // Routes the title bar's school choice to the same handler the local broadcast uses,
            // passing only the intent and not the result code.
            chooseSchoolResult(data);
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RegisterEditDataActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegisterEditDataActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Uses the support fragment, then the framework fragment, then the builder's context.
            // Both fragment fields start out null.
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

        public RegisterEditDataActivity_.IntentBuilder_ blFromPtDetail(boolean blFromPtDetail) {
            // Writes the flag under "blFromPtDetail", the key injectExtras_ checks, and returns
            // the builder for chaining.
            return super.extra("blFromPtDetail", blFromPtDetail);
        }

    }

}
