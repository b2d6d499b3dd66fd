package com.belnevia.msc.activities;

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

    /**
     * Option 0 picks a single entry from the "resume.cert" dictionary (request 1). Option 1 takes
     * free text of up to 20 characters (request 3).
     */
    private void showCertDialog() {
        DialogUtil.showMenuDialog(this, 2131361798,
                new MenuDialog.OnMenuClick() {
                    @Override
                    public void onMenuClickChanged(MenuDialog menuDialog,
                                                   int which) {
                        if (which == 0) {
                            MultiSelectActivity_.intent(CertManagerActivity.this).title(getString(2131099694)).singleChoose(true).dictConstant("resume.cert").startForResult(1);
                        } else if (which == 1) {
                            InputActivity_.intent(CertManagerActivity.this).titleName(getString(2131099695)).maxNum(20)
                                    .hintString(getString(2131099694)).maxToastString(getString(2131099751, 20)).startForResult(3);
                        }
                    }
                });
    }

    /**
     * A cert picked from the dictionary that is already present is rejected with a toast and
     * nothing is saved.
     */
    void certResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String cert = data.getStringExtra("data");
            if (!realUser.getCerts().contains(cert)) {
                realUser.getCerts().add(cert);
                updateUser();
            } else {
                ToastUtils.show(this, getString(2131099901));
            }
        }
    }

    /**
     * Typed certs are added and saved without the duplicate check used for dictionary picks.
     */
    void newResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String cert = data.getStringExtra("data");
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
        getTitleBar().setTitleName(2131099752);
    }

    @Override
    public void onLeftActionChanged() {
        finish();
    }

    /**
     * Removes the first equal cert and saves the user.
     */
    public void onEvent(String cert) {
        realUser.getCerts().remove(cert);
        updateUser();
    }

}
