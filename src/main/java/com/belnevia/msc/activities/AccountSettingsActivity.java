/*
 * Shows the signed-in user's phone and email, plus four toggles for linking social accounts.
 * initViews loads the existing bindings; each bound toggle is checked and gets its bind id as the
 * view tag, and only then are listeners attached. Checking a toggle starts a third-party login
 * through ShareManager, and the result returns via onComplete, onError or onCancel, which map the
 * party category back to a toggle and either add the bind on the server or uncheck it. Unchecking
 * asks for confirmation in dialog 1 and removes the bind named by the tag. While a change is
 * pending the toggle's listener is detached, so setChecked calls made to restore state do not loop
 * back.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.LogUtil;
import com.belnevia.msc.openapi.type.TSnsType;
import com.belnevia.msc.openapi.user.TSnsBind;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.openapi.user.TUserProfile;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.share.Credential;
import com.belnevia.share.ShareManager;
import com.belnevia.share.listener.OnLoginListener;
import com.belnevia.share.thirdparty.ThirdParty;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.utils.ToastUtils;

import java.util.List;

public class AccountSettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, OnLoginListener {
    TextView accountSettingsPhone;
    TextView accountSettingsEmail;
    @Inject
    TUserConfService.AsyncIface userConfService;
    CompoundButton accountSettingsThirdWeibo;
    CompoundButton accountSettingsThirdRenren;
    CompoundButton accountSettingsThirdQq;
    CompoundButton accountSettingsWeixin;
    @Inject
    Session session;
    String email;

    void initViews() {
        TUserProfile userProfile = session.getUserProfile();
        accountSettingsEmail.setText(userProfile.getEmail());
        accountSettingsPhone.setText(StringUtils.replacePhoneNo(userProfile.getMobile()));
        // Login results reach this activity's OnLoginListener methods until onDestroy clears the
        // listener.
        ShareManager.getInstance(this).setOnLoginListener(this);

        ProgressUtils.showProgress(this);

        // Listeners are attached only inside bindView, after the bindings arrive, so checking
        // bound toggles there starts no bind flow. The onError branch never calls bindView.
        userConfService.getSnsBinds(new Callback<List<TSnsBind>>() {
            @Override
            public void onComplete(List<TSnsBind> binds) {
                bindView(binds);
                ProgressUtils.hideProgress();
            }

            @Override
            public void onError(AppException e) {
                super.onError(e);
                ProgressUtils.hideProgress();
            }
        });

    }

    /**
     * Opens PhoneValidateBindActivity when the phone text is empty and PhoneValidateOldActivity
     * otherwise. Both are started for a result with request code 1.
     */
    void accountSettingsPhoneContainer() {
        String phone = accountSettingsPhone.getText().toString();

        if (TextUtils.isEmpty(phone))
            PhoneValidateBindActivity_.intent(this).startForResult(1);
        else
            PhoneValidateOldActivity_.intent(this).startForResult(1);
    }

    void accountSettingsEmailContainer() {
        ToastUtils.show(this, R.string.account_email_unsupported);
    }

    void accountSettingsPwdContainer() {
        PasswordSettingsActivity_.intent(this).start();
    }

    /**
     * On RESULT_OK the phone extra updates both the label and the session user's mobile. Any other
     * result changes nothing.
     */
    void onResultPhone(int result, Intent data) {
        if (result == Activity.RESULT_OK) {
            String mobile = data.getStringExtra("phone");
            accountSettingsPhone.setText(mobile);
            session.getSession().getUser().setMobile(mobile);
        }
    }

    /**
     * Follows the same pattern as onResultPhone, using the email extra.
     */
    void onResultEmail(int result, Intent data) {
        if (result == Activity.RESULT_OK) {
            String email = data.getStringExtra("email");
            accountSettingsEmail.setText(email);
            session.getSession().getUser().setEmail(email);
        }
    }

    /**
     * For each bind, the matching toggle gets the bind id as its tag, which removeSnsBind later
     * reads. Types other than the four listed are skipped.
     */
    private void bindView(final List<TSnsBind> snsBindList) {
        for (TSnsBind bind : snsBindList) {
            if (bind.getType() == TSnsType.WEIBO) {
                LogUtil.v("Msc", "bindView WEIBO:" + bind.getId());
                accountSettingsThirdWeibo.setTag(bind.getId());
                accountSettingsThirdWeibo.setChecked(true);
            } else if (bind.getType() == TSnsType.RENREN) {
                LogUtil.v("Msc", "bindView RENREN:" + bind.getId());
                accountSettingsThirdRenren.setTag(bind.getId());
                accountSettingsThirdRenren.setChecked(true);
            } else if (bind.getType() == TSnsType.QQ) {
                LogUtil.v("Msc", "bindView QQ:" + bind.getId());
                accountSettingsThirdQq.setTag(bind.getId());
                accountSettingsThirdQq.setChecked(true);
            } else if (bind.getType() == TSnsType.WEIXIN) {
                accountSettingsWeixin.setTag(bind.getId());
                accountSettingsWeixin.setChecked(true);
            }
        }
        accountSettingsThirdQq.setOnCheckedChangeListener(this);
        accountSettingsThirdRenren.setOnCheckedChangeListener(this);
        accountSettingsThirdWeibo.setOnCheckedChangeListener(this);
        accountSettingsWeixin.setOnCheckedChangeListener(this);
    }

    /**
     * Called only while a listener is attached, and bind detaches it straight away.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.v("Msc", "accountSettingsThirdWeibo:" + isChecked);
        bind(buttonView, isChecked);
    }


    /**
     * The toggle awaiting unbind confirmation. The dialog handlers and removeSnsBind act on it.
     */
    private CompoundButton mButtonView;

    /**
     * Detaching the listener first stops later setChecked calls from re-entering. Unchecking
     * remembers the toggle and opens confirmation dialog 1. Checking maps the toggle to a login
     * category: QQ 8, Renren 1, Weibo 32, Weixin 2. The ThirdParty overload of bind maps these
     * back.
     */
    private void bind(final CompoundButton buttonView, boolean isChecked) {
        buttonView.setOnCheckedChangeListener(null);
        if (!isChecked) {
            mButtonView = buttonView;
            showSncStyleDialog(1, getString(R.string.account_unbind_confirm), R.string.confirm_common, R.string.cancel_common);
        } else {
            int category = 0;
            if (accountSettingsThirdQq == buttonView) {
                category = 8;
                LogUtil.v("Msc", "qq");
            } else if (accountSettingsThirdRenren == buttonView) {
                category = 1;
                LogUtil.v("Msc", "renren");
            } else if (accountSettingsThirdWeibo == buttonView) {
                category = 32;
                LogUtil.v("Msc", "sina");
            } else if (accountSettingsWeixin == buttonView) {
                category = 2;
            }
            ShareManager.getInstance(this).login(category, this);
        }
    }

    @Override
    protected void onClickDialogPositiveButton(int requestCode) {
        // Confirming dialog 1 performs the unbind. The toggle stays unchecked and detached until
        // the server replies.
        switch (requestCode) {
            case 1:
                removeSnsBind();
                break;
        }
    }

    @Override
    protected void onClickDialogNegativeButton(int requestCode) {
        // Cancel re-checks the toggle before reattaching the listener, so restoring the state does
        // not start a login.
        switch (requestCode) {
            case 1:
                mButtonView.setChecked(true);
                mButtonView.setOnCheckedChangeListener(this);
                break;
        }
    }

    private void removeSnsBind() {

        ProgressUtils.showProgress(this);
        // The tag holds the bind id stored by bindView or by a successful addSnsBind.
        long snsId = (Long) mButtonView.getTag();
        LogUtil.v("Msc", "remove sns snsId:" + snsId);
        userConfService.removeSnsBind((Long) mButtonView.getTag(), new Callback<Void>() {
            @Override
            public void onComplete(Void aVoid) {
                LogUtil.v("Msc", "remove sns success.");
                // On success the toggle stays unchecked and starts listening again.
                mButtonView.setOnCheckedChangeListener(AccountSettingsActivity.this);
                ProgressUtils.hideProgress();
                ToastUtils.show(AccountSettingsActivity.this, R.string.account_unbind_success);
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);
                // On failure the toggle is re-checked while still detached, then reattached. Error
                // code 51 also shows the account_bind_conflict toast.
                mButtonView.setChecked(true);
                mButtonView.setOnCheckedChangeListener(AccountSettingsActivity.this);
                ProgressUtils.hideProgress();
                if (ex.getCode() == 51) {
                    ToastUtils.show(getApplicationContext(), R.string.account_bind_conflict);
                }
            }
        });
    }

    /**
     * Handles a login result. The party category selects the toggle and bind type, mirroring the
     * category mapping in the other bind. A failed or cancelled login unchecks the toggle and
     * reattaches its listener.
     */
    private void bind(final ThirdParty party, boolean isChecked) {
        final CompoundButton buttonView;
        TSnsType snsType = null;
        if (party.getCategory() == 8) {
            snsType = TSnsType.QQ;
            buttonView = accountSettingsThirdQq;
        } else if (party.getCategory() == 1) {
            snsType = TSnsType.RENREN;
            buttonView = accountSettingsThirdRenren;
        } else if (party.getCategory() == 32) {
            snsType = TSnsType.WEIBO;
            buttonView = accountSettingsThirdWeibo;
        } else if (party.getCategory() == 2) {
            snsType = TSnsType.WEIXIN;
            buttonView = accountSettingsWeixin;
        } else {
            buttonView = null;
        }
        if (!isChecked) {
            buttonView.setChecked(false);
            buttonView.setOnCheckedChangeListener(this);
        } else {
            // The bind carries the type, the party's token and its expiry, with getExpireIn
            // converted through Long.valueOf.
            TSnsBind tSnsBind = new TSnsBind();
            tSnsBind.setType(snsType);
            tSnsBind.setAccessToken(party.getToken());
            tSnsBind.setExpire(Long.valueOf(party.getExpireIn()));

            ProgressUtils.showProgress(this);

            final CompoundButton button = buttonView;
            userConfService.addSnsBind(tSnsBind, new Callback<TSnsBind>() {
                @Override
                public void onComplete(TSnsBind tSnsBind) {
                    LogUtil.v("Msc", "log addSnsBind:" + tSnsBind.getId());
                    // Storing the returned id as the tag lets a later uncheck remove this bind.
                    button.setTag(tSnsBind.getId());
                    button.setOnCheckedChangeListener(AccountSettingsActivity.this);
                    ProgressUtils.hideProgress();
                    ToastUtils.show(AccountSettingsActivity.this, R.string.account_bind_success);
                }

                @Override
                public void onError(AppException ex) {
                    super.onError(ex);
                    // On failure the toggle is unchecked while detached and then reattached, so no
                    // new login starts.
                    button.setChecked(false);
                    button.setOnCheckedChangeListener(AccountSettingsActivity.this);
                    ProgressUtils.hideProgress();
                }
            });
        }
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(3);
        titleBar.setTitleName(R.string.account_settings_title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding each activity result to ShareManager lets the third-party logins started by
        // bind complete.
        ShareManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onComplete(ThirdParty tp, Credential credential) {
        bind(tp, true);
    }

    @Override
    public void onError(ThirdParty tp, String error) {
        android.util.Log.e("Msc", "授权失败：" + error);
        bind(tp, false);
    }

    @Override
    public void onCancel(ThirdParty tp) {
        LogUtil.e("Msc", "授权取消");
        bind(tp, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listener set in initViews so ShareManager stops calling into this activity.
        ShareManager.getInstance(this).setOnLoginListener(null);
    }
}
