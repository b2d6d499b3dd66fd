/*
 * Holds the description editor of the post-question screen, where pictures can be inserted into
 * the text. Choosing a photo opens a menu, and the host activity runs the camera or the gallery.
 * The host then calls uploadImage with the bitmap and its file. After a successful upload, a
 * markdown image link is inserted at the cursor and shown as the bitmap through an ImageSpan.
 * getDescribe returns the plain text, so the host gets the markdown links, not the images.
 */
package com.belnevia.msc.qa.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.belnevia.msc.R;
import com.belnevia.msc.beans.UploadFileBean;
import com.belnevia.msc.fragments.BaseFragment;
import com.belnevia.msc.qa.activities.QaPostQuestionActivity;
import com.belnevia.msc.service.ImageUploadService;
import com.belnevia.msc.utils.DataParsingAdapter;
import com.belnevia.widget.dialog.MenuDialog;
import com.belnevia.widget.utils.DeviceUtil;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.EnviromentUtils;
import com.belnevia.widget.utils.ToastUtils;

import java.io.File;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EFragment(R.layout.frag_qa_question_describe)
public class QaQuestionDescribeFragment extends BaseFragment implements MenuDialog.OnMenuClick {


    @ViewById
    EditText editText;

    @Bean
    ImageUploadService imageUploadService;

    /**
     * Set in onAttach and used to start the camera or the gallery.
     */
    private QaPostQuestionActivity postQuestionActivity;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        postQuestionActivity = (QaPostQuestionActivity) activity;
    }


    // 选择照片
    @Click
    void choosePhoto() {
        // Without an SD card a toast is shown and no menu opens.
        if (!EnviromentUtils.checkSDCard()) {
            ToastUtils.show(getActivity(), R.string.chat_no_sdcard);
            return;
        }
        // The menu items come from R.array.take_photo, and the picked index is returned to
        // onMenuClickChanged.
        DialogUtil.showMenuDialog(getActivity(), R.array.take_photo, this);
    }

    @Override
    public void onMenuClickChanged(MenuDialog dialog, int index) {
        // Index 0 opens the camera and 1 the gallery, and any other index does nothing.
        switch (index) {
            case 0:
                postQuestionActivity.doCamera();
                break;
            case 1:
                postQuestionActivity.doGallery();
                break;
        }
    }

    /**
     * The progress dialog shown here is hidden either in onFailure or in insertImageToEditText.
     */
    public void uploadImage(final Bitmap bitmap, File fileOrigin) {

        DialogUtil.showProgressDialog(getActivity());
        imageUploadService.uploadImageSync(fileOrigin, "question", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The reply body is decoded with the platform default charset before the upload
                // bean is parsed from it.
                String result = new String(bytes);
                UploadFileBean imageUploadBean = DataParsingAdapter.obtainUploadBean(result);


                String host = imageUploadService.getHost();

                // The upload host and the returned id are joined with no separator. For example,
                // host "h/" and id "42" give "h/42".
                String realUrl = host + imageUploadBean.getId();

                // Builds markdown image syntax, ![name](url), with the uploaded file's name as the
                // alt text.
                String imageUrl = "![" + imageUploadBean.getName() + "](" + realUrl + ")";
                insertImageToEditText(imageUrl, bitmap);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                DialogUtil.hideProgressDialog();
                // Shows a fixed failure message after hiding the dialog, and the text is left
                // unchanged.
                ToastUtils.show(getActivity(), "插入图片失败");
            }
        });
    }

    void insertImageToEditText(String note, Bitmap bitmap) {
        DialogUtil.hideProgressDialog();
        // When the field already holds text, a newline goes in first so the image starts on its
        // own line.
        if (!TextUtils.isEmpty(editText.getText())) {
            editText.getText().insert(editText.getSelectionStart(), "\n");
        }
        BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
        // Sets the bounds to the bitmap's own size, since a drawable with no bounds set draws
        // nothing inside the span.
        bd.setBounds(0, 0, bd.getIntrinsicWidth(), bd.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(bd, ImageSpan.ALIGN_BOTTOM);
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(note);
        // The span covers the whole markdown string, so the link is drawn as the picture while the
        // text itself still holds the link.
        spannableString.setSpan(imageSpan, 0, note.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.append("\n");
        // The image text and a trailing newline go in at the current selection start.
        editText.getText().insert(editText.getSelectionStart(), spannableString);

    }

    public String getDescribe() {
        return "" + editText.getText().toString();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the fragment pauses.
        DeviceUtil.hideIME(getActivity(), editText);
    }
}
