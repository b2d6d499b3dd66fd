/*
 * Single-field editor for a profile value, chosen by the editType extra and prefilled from
 * content. Once the views are bound, the hint is set. Each text change updates the changed flag
 * and, for the three length-limited types, an over-limit badge whose tap opens a clear-text
 * dialog. The right title action validates with localCheck, then either returns the text at once
 * or first sends it to a user, user-config or pay service, putting it in a result intent under a
 * per-type key. Back with unsaved changes asks for confirmation first.
 */
package com.belnevia.msc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.R;
import com.belnevia.msc.core.beans.PushMsgBean;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.openapi.pay.TAccount;
import com.belnevia.msc.openapi.pay.TPayService;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.openapi.user.TUserForm;
import com.belnevia.msc.openapi.user.TUserService;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.IDCard;
import com.belnevia.widget.utils.StringStyleCheck;
import com.belnevia.widget.utils.ToastUtils;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EActivity(R.layout.activity_user_info_input)
public class UserInfoInputActivity extends BaseActivity {

    /**
     * Selects the validation, hint, length limit, title format and save path; the constant arrives
     * through the editType extra.
     */
    enum EDIT_TYPE {
        REAL_NAME, NICK_NAME, SIGNATURE, QQ, EMAIL, ID_NO
    }

    @Extra
    EDIT_TYPE editType;
    @Extra
    String titleName;
    /**
     * Starting text: it is set into the field and later compared with the field to tell whether
     * anything was edited, so it must not be null.
     */
    @Extra
    String content;
    @ViewById
    EditText edit_input;
    @ViewById
    TextView tv_overstep;
    @ViewById
    RelativeLayout layout_overstep;

    @Inject
    TUserConfService.AsyncIface userConfService;
    @Inject
    TUserService.AsyncIface userService;
    @Inject
    TPayService.AsyncIface payService;
    /**
     * True while the field differs from content; onBackPressed reads it to decide whether to
     * confirm leaving.
     */
    boolean blChanged = false;
    /**
     * Written only in afterViews; afterTextChange uses its own local limit instead.
     */
    private int max_length;
    private boolean blTextOverStep = false;
    /**
     * Number of characters over the limit, shown with a leading minus in tv_overstep.
     */
    private int overStepCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void afterViews() {
        edit_input.setText(content);
        // Places the caret after the prefilled text.
        edit_input.setSelection(content.length());
        // Limits are 30 for REAL_NAME, 10 for NICK_NAME and 50 for SIGNATURE; QQ and EMAIL get no
        // hint and no limit here.
        switch (editType) {
            case REAL_NAME:
                edit_input.setHint(R.string.real_name_hint);
                max_length = 30;
                break;
            case NICK_NAME:
                edit_input.setHint(R.string.nickname_hint);
                max_length = 10;
                break;
            case SIGNATURE:
                edit_input.setHint(R.string.signature_hint);
                max_length = 50;
                break;
            // ID_NO gets a hint only, so max_length keeps its default of 0.
            case ID_NO:
                edit_input.setHint("请输入您的身份证号码");
        }
    }

    @AfterTextChange(R.id.edit_input)
    void afterTextChange() {

        // Typing back to the original text clears the changed flag again.
        if (content.equals(edit_input.getText().toString())) {
            blChanged = false;
        } else {
            blChanged = true;
        }

        // This local copy repeats the limits from afterViews; 0 means no limit, which is the case
        // for QQ, EMAIL and ID_NO.
        int max_length = 0;
        switch (editType) {
            case REAL_NAME:
                max_length = 30;
                break;
            case NICK_NAME:
                max_length = 10;
                break;
            case SIGNATURE:
                max_length = 50;
                break;
        }

        if (max_length > 0) {

            if (edit_input.length() > max_length) {
                blTextOverStep = true;
                // Example: a 13-character nickname against a limit of 10 gives 3, shown as -3.
                overStepCount = edit_input.length() - max_length;
                layout_overstep.setVisibility(View.VISIBLE);
                tv_overstep.setText("-" + overStepCount);
            } else {
                blTextOverStep = false;
                // Dropping back to the limit or below hides the badge.
                layout_overstep.setVisibility(View.GONE);
            }
        }
    }

    @Click
    void btn_overstep() {
        showOneKeyCleanDialog();
    }

    @Click
    void tv_overstep() {
        showOneKeyCleanDialog();
    }

    private void showOneKeyCleanDialog() {
        // Dialog id 16 is matched in onClickDialogPositiveButton, where confirming clears the
        // field.
        showSncStyleDialog(16, R.string.clear_content_confirm, R.string.confirm_common, R.string.cancel_common);
    }

    @Override
    public void onBackPressed() {
        if (blChanged) {
            // Dialog id 17 confirms leaving; its positive button finishes without saving.
            showSncStyleDialog(17, R.string.edit_quit_confirm, R.string.confirm_common, R.string.cancel_common);
        } else {
            finish();
        }
    }

    @Override
    protected void onClickDialogPositiveButton(int dialogID) {
        // The ids come from the showSncStyleDialog calls in this class; other ids are ignored.
        switch (dialogID) {
            case 16:
                edit_input.setText("");
                break;
            case 17:
                finish();
                break;
        }
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);

        titleBar.setMode(7);

        // EMAIL shows titleName as it is; every other type wraps it in the edit_title_format
        // string.
        if (editType != EDIT_TYPE.EMAIL) {
            titleBar.setTitleName(getResources().getString(R.string.edit_title_format, titleName));
        } else {
            titleBar.setTitleName(titleName);
        }

        titleBar.setRightActionImage(R.drawable.ic_title_clear);
    }

    /**
     * Validates the current text for the selected type. SIGNATURE and ID_NO return from their own
     * checks, and QQ accepts an empty field. The remaining types match the text against the chosen
     * regular expression through StringStyleCheck.
     */
    private boolean localCheck() {
        String idNo = edit_input.getText().toString();
        String rule = null;
        switch (editType) {
            case NICK_NAME:
                // 2 to 10 characters, each a CJK ideograph from U+4E00 to U+9FA5, an ASCII letter,
                // a digit or an underscore; so "ab" passes and "a" fails.
                rule = "^[\u4e00-\u9fa5a-zA-Z0-9_]{2,10}+$";
                break;
            case SIGNATURE:
                // A signature is checked by length only: up to 50 characters passes.
                return edit_input.length() <= 50;
            case QQ:
                if (idNo.isEmpty())
                    return true;
                // A digit from 1 to 9 followed by 4 to 11 digits, so 5 to 12 digits from the
                // start; for example 10001 passes and 01234 fails.
                rule = "^[1-9]{1}[0-9]{4,11}";
                break;
            case EMAIL:
                // A local part of letters, digits, underscores, dots or hyphens, then an @, one or
                // more dot-terminated labels, and a final run of letters or digits.
                rule = "^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$";
                break;
        }
        // ID_NO leaves the switch with rule still null and is checked by IDCard instead.
        if (editType == EDIT_TYPE.ID_NO) {
            return IDCard.isIdValided(edit_input.getText().toString());
        }
        // REAL_NAME would arrive here with a null rule, but onRightActionChanged never calls
        // localCheck for it.
        return StringStyleCheck.checkStringStyle(idNo, rule);
    }

    @Override
    public void onRightActionChanged() {
        switch (editType) {
            // REAL_NAME skips validation and any service call; the text goes back to the caller
            // under realname.
            case REAL_NAME: {
                Intent intent = new Intent();
                intent.putExtra("realname", edit_input.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            case NICK_NAME:
                // Saving a nickname takes two requests: an availability check, then updateUser
                // only if the name is free. The result and finish wait for the second callback.
                if (localCheck()) {
                    // Built before the async calls and captured by the nested callback, so it
                    // holds the text as it was at tap time; the result extra, however, reads the
                    // field again when the update completes.
                    final TUserForm form = new TUserForm();
                    form.setName(edit_input.getText().toString());
                    userService.isUserNameUsed(edit_input.getText().toString(), new Callback<Boolean>() {
                        @Override
                        public void onComplete(Boolean aBoolean) {
                            if (aBoolean) {
                                ToastUtils.show(getApplicationContext(), R.string.error_nickname_used);
                            } else {
                                //保存修改昵称
                                userConfService.updateUser(form, new Callback<Void>() {
                                    @Override
                                    public void onComplete(Void aVoid) {
                                        ToastUtils.show(getApplicationContext(), R.string.modify_success);
                                        Intent intent = new Intent();
                                        intent.putExtra("nickname", edit_input.getText().toString());
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // An empty field gets its own message; any other failure counts as a format
                    // error.
                    if (edit_input.getText().toString().isEmpty()) {
                        ToastUtils.show(getApplicationContext(), R.string.nickname_empty);
                    } else {
                        ToastUtils.show(getApplicationContext(), R.string.nickname_format_error);
                    }
                }
                break;
            case SIGNATURE:
                // Passes at 50 characters or fewer; longer text is rejected before any request is
                // sent.
                if (localCheck()) {
                    final TUserForm form = new TUserForm();
                    form.setSign(edit_input.getText().toString());
                    userConfService.updateUser(form, new Callback<Void>() {
                        @Override
                        public void onComplete(Void aVoid) {
                            ToastUtils.show(getApplicationContext(), R.string.modify_success);
                            Intent intent = new Intent();
                            intent.putExtra("signature", edit_input.getText().toString());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                } else {
                    ToastUtils.show(getApplicationContext(), R.string.real_name_format_error);
                }
                break;
            case QQ:
                // QQ is checked only locally and returned under qq; no service is called.
                if (localCheck()) {
                    ToastUtils.show(getApplicationContext(), R.string.modify_success);
                    Intent intent = new Intent();
                    intent.putExtra("qq", edit_input.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.show(getApplicationContext(), R.string.signature_too_long);
                }
                break;
            case EMAIL:
                // Email is saved through updateUser and returned under email once the call
                // completes.
                if (localCheck()) {
                    TUserForm form = new TUserForm();
                    form.setEmail(edit_input.getText().toString());
                    userConfService.updateUser(form, new Callback<Void>() {
                        @Override
                        public void onComplete(Void aVoid) {
                            ToastUtils.show(getApplicationContext(), R.string.modify_success);
                            Intent intent = new Intent();
                            intent.putExtra("email", edit_input.getText().toString());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                } else {
                    ToastUtils.show(getApplicationContext(), R.string.qq_format_error);
                }
                break;
            case ID_NO:
                // The ID number is saved on the pay account through updateAccount, not on the user
                // form, and returned under id_no.
                if (localCheck()) {
                    TAccount account = new TAccount();
                    account.setIdNo(edit_input.getText().toString());
                    payService.updateAccount(account, new Callback<TAccount>() {
                        @Override
                        public void onComplete(TAccount o) {
                            ToastUtils.show(getApplicationContext(), R.string.modify_success);
                            Intent intent = new Intent();
                            intent.putExtra("id_no", edit_input.getText().toString());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                } else {
                    ToastUtils.show(getApplicationContext(), "为保障提现安全，请填写正确的身份照号码");
                }
                break;
        }
    }

    /**
     * This screen does nothing with pushes passed to this hook.
     */
    @Override
    protected void handlePushReceive(Intent intent, PushMsgBean pushMsgBean, List<String> paramsList) {
    }
}
