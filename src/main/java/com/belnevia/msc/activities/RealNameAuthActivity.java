/*
 * Shows the user's real-name certification details in read-only form. On each resume it disables
 * the edit widgets and loads the TRealUser for name and images. It sets the submit button from the
 * cached session's certified status, then fetches a fresh session to rebind and fill the "zm"
 * label and profile fields. Submitting in DISABLED status sends the certificate request under a
 * progress indicator, then reloads the session to update both buttons. In ENABLED status it opens
 * UserProfileEditActivity_ in forced-edit mode. The title action and the link views open web pages
 * in WebBroswerActivity_.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.openapi.type.TGender;
import com.belnevia.msc.openapi.type.TStatus;
import com.belnevia.msc.openapi.user.TRealUser;
import com.belnevia.msc.openapi.user.TSession;
import com.belnevia.msc.openapi.user.TSessionService;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.openapi.user.TUserProfile;
import com.belnevia.msc.utils.CollectionsUtil;
import com.belnevia.msc.utils.NumUtils;
import com.belnevia.msc.utils.WebViewUtil;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.msc.views.UnscrollWebView;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.StringUtils;

public class RealNameAuthActivity extends BaseActivity {

    EditText nameView;

    TextView enterYearView;

    TextView schoolView;

    TextView departmentView;

    TextView majorView;

    LinearLayout btnEditEnterYear;

    LinearLayout btnEditSchool;

    LinearLayout btnEditDepartment;

    LinearLayout btnEditMajor;

    UnscrollWebView webView;

    TextView tvStats;

    ImageView studentCardView;

    ImageView idNoPositiveImg;

    ImageView idNoReverseImg;

    TextView genderView;

    TextView tv_id_num;

    TextView tv_degree;

    LinearLayout btnCertPhoto;

    Button btnSubmit;

    Button btn_edit;

    @Inject
    Session session;

    @Inject
    TUserConfService.AsyncIface userConfService;

    @Inject
    TSessionService.AsyncIface sessionService;

    DisplayOption displayOption;

    /**
     * Null until getRealUser completes; btn_edit passes it to the edit screen only when it has
     * loaded.
     */
    private TRealUser realUser;

    WebViewUtil webViewUtil;

    void afterViews() {
        webViewUtil.loadCookieUrl(this, webView,
                                  AppUtils.getWebUrl(getApplicationContext(), "/pub/html/privilegeDemo.html"));
        // Reads the certified status from the session already bound, before any refresh.
        refreshButtonStatus();
    }

    private void bindZmxy() {
        // Both values come from the session user's attrs. The label is cleared when zm_title is
        // empty; otherwise it reads zm, a space, then zm_title.
        String zm = (String) session.getUser().getAttrs().get("zm");
        String zm_title = (String) session.getUser().getAttrs().get("zm_title");
        if (StringUtils.isEmpty(zm_title)) {
            tvStats.setText("");
        } else {
            tvStats.setText(zm + " " + zm_title);
        }
    }

    void rlContent() {
        WebBroswerActivity_.intent(RealNameAuthActivity.this)
                           .webUrl(AppUtils.getWebUrl(getApplicationContext(), "/m/zmxy?__noshare")).start();
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setTitleName(R.string.real_name_auth_title);
        titleBar.showRightText();
        titleBar.setRightButtonText(R.string.real_name_auth_edit);
    }

    private void refreshButtonStatus() {
        // The edit button's background and clickability follow the certified status, with DISABLED
        // getting btn_disabled_bg.
        if (session.getSession().getUser().getCertified() == TStatus.DISABLED) {
            btn_edit.setBackgroundResource(R.drawable.btn_disabled_bg);
            btn_edit.setClickable(true);
        } else {
            btn_edit.setBackgroundResource(R.drawable.btn_auth_edit_bg);
            btn_edit.setClickable(false);
        }

    }

    @Override
    public void onRightActionChanged() {
        WebBroswerActivity_.intent(RealNameAuthActivity.this).webUrl(
                AppUtils.getWebUrl(getApplicationContext(), "/pub/html/realUserPrivilege.html")).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Widgets stay read-only here; actual editing happens in UserProfileEditActivity_.
        setWidgetsEditable(false);
        getRealUser();
        // Uses the cached session; this button is not refreshed again when the fresh session
        // arrives below.
        refreshSubmitButtonByCert();

        sessionService.getSession(new Callback<TSession>() {
            @Override
            public void onComplete(TSession tSession) {
                // The fresh session is bound before the label and profile are read from it. On
                // error, only the label is refreshed, from the old session, and the profile fields
                // stay as they were.
                session.bind(tSession);
                bindZmxy();
                handleUserProfile();
            }

            @Override
            public void onError(AppException ex) {
                bindZmxy();
            }
        });
    }

    private void refreshSubmitButtonByCert() {
        TStatus status = session.getSession().getUser().getCertified();
        // A status other than these three leaves the button text and enabled state unchanged.
        if (status == TStatus.AUDITING) {
            btnSubmit.setText("已申请，请等待审核");
            btnSubmit.setEnabled(false);
        } else if (status == TStatus.ENABLED) {
            btnSubmit.setText("修改认证信息");
            btnSubmit.setEnabled(true);
        } else if (status == TStatus.DISABLED) {
            btnSubmit.setText("提交申请认证");
            btnSubmit.setEnabled(true);
        }
    }

    private void setWidgetsEditable(boolean blEnable) {
        nameView.setEnabled(blEnable);
        btnEditEnterYear.setClickable(blEnable);
        btnEditSchool.setClickable(blEnable);
        btnEditDepartment.setClickable(blEnable);
        btnEditMajor.setClickable(blEnable);
        btnCertPhoto.setClickable(blEnable);
    }

    private void getRealUser() {
        // Only success is handled, so a failed load leaves the name, images and realUser
        // unchanged.
        userConfService.getRealUser(new Callback<TRealUser>() {
            @Override
            public void onComplete(TRealUser trealUser) {
                handleRealUser(trealUser);
            }
        });
    }

    private void handleRealUser(TRealUser realUser) {
        nameView.setText(realUser.getName());

        this.realUser = realUser;

        //至少有三张认证图片时才显示
        if (!CollectionsUtil.isEmpty(realUser.getImgs()) && realUser.getImgs().size() >= 3) {
            int last = realUser.getImgs().size() - 1;
            ImageLoader.getInstance().displayImage(realUser.getImgs().get(last).getUrl(), studentCardView,
                                                   displayOption.mFormStudentImageOptions);
            ImageLoader.getInstance().displayImage(realUser.getImgs().get(0).getUrl(), idNoPositiveImg,
                                                   displayOption.mFormFrontImageOptions);
            ImageLoader.getInstance().displayImage(realUser.getImgs().get(1).getUrl(), idNoReverseImg,
                                                   displayOption.mFormBackImageOptions);
        }
    }

    //处理用户信息
    private void handleUserProfile() {
        TUserProfile tUserProfile = session.getSession().getUser();
        if (tUserProfile.getUser().getGender() == TGender.FEMALE) {
            genderView.setText(R.string.gender_female);
        } else {
            genderView.setText(R.string.gender_male);
        }
        // The enter year goes through NumUtils.defaultShort with default 0 before it becomes text.
        enterYearView
                .setText(String.valueOf(NumUtils.defaultShort(tUserProfile.getUser().getEnterYear(), (short) 0)));
        schoolView.setText(tUserProfile.getUser().getSchool());
        departmentView.setText(tUserProfile.getUser().getDepartment());
        majorView.setText(tUserProfile.getMajor());
        tv_degree.setText(tUserProfile.getDegree());
        tv_id_num.setText(tUserProfile.getIdNo());
    }

    void clickSubmit() {
        // Decides on the cached status. AUDITING matches neither branch, so nothing happens; its
        // button is also disabled.
        if (session.getSession().getUser().getCertified() == TStatus.DISABLED) {
            ProgressUtils.showProgress(RealNameAuthActivity.this);
            // The progress shown above is hidden by refreshSession after success, or by either
            // onError overload here.
            userConfService.submitCertificate(new Callback<Void>() {
                @Override
                public void onComplete(Void aVoid) {
                    refreshSession();
                }

                @Override
                public void onError(AppException ex) {
                    super.onError(ex);
                    ProgressUtils.hideProgress();
                }

                @Override
                public void onError(Exception ex) {
                    super.onError(ex);
                    ProgressUtils.hideProgress();
                }
            });

        } else if (session.getSession().getUser().getCertified() == TStatus.ENABLED) {
            // An already certified user goes to the edit screen with blForceEdit set.
            UserProfileEditActivity_.intent(this).realUser(realUser).blForceEdit(true).start();
        }
    }

    void btn_edit() {
        if (realUser != null) {
            UserProfileEditActivity_.intent(this).realUser(realUser).start();
        } else {
            UserProfileEditActivity_.intent(this).start();
        }

    }

    /**
     * Rebinds the session after a submission so both buttons reflect the new certified status. The
     * progress indicator is hidden on success and on error.
     */
    private void refreshSession() {
        sessionService.getSession(new Callback<TSession>() {
            @Override
            public void onComplete(TSession tSession) {
                session.bind(tSession);
                ProgressUtils.hideProgress();
                refreshSubmitButtonByCert();
                refreshButtonStatus();
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);
                ProgressUtils.hideProgress();
            }
        });
    }

    /**
     * Opens an external explanation page in the in-app browser.
     */
    void tvTrust() {
        WebBroswerActivity_.intent(RealNameAuthActivity.this)
                           .webUrl("https://xy.alipay.com/auth/whatszhima.htm?view=mobile").start();
    }

}
