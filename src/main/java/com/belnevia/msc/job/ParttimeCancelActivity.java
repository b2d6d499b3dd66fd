/*
 * Cancels an order. The user gives a reason of 5 to 200 characters and a reason type (0 or 1, set
 * by the two check rows), then submits from the title bar. This calls parttimeService.cancel, and
 * on success sends a refreshOrder local broadcast and closes. Going back with text typed asks for
 * confirmation before discarding it.
 */
package com.belnevia.msc.job;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.inject.Inject;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.utils.ToastUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "acitivity_parttime_cancel")
public class ParttimeCancelActivity extends BaseActivity
{
    @Inject
    TParttimeService.AsyncIface parttimeService;

    /**
     * The title bar shows this when set, and a fixed cancel title when it is empty.
     */
    @Extra("title")
    String title;
    @Extra("orderId")
    long orderId;

    @ViewById(R.id.et_reason)
    EditText inputView;
    @ViewById(R.id.iv_check_self)
    ImageView iv_check_self;
    @ViewById(R.id.iv_check_emp)
    ImageView iv_check_emp;

    /**
     * Starts at 0, which matches self_reason; clickEmpReason sets it to 1. The value is sent as-is
     * with the cancel request.
     */
    private int reasonId = 0;

    @Override
    protected void initTitleBar(TitleBar titleBar)
    {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        if (StringUtils.isEmpty(title))
        {
            titleBar.setTitleName(R.string.orderdetail_for_cancel);
        }
        else
        {
            titleBar.setTitleName(title);
        }
        titleBar.showRightText();
        titleBar.setRightButtonText(R.string.common_submit);
    }

    @Override
    public void onRightActionChanged()
    {
        // Nothing is sent unless the text length passes localCheck; the progress dialog is shown
        // only for a real request.
        if (localCheck())
        {
            DialogUtil.showProgressDialog(this);
            parttimeService.cancel(orderId, inputView.getText().toString(), reasonId, new Callback<Void>()
            {

                @Override
                public void onComplete(Void result)
                {
                    DialogUtil.hideProgressDialog();
                    ToastUtils.show(getApplicationContext(), "成功取消");
                    // Other screens listening for this action can reload their order lists before
                    // this one closes.
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.belnevia.msc.action.refreshOrder"));
                    finish();
                }

                @Override
                public void onError(Exception ex)
                {
                    super.onError(ex);
                    // On failure the screen stays open with the text kept, so the user can retry.
                    DialogUtil.hideProgressDialog();
                }
            });
        }
    }

    @Override
    public void onBackPressed()
    {
        // Only typed text triggers the confirm dialog with id 1; an empty field closes at once.
        if (inputView.getText().length() > 0)
        {
            showSncStyleDialog(1, R.string.confirm_give_up_cancel, R.string.affirm, R.string.cancel);
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onClickDialogPositiveButton(int dialogId)
    {
        switch (dialogId)
        {
        // Id 1 is the discard-text dialog opened in onBackPressed; confirming it closes without
        // cancelling the order.
        case 1:
            finish();
            break;
        }
    }

    private boolean localCheck()
    {
        // A length of 4 is rejected and 5 passes; 200 passes and 201 is rejected.
        if (inputView.getText().length() < 5)
        {
            ToastUtils.show(getApplicationContext(), getString(R.string.inputCancelJobReason));
        }
        else if (inputView.getText().length() > 200)
        {
            ToastUtils.show(getApplicationContext(), getString(R.string.inputCancelJobReasonMus200));
        }
        else
            return true;

        return false;
    }

    @Click(R.id.self_reason)
    void clickSelfReason()
    {
        // Tapping the option already selected does nothing, so the hint is not reset.
        // clickEmpReason below follows the same pattern.
        if (reasonId != 0)
        {
            iv_check_self.setImageResource(R.drawable.icon_cancel_checked);
            iv_check_emp.setImageResource(R.drawable.icon_cancel_check);
            reasonId = 0;
            inputView.setHint(R.string.please_self_input);
        }
    }

    @Click(R.id.emp_reason)
    void clickEmpReason()
    {
        if (reasonId != 1)
        {
            iv_check_self.setImageResource(R.drawable.icon_cancel_check);
            iv_check_emp.setImageResource(R.drawable.icon_cancel_checked);
            reasonId = 1;
            inputView.setHint(R.string.please_emp_input);
        }
    }
}
