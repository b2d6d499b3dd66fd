/*
 * Manages the certificate list of the inherited realUser. The add action offers either picking a
 * certificate from the "resume.cert" dictionary or typing one. Results and delete events change
 * realUser.getCerts() and then call updateUser. handleData redraws the list from a user through
 * tagManagerService.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.app.Activity;
import android.content.Intent;

import com.belnevia.msc.openapi.user.TRealUser;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.dialog.MenuDialog;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.ToastUtils;

public class CertManagerActivity extends TagManagerBaseActivity {

    void addClick() {
        showCertDialog();
    }

    private void showCertDialog() {
        DialogUtil.showMenuDialog(this, R.array.cert_add_menu,
                new MenuDialog.OnMenuClick() {
                    @Override
                    public void onMenuClickChanged(MenuDialog menuDialog,
                                                   int which) {
                        // Menu index 0 opens a single-choice picker started with request code 1.
                        // Index 1 opens text input with maxNum 20 and a matching over-limit toast,
                        // started with request code 3.
                        if (which == 0) {
                            MultiSelectActivity_.intent(CertManagerActivity.this).title(getString(R.string.resume_certificate)).singleChoose(true).dictConstant("resume.cert").startForResult(1);
                        } else if (which == 1) {
                            InputActivity_.intent(CertManagerActivity.this).titleName(getString(R.string.resume_certificate_add)).maxNum(20)
                                    .hintString(getString(R.string.resume_certificate)).maxToastString(getString(R.string.input_max_count, 20)).startForResult(3);
                        }
                    }
                });
    }

    void certResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String cert = data.getStringExtra("data");
            // A certificate already in the list is not added again; instead the user gets a toast
            // and no update is sent.
            if (!realUser.getCerts().contains(cert)) {
                realUser.getCerts().add(cert);
                updateUser();
            } else {
                ToastUtils.show(this, getString(R.string.certificate_exists));
            }
        }
    }

    void newResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String cert = data.getStringExtra("data");
            // Unlike certResult, no duplicate check is made before adding here.
            realUser.getCerts().add(cert);
            updateUser();
        }
    }

    @Override
    void handleData(TRealUser user) {
        adapter.setList(tagManagerService.getWrapperCertList(user));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        getTitleBar().setMode(3);
        getTitleBar().setTitleName(R.string.certificate_manage_title);
    }

    @Override
    public void onLeftActionChanged() {
        finish();
    }

    /**
     * A String posted on the default EventBus is taken as a certificate to delete, and the user is
     * updated after the removal.
     */
    public void onEvent(String cert) {
        realUser.getCerts().remove(cert);
        updateUser();
    }

}
