/*
 * Wraps UserProfileEditActivity: before the parent's onCreate it loads four strings, obtains
 * displayOption and imageuploadService, reads the blForceEdit and realUser extras, and registers a
 * local receiver for "action_choose_department", which onDestroy unregisters. Setting
 * activity_userprofile_edit fires onViewChanged, which binds the profile fields, routes each row's
 * click to a parent method and then calls afterViews. Results from screens started for a result
 * come back through onActivityResult, which sends each request code to its own handler. A school
 * or department choice reaches chooseSchoolResult both through that broadcast and through
 * Constants.TAREQUEST_CHOOSE_SCHOOL_COLLEGE.
 */
package com.belnevia.msc.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.core.Constants;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.openapi.user.TRealUser;
import com.belnevia.msc.service.ImageUploadService_;
import com.belnevia.widget.views.CircleImageView;

import java.io.Serializable;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserProfileEditActivity_
    extends UserProfileEditActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during onCreate; notifyViewChanged on it calls their
     * onViewChanged after a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Gets its only action in init_ and is used just for the receiver below.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Passes the intent of every matching local broadcast to chooseSchoolResult; it is registered
     * from init_ until onDestroy.
     */
    private final BroadcastReceiver chooseSchoolResultReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            UserProfileEditActivity_.this.chooseSchoolResult(intent);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onViewChangedNotifier_ is current while init_ and the parent's onCreate run, so the
        // listener registered then attaches to this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout fires onViewChanged, so the view fields and afterViews come only
        // after this line.
        setContentView(R.layout.activity_userprofile_edit);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The four strings are read once here, before the parent's onCreate, so they are ready for
        // the parent when it runs.
        Resources resources_ = this.getResources();
        text_nickname_no_space = resources_.getString(R.string.text_nickname_no_space);
        text_signature_no_space = resources_.getString(R.string.text_signature_no_space);
        text_qq = resources_.getString(R.string.text_qq);
        text_please_choose_enter_year = resources_.getString(R.string.text_please_choose_enter_year);
        displayOption = DisplayOption_.getInstance_(this);
        // Both helpers come from getInstance_ with this activity as context.
        imageuploadService = ImageUploadService_.getInstance_(this);
        // Extras are injected before the parent's onCreate, so blForceEdit and realUser are
        // already set when the parent reads them.
        injectExtras_();
        intentFilter1_.addAction("action_choose_department");
        // LocalBroadcastManager only delivers broadcasts sent within this app process; this
        // registration pairs with the unregister in onDestroy, and without it the manager would
        // keep referencing the destroyed activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(chooseSchoolResultReceiver_, intentFilter1_);
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no later broadcast reaches chooseSchoolResult on an activity
        // being torn down.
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

    public static UserProfileEditActivity_.IntentBuilder_ intent(Context context) {
        return new UserProfileEditActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5 the platform does not call onBackPressed for the back key, so a first,
        // non-repeated press is forwarded here; the event still goes on to the parent.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup casts to the type the parent field declares: a view of another type in the
        // layout throws ClassCastException, and a missing id leaves the field null.
        tv_name = ((TextView) hasViews.findViewById(R.id.tv_name));
        arrow_Gender = ((ImageView) hasViews.findViewById(R.id.arrow_Gender));
        tv_gender = ((TextView) hasViews.findViewById(R.id.tv_gender));
        tv_id_num = ((TextView) hasViews.findViewById(R.id.tv_id_num));
        tv_email = ((TextView) hasViews.findViewById(R.id.tv_email));
        tv_school = ((TextView) hasViews.findViewById(R.id.tv_school));
        tv_college = ((TextView) hasViews.findViewById(R.id.tv_college));
        tv_major = ((TextView) hasViews.findViewById(R.id.tv_major));
        tv_enter_year = ((TextView) hasViews.findViewById(R.id.tv_enter_year));
        tv_degree = ((TextView) hasViews.findViewById(R.id.tv_degree));
        tv_city = ((TextView) hasViews.findViewById(R.id.tv_city));
        tv_phone_num = ((TextView) hasViews.findViewById(R.id.tv_phone_num));
        tv_signature = ((TextView) hasViews.findViewById(R.id.tv_signature));
        iv_head = ((CircleImageView) hasViews.findViewById(R.id.iv_head));
        arrow_realname = ((ImageView) hasViews.findViewById(R.id.arrow_realname));
        tv_real_name = ((TextView) hasViews.findViewById(R.id.tv_real_name));
        arrow_degree = ((ImageView) hasViews.findViewById(R.id.arrow_degree));
        arrow_height = ((ImageView) hasViews.findViewById(R.id.arrow_height));
        height_input = ((TextView) hasViews.findViewById(R.id.height_input));
        arrow_weight = ((ImageView) hasViews.findViewById(R.id.arrow_weight));
        heavy_input = ((TextView) hasViews.findViewById(R.id.heavy_input));
        arrow_city = ((ImageView) hasViews.findViewById(R.id.arrow_city));
        arrow_email = ((ImageView) hasViews.findViewById(R.id.arrow_email));
        arrow_idno = ((ImageView) hasViews.findViewById(R.id.arrow_idno));
        arrow_school = ((ImageView) hasViews.findViewById(R.id.arrow_school));
        arrow_department = ((ImageView) hasViews.findViewById(R.id.arrow_department));
        arrow_major = ((ImageView) hasViews.findViewById(R.id.arrow_major));
        arrow_enteryear = ((ImageView) hasViews.findViewById(R.id.arrow_enteryear));
        heavy_layout = ((RelativeLayout) hasViews.findViewById(R.id.heavy_layout));
        height_layout = ((RelativeLayout) hasViews.findViewById(R.id.height_layout));
        // btn_edit_gender, btn_edit_real_name, btn_edit_school, btn_edit_enter_year,
        // btn_edit_degree, btn_edit_city and btn_edit_email are both stored here and looked up
        // again below to attach click listeners.
        btn_edit_gender = ((RelativeLayout) hasViews.findViewById(R.id.btn_edit_gender));
        btn_edit_real_name = ((RelativeLayout) hasViews.findViewById(R.id.btn_edit_real_name));
        btn_edit_school = ((RelativeLayout) hasViews.findViewById(R.id.btn_edit_school));
        btn_edit_college = ((RelativeLayout) hasViews.findViewById(R.id.btn_edit_college));
        btn_edit_enter_year = ((RelativeLayout) hasViews.findViewById(R.id.btn_edit_enter_year));
        tv_school_auth_status = ((TextView) hasViews.findViewById(R.id.tv_school_auth_status));
        tv_real_name_auth_status = ((TextView) hasViews.findViewById(R.id.tv_real_name_auth_status));
        iv_student_card = ((ImageView) hasViews.findViewById(R.id.iv_student_card));
        btn_edit_degree = ((RelativeLayout) hasViews.findViewById(R.id.btn_edit_degree));
        btn_edit_city = ((RelativeLayout) hasViews.findViewById(R.id.btn_edit_city));
        btn_edit_major = ((RelativeLayout) hasViews.findViewById(R.id.btn_edit_major));
        btn_edit_email = ((RelativeLayout) hasViews.findViewById(R.id.btn_edit_email));
        // These three fields come from the ids imageView3, imageView8 and imageView9, so renaming
        // those ids in the layout has to be matched here.
        btn_cert_photo = ((LinearLayout) hasViews.findViewById(R.id.imageView3));
        idNoPositiveImg = ((ImageView) hasViews.findViewById(R.id.imageView8));
        idNoReverseImg = ((ImageView) hasViews.findViewById(R.id.imageView9));
        {
            // Each block below follows one pattern: find the view and, only if it exists, attach a
            // listener that calls the parent method of the same name; a missing id leaves that row
            // without a handler and raises no error.
            View view = hasViews.findViewById(R.id.btn_edit_head);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserProfileEditActivity_.this.btn_edit_head();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_edit_name);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserProfileEditActivity_.this.btn_edit_name();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_edit_gender);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserProfileEditActivity_.this.btn_edit_gender();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_edit_real_name);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserProfileEditActivity_.this.btn_edit_real_name();
                    }

                });
            }
        }
        {
            // The click* ids, like btn_edit_head, btn_edit_name and btn_edit_signature, are used
            // only as click targets; no field holds those views.
            View view = hasViews.findViewById(R.id.clickIdNo);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserProfileEditActivity_.this.clickIdNo();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_edit_email);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserProfileEditActivity_.this.btn_edit_email();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_edit_city);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserProfileEditActivity_.this.btn_edit_city();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_edit_signature);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserProfileEditActivity_.this.btn_edit_signature();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_edit_school);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserProfileEditActivity_.this.btn_edit_school();
                    }

                });
            }
        }
        {
            // The department row is wired through clickEditDepartment and the major row through
            // clickMajor; btn_edit_college and btn_edit_major are only stored as fields and get no
            // listener here.
            View view = hasViews.findViewById(R.id.clickEditDepartment);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserProfileEditActivity_.this.clickEditDepartment();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.clickMajor);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserProfileEditActivity_.this.clickMajor();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_edit_enter_year);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserProfileEditActivity_.this.btn_edit_enter_year();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_edit_degree);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserProfileEditActivity_.this.btn_edit_degree();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.clickHeight);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserProfileEditActivity_.this.clickHeight();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.clickWeight);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserProfileEditActivity_.this.clickWeight();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.clickCertPhoto);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserProfileEditActivity_.this.clickCertPhoto();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.clickIdNoPositive);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserProfileEditActivity_.this.clickIdNoPositive();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.clickIdNoReverse);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserProfileEditActivity_.this.clickIdNoReverse();
                    }

                });
            }
        }
        // Runs once every field and listener above is in place, so the parent can fill the views
        // from realUser here.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is read only if present, so blForceEdit and realUser keep their current
            // values when the extra is missing.
            if (extras_.containsKey("blForceEdit")) {
                blForceEdit = extras_.getBoolean("blForceEdit");
            }
            if (extras_.containsKey("realUser")) {
                // The value must have been stored as a TRealUser; any other Serializable makes
                // this cast throw ClassCastException.
                realUser = ((TRealUser) extras_.getSerializable("realUser"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Extras are re-read whenever the intent is replaced, but the views are not rebound, so
        // the parent has to show the new values itself.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent's handling runs first, and every matching branch below runs after it.
        super.onActivityResult(requestCode, resultCode, data);
        // Each code is tested in its own if, not an else-if chain, so a code equal to two checks
        // would reach both handlers; no branch filters on resultCode, which each handler gets to
        // check for itself.
        if (requestCode == 23) {
            onHeightResult(resultCode, data);
        }
        if (requestCode == 24) {
            onWeightResult(resultCode, data);
        }
        if (requestCode == 16) {
            onSignatureResult(resultCode, data);
        }
        if (requestCode == 17) {
            onNicknameResult(resultCode, data);
        }
        if (requestCode == 29) {
            onEmailResult(resultCode, data);
        }
        if (requestCode == 31) {
            onIdNoResult(resultCode, data);
        }
        if (requestCode == 30) {
            onCityResult(resultCode, data);
        }
        if (requestCode == 26) {
            onRealnameResutl(resultCode, data);
        }
        if (requestCode == 21) {
            onMajorResult(resultCode, data);
        }
        if (requestCode == 28) {
            activityDegreeResult(resultCode, data);
        }
        if (requestCode == 20) {
            onSchoolResult(resultCode, data);
        }
        if (requestCode == 22) {
            onDepartmentResult(resultCode, data);
        }
        // Only data is passed, not resultCode, to the same method the local receiver calls; data
        // may be null, for example when the started screen finishes without setting a result.
        if (requestCode == Constants.TAREQUEST_CHOOSE_SCHOOL_COLLEGE) {
            chooseSchoolResult(data);
        }
        if (requestCode == 25) {
            onEditPhotoResult(resultCode, data);
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<UserProfileEditActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, UserProfileEditActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Support fragment first, then platform fragment, else the context, so the result is
            // delivered to whichever started the activity.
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

        public UserProfileEditActivity_.IntentBuilder_ blForceEdit(boolean blForceEdit) {
            // Stored as a boolean extra under "blForceEdit", the key injectExtras_ reads with
            // getBoolean.
            return super.extra("blForceEdit", blForceEdit);
        }

        public UserProfileEditActivity_.IntentBuilder_ realUser(TRealUser realUser) {
            // The cast chooses the Serializable overload of extra, which the getSerializable read
            // in injectExtras_ expects.
            return super.extra("realUser", (Serializable) realUser);
        }

    }

}
