/*
 * Fills the resume header card from a TRealUser model and the signed-in session, and turns taps on
 * it into navigation. bindView takes name, gender, school, major, phone, completeness and
 * certification from the model's content. The avatar, email and level label come from the Session
 * instead. Each click handler opens a screen or shows a hint, and all but the header tap report to
 * the inherited tracking service. The annotated view fields and options are assigned by the
 * ResumeUserInfoView_ subclass once its layout is inflated.
 */
package com.belnevia.msc.customitemview.resume;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.RealNameAuthActivity_;
import com.belnevia.msc.activities.UserProfileEditActivity_;
import com.belnevia.msc.activities.WebBroswerActivity_;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.core.util.CommonUtil;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.type.TGender;
import com.belnevia.msc.openapi.type.TStatus;
import com.belnevia.msc.openapi.user.TRealUser;
import com.belnevia.msc.openapi.user.TUserProfile;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.CircleImageView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EViewGroup
public class ResumeUserInfoView extends BaseItemModel<TRealUser> {
    @ViewById(R.id.tv_myinfo_college)
    TextView collegeTextView;

    @ViewById(R.id.iv_myinfo_sex)
    ImageView sexImage;

    @ViewById(R.id.civ_myinfo)
    CircleImageView avatarImage;

    @ViewById(R.id.tv_myinfo_phone)
    TextView phoneTextView;

    @ViewById(R.id.tv_myinfo_email)
    TextView emailTextView;

    @ViewById(R.id.tv_myinfo_profession)
    TextView professionTextView;

    @ViewById(R.id.tv_user_level)
    Button buttonLevel;

    @ViewById(R.id.tv_real_name_authentication)
    Button buttonAuth;

    @ViewById(R.id.tv_myinfo_name)
    TextView nameTextView;

    @ViewById(R.id.tv_resume_percent)
    TextView percentText;

    /**
     * Overlay on the avatar, shown together with percentText only while the resume is below 100
     * percent complete.
     */
    @ViewById(R.id.civ_default_myinfo)
    CircleImageView shadowImage;

    /**
     * Read on every bind for the avatar URL and the optional profile, never cached here.
     */
    @Inject
    Session session;

    @Bean
    DisplayOption options;

    public ResumeUserInfoView(Context context) {
        super(context);
    }

    public ResumeUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindView() {
        // May be null; then the email and level labels keep whatever the layout or an earlier bind
        // put there.
        TUserProfile userProfile = session.getUserProfile();

        // The avatar comes from the session's user, not from the model, so it always shows the
        // signed-in user.
        ImageLoader.getInstance().displayImage(session.getUser().getAvatarUrl(),
                avatarImage, options.mUserIconDisplayImageOptions);

        TRealUser realUser = model.getContent();
        nameTextView.setText(getDefaultValue(realUser.getName(), R.string.resume_name_empty));

        // Any value other than MALE, null included, gets the female icon.
        if (realUser.getGender() == TGender.MALE) {
            sexImage.setImageResource(R.drawable.ic_gender_male);
        } else {
            sexImage.setImageResource(R.drawable.ic_gender_female);
        }
        // School or its placeholder, a full-width space, then the degree; defaultString keeps a
        // null degree from being concatenated as the text "null".
        collegeTextView.setText(getDefaultValue(realUser.getSchool(), R.string.resume_school_empty) +
                "　" + StringUtils.defaultString(realUser.getDegree(), ""));
        professionTextView.setText(getDefaultValue(realUser.getMajor(), R.string.resume_major_empty)
                + getDefaultValue((realUser.getEnterYear())));
        // The blank check runs on the masked result, so the placeholder shows whenever masking
        // yields nothing.
        phoneTextView.setText(getDefaultValue(CommonUtil.getMaskedMobile(realUser.getMobile()), R.string.resume_phone_empty));

        if (userProfile != null) {
            emailTextView.setText(getDefaultValue(userProfile.getEmail(), R.string.resume_email_empty));
            // The level label is the creditName entry of the profile user's attribute map, cast to
            // text.
            buttonLevel.setText((CharSequence) userProfile.getUser().getAttrs().get("creditName"));
        }
        // Both branches set visibility, so a view rebound with a complete resume hides the badge
        // again; e.g. 60 shows "60%" with the overlay, 100 hides both.
        if (realUser.getPercent() != 100) {
            percentText.setText(realUser.getPercent() + "%");
            percentText.setVisibility(View.VISIBLE);
            shadowImage.setVisibility(View.VISIBLE);
        } else {
            percentText.setVisibility(View.GONE);
            shadowImage.setVisibility(View.GONE);
        }
        // A null status leaves the auth button's text and icon untouched; each of the three
        // handled statuses sets both together.
        if (model.getContent().getCertified() != null) {
            TStatus status = model.getContent().getCertified();
            if (status == TStatus.ENABLED) {
                buttonAuth.setText(R.string.resume_auth_done);
                buttonAuth.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_auth_none, 0, 0, 0);
            } else if (status == TStatus.AUDITING) {
                buttonAuth.setText(R.string.resume_auth_checking);
                buttonAuth.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_auth_done, 0, 0, 0);
            } else if (status == TStatus.DISABLED) {
                buttonAuth.setText(R.string.resume_auth_now);
                buttonAuth.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_auth_done, 0, 0, 0);
            }
        }
    }

    /**
     * defaultIfBlank treats null, empty and whitespace-only values alike, so " " also shows the
     * placeholder string.
     */
    private String getDefaultValue(String value, int resId) {
        return StringUtils.defaultIfBlank(value, getContext().getString(resId));
    }

    /**
     * Formats a nonzero year y as " ( y年 ) " with surrounding spaces; 0 counts as unknown and
     * yields an empty string.
     */
    private String getDefaultValue(int year) {
        return year == 0 ? "" : " ( " + String.valueOf(year) + "年" + " ) ";
    }

    @Click(R.id.rl_resume_userinfo)
    void editClick() {
        // Hands the bound model to the editor and starts it with request code 5, the code its
        // result returns under.
        UserProfileEditActivity_
                .intent(getContext())
                .realUser(model.getContent())
                .startForResult(5);
        appTrackService.track("我", "编辑资料");
    }

    @Click(R.id.tv_real_name_authentication)
    void clickAuth() {
        // Opens authentication whatever the current certification status is.
        RealNameAuthActivity_.intent(getContext()).start();
        appTrackService.track("我", "实名认证");
    }

    @Click(R.id.tv_user_level)
    void clickLevel() {
        WebBroswerActivity_
                .intent(getContext())
                .webUrl(AppUtils.getWebUrl(getContext(), "/m/growth")) //跳转到等级规则页
                .start();
        appTrackService.track("我", "用户等级");
    }

    @Click(R.id.rl_resume_userinfo_header)
    void clickHeader() {
        // Only an incomplete resume gets the hint; at 100 percent the tap does nothing.
        if (model.getContent().getPercent() != 100) {
            ToastUtils.show(getContext(), "您的信息不完善，请到资料编辑和简历中补充一下吧~");
        }
    }

}
