/*
 * Writes an answer to question qid and publishes it. The answer text is limited to 1 to 5000
 * characters, sent with a markdown marker prefix and the anonymity flag, and on success the
 * TAnswer is returned as extra "answer" with RESULT_OK. Picking a photo first checks for an SD
 * card, then the menu choice starts the camera or the gallery. onReturnBitmap uploads the picture
 * and inserts a markdown image placeholder that shows the bitmap as a preview. After any text
 * change, leaving asks for confirmation in dialog 1.
 */
package com.belnevia.msc.qa.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.inject.Inject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.beans.UploadFileBean;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.openapi.question.TAnswer;
import com.belnevia.msc.openapi.question.TQuestionService;
import com.belnevia.msc.service.ImageUploadService;
import com.belnevia.msc.utils.DataParsingAdapter;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.dialog.MenuDialog;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.EnviromentUtils;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.ToastUtils;

import java.io.File;

import org.apache.http.Header;

public class QaPostAnswerActivity extends BaseActivity implements MenuDialog.OnMenuClick {

    CheckBox anonymousCheckBox;
    EditText editText;
    ImageUploadService imageUploadService;
    long qid;
    @Inject
    TQuestionService.AsyncIface questionService;

    /**
     * Becomes true on the first text change and never goes back to false, so even an edit that is
     * later deleted still triggers the exit prompt.
     */
    private boolean blShowNoticeBeforeExit = false;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setTitleName(R.string.qa_post_answer_title);
        titleBar.showRightText();
        titleBar.setRightButtonText(R.string.qa_publish);
    }

    @Override
    public void onLeftActionChanged() {
        if (blShowNoticeBeforeExit) {
            // Dialog id 1 is matched in onClickDialogPositiveButton, where confirming finishes the
            // activity.
            showSncStyleDialog(1, R.string.notice, R.string.ok, R.string.cancel);
        } else {
            finish();
        }
    }

    void afterTextChange() {
        blShowNoticeBeforeExit = true;
    }

    @Override
    protected void onClickDialogPositiveButton(int id) {
        switch (id) {
            case 1:
                finish();
                break;
        }

    }

    @Override
    public void onRightActionChanged() {
        if (checkInput()) {
            ProgressUtils.showProgress(this);
            // The editor text includes the image placeholders, since their spans only change how
            // they are displayed. The placeholders are therefore posted as markdown image links.
            String content = editText.getText().toString();
            questionService.postAnswer(qid, "<!--md-->\n" + content,
                    anonymousCheckBox.isChecked(), new Callback<TAnswer>() {
                        @Override
                        public void onComplete(TAnswer tAnswer) {
                            ProgressUtils.hideProgress();
                            Intent intent = new Intent();
                            intent.putExtra("answer", tAnswer);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onError(AppException ex) {
                            super.onError(ex);
                            ProgressUtils.hideProgress();
                        }
                    });
        }
    }

    /**
     * Empty text and text longer than 5000 characters each show a toast and return false. For
     * example, 5000 characters pass and 5001 are rejected.
     */
    private boolean checkInput() {
        boolean blOk = false;
        String inputString = editText.getText().toString();
        if (TextUtils.isEmpty(inputString)) {
            ToastUtils.show(getApplicationContext(), R.string.qa_answer_can_not_be_empty);
        } else if (inputString.length() > 5000) {
            ToastUtils.show(getApplicationContext(), "您输入的内容太长了，控制在5000字以内");
        } else {
            blOk = true;
        }
        return blOk;
    }

    void choosePhoto() {
        if (!EnviromentUtils.checkSDCard()) {
            ToastUtils.show(getApplicationContext(), R.string.plz_insert_sd);
        } else {
            // 显示对话框
            DialogUtil.showMenuDialog(this, R.array.msc_action, this);
        }
    }

    @Override
    public void onReturnBitmap(String strUri, ImageView imageView, final Bitmap bitmap, final File file) {
        // The progress dialog shown here is hidden either in insertImageToEditText after success
        // or in onFailure.
        DialogUtil.showProgressDialog(this);
        uploadImage(bitmap, file);
    }

    /**
     * 上传图片
     */
    void uploadImage(final Bitmap bitmap, File file) {
        imageUploadService.uploadImageSync(file, "question", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The response body is parsed into an upload bean, and a markdown image link is
                // built from the host and file id. For example, name a.jpg, host h/ and id 42 give
                // ![a.jpg](h/42).
                String response = new String(responseBody);
                UploadFileBean fileBean = DataParsingAdapter.obtainUploadBean(response);
                String host = imageUploadService.getHost();
                String placeHolder = "![" + fileBean.getName() + "](" + host + fileBean.getId() + ")";
                insertImageToEditText(placeHolder, bitmap);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                DialogUtil.hideProgressDialog();
                ToastUtils.show(getApplicationContext(), "图片上传失败");
            }
        });
    }

    /**
     * 将图片占位符插入EditText
     */
    void insertImageToEditText(String placeHolder, Bitmap bitmap) {
        DialogUtil.hideProgressDialog();

        // A newline goes in first only when the editor already has text, so the image starts a new
        // line.
        if (!TextUtils.isEmpty(editText.getText())) {
            editText.getText().insert(editText.getSelectionStart(), "\n");
        }

        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        // The span covers the whole placeholder, so the user sees the bitmap while the markdown
        // text stays in the Editable that is posted.
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);

        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(placeHolder);
        spannable.setSpan(span, 0, placeHolder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.append("\n");

        editText.getText().insert(editText.getSelectionStart(), spannable);
    }

    @Override
    public void onMenuClickChanged(MenuDialog menuDialog, final int which) {
        // Position 0 starts the camera and 1 the gallery. Any other position does nothing.
        switch (which) {
            case 0:
                doCamera();
                break;
            case 1:
                doGallery();
                break;
        }
    }
}
