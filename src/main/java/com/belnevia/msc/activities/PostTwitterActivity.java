/*
 * Provides the compose screen that either posts a new tweet to a board or replies with a comment
 * on a business object, as chosen by the operationType extra. Each text change is checked against
 * a length limit. Picked or captured images are compressed and kept in uploadFiles, which also
 * drives the thumbnail strip and the add-picture button that sits at its end. Publishing from the
 * title bar checks the network, the length and emptiness, uploads any images to get server ids,
 * then sends the text and ids through the tweet or comment service and finishes with the result.
 * The emoji panel and the at-friend and topic pickers insert text at the cursor, and request codes
 * 111 to 114 route each picker's result back here.
 */
package com.belnevia.msc.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.activities.imagebrowser.GalleryActivity;
import com.belnevia.msc.activities.imagebrowser.GalleryActivity_;
import com.belnevia.msc.activities.imagepicker.ImageAlbumsActivity_;
import com.belnevia.msc.beans.UploadFileBean;
import com.belnevia.msc.core.Constants;
import com.belnevia.msc.core.beans.PushMsgBean;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.LogUtil;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.openapi.comment.TComment;
import com.belnevia.msc.openapi.comment.TCommentService;
import com.belnevia.msc.openapi.tweet.TTweet;
import com.belnevia.msc.openapi.tweet.TTweetService;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.service.ImageUploadService;
import com.belnevia.msc.utils.DataParsingAdapter;
import com.belnevia.msc.views.AttachmentsView;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.R;
import com.belnevia.widget.dialog.MenuDialog;
import com.belnevia.widget.emoji.Emoji;
import com.belnevia.widget.emoji.EmojiConversionUtil;
import com.belnevia.widget.emoji.EmojiLayout;
import com.belnevia.widget.utils.BitmapUtils;
import com.belnevia.widget.utils.DecodeUtils;
import com.belnevia.widget.utils.DeviceUtil;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.EnviromentUtils;
import com.belnevia.widget.utils.NetWorkUtil;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * The activity is its own listener for the photo-source menu and the emoji panel, so menu picks
 * and emoji taps call back into the methods below.
 */
@EActivity
public class PostTwitterActivity extends BaseActivity implements MenuDialog.OnMenuClick, EmojiLayout.OnCorpusSelectedListener {

    /**
     * POST sends a tweet to boardId. REPLY sends a comment on tBiz and bizId, and afterViews
     * limits it to 500 characters and one image.
     */
    public enum OperationType {
        POST, REPLY
    };

    /**
     * Tracks which input panel is showing. The expression button toggles it, and a touch on the
     * input or onStop resets it to SOFT.
     */
    enum KeyBoardType {
        SOFT, EMOJI
    };

    /**
     * Side length in pixels of each thumbnail cell, so that three cells fit across the screen.
     */
    private int viewSize;
    /**
     * This is static, so the value afterViews sets (3000 or 500) is shared by every instance of
     * this activity.
     */
    private static int MAX_LENGTH = 3000;
    private ImageView btnAddPic;

    @ViewById(R.id.edit_input)
    EditText edit_input;
    @ViewById
    ImageButton btn_topic;
    @ViewById
    ImageButton btn_at;
    @ViewById
    ImageButton btn_expression;
    @ViewById
    ImageButton btn_overstep;
    @ViewById
    TextView tv_overstep;
    @ViewById
    RelativeLayout layout_overstep;
    @ViewById
    AttachmentsView atts_view;
    @ViewById
    EmojiLayout emoji_view;

    @DimensionPixelSizeRes
    int post_image_item_margin;
    @DimensionPixelSizeRes
    int post_layout_screen_margin;

    @Bean
    ImageUploadService imageUploadService;
    @App
    MscApplication application;


    String comeFromView = "";

    /**
     * Set to 9 or 1 in afterViews. It decides whether the add-picture button is shown and whether
     * an album selection is accepted.
     */
    private int IMAGE_MAX_LIMIT = 9;
    /**
     * The number of characters past MAX_LENGTH, shown as a negative count in tv_overstep.
     */
    private int overStepCount = 0;
    /** 标识输入的文本是否超过最大限制字数 */
    private boolean blTextOverStep = false;
    /**
     * Set by any text change or image addition. Once set, pressing back asks for confirmation
     * instead of closing.
     */
    private boolean blShowNoticeBeforeExit = false;
    private KeyBoardType keyboardType = KeyBoardType.SOFT;


    @Bean
    DisplayOption displayOption;

    @Extra
    String firstApplyParttimePrefillString;
    @Extra
    OperationType operationType;
    @Extra
    long boardId;

    @Extra
    TBiz tBiz;

    @Extra
    String topic;
    @Extra
    String textString;
    @Extra
    String hintString;

    @Extra
    long bizId;

    @Inject
    TTweetService.AsyncIface tweetService;

    @Inject
    TCommentService.AsyncIface commentService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Example: with screenWidth 1080 and margins of 8 and 16, the size is (1080 - 24 * 2) / 3
        // = 344.
        viewSize = (application.screenWidth - (post_image_item_margin + post_layout_screen_margin) * 2) / 3;

    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.showRightText();
        titleBar.setRightButtonText(R.string.post_publish);

        // Replies on a tweet, activity, post or answer, replies on a comment, and everything else
        // each get their own title.
        if (tBiz == TBiz.TWEET || tBiz == TBiz.ACTIVITY || tBiz == TBiz.POST || tBiz == TBiz.ANSWER) {
            titleBar.setTitleName(R.string.tweet_reply_title);
        } else if (tBiz == TBiz.COMMENT) {
            titleBar.setTitleName(R.string.tweet_reply);
        } else {
            titleBar.setTitleName(R.string.tweet_post_title);
        }
    }

    @Override
    public void onBackPressed() {
        // Dialog type 17 is the quit confirmation, and onClickDialogPositiveButton finishes on it.
        if (blShowNoticeBeforeExit) {
            showSncStyleDialog(17, R.string.tweet_quit_confirm, R.string.confirm_common, R.string.cancel_common);
        } else {
            finish();
        }
    }

    /**
     * Cancel needs no action for either dialog, so the screen stays as it is.
     */
    @Override
    protected void onClickDialogNegativeButton(int dialogType) {}

    /**
     * 至此，开始上传图片，然后上传内容
     */
    @Override
    public void onRightActionChanged() {
        // With no network nothing is disabled or sent, and only a toast is shown.
        if (!NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(getApplicationContext(), R.string.no_network);
        } else {
            // The publish action is disabled for 500 ms in every branch, so quick repeated taps
            // are ignored.
            mTitleBar.setRightActionEnable(false);
            if (blTextOverStep) {
                ToastUtils.show(application, getResources().getString(R.string.tweet_max_length, MAX_LENGTH));
            } else if (uploadFiles.isEmpty() && edit_input.getText().toString().isEmpty()) {
                ToastUtils.show(application, R.string.comment_content_empty);
            } else {
                postTweetIfHavePhotos();
            }

            mTitleBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTitleBar.setRightActionEnable(true);
                }
            }, 500);
        }
    }

    /**
     * 检测所选图片大小，如果超过300k，那么提示压缩中
     */
    private void postTweetIfHavePhotos() {
        // The total size decides only which progress message is shown; the upload path is the same
        // either way.
        if (fileSizeOverstep()) {
            ProgressUtils.showProgress(this, R.string.tweet_uploading_image);
        } else {
            ProgressUtils.showProgress(this, R.string.tweet_posting);
        }

        if(uploadFiles.isEmpty()){
            // Only new tweets without images need more than 5 characters. For example, "hello" (5)
            // is rejected and "hello!" (6) is sent. Replies have no minimum.
            if(edit_input.length()<=5 && operationType == OperationType.POST){
                ToastUtils.show(getApplicationContext(), R.string.tweet_too_short);
                ProgressUtils.hideProgress();
            }else{
                postTweet(null);
            }
        }else{
            uploadImages();
        }

    }

    /**
     * Sums the sizes of the files in uploadFiles, which may be compressed copies. Example: three
     * files of 102400 bytes total 307200, which meets 1024 * 300, so the method returns true.
     */
    private boolean fileSizeOverstep() {
        if (uploadFiles.isEmpty()) {
            return false;
        } else {
            long sum = 0;
            for (File file : uploadFiles.values()) {
                sum += file.length();
            }
            return sum >= 1024 * 300;
        }
    }

    /**
     * Reset to true before each upload run and cleared by any onFailure callback. It is read once,
     * after the loop has issued every upload.
     */
    private boolean blUploadSuccess;
    void uploadImages() {
        List<File> files = new ArrayList<File>();
        // The files are copied in uploadFiles insertion order, which is the order they are shown
        // on screen.
        files.addAll(uploadFiles.values());

        /** 上传的文件id */
        final List<Long> fileIds = new ArrayList<Long>();
        blUploadSuccess = true;

        for (File file : files) {
            // Each success parses the JSON response into an UploadFileBean and appends its id, so
            // fileIds follows the order in which callbacks arrive.
            imageUploadService.uploadImageSync(file, "tweet", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String json = new String(responseBody);
                    UploadFileBean uploadBean = DataParsingAdapter.obtainUploadBean(json);
                    fileIds.add(uploadBean.getId());
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ProgressUtils.hideProgress();
                    blUploadSuccess = false;
                }
            });
        }

        // Only a run with no failure goes on to post. A failure has already hidden the progress in
        // onFailure.
        if (blUploadSuccess) {
            postTweetAfterUploadImages(fileIds);
        } else {
            showToast(R.string.record_too_short);
        }
    }

    void showToast(int id) {
        ToastUtils.show(getApplicationContext(), id);
    }

    /**
     * 上传完图片之后，发表推文
     * 
     * @param fileIds
     *            图片在服务器上的id
     */
    void postTweetAfterUploadImages(List<Long> fileIds) {
        postTweet(fileIds);
    }

    /**发表推文*/
    private void postTweet(List<Long> fileIds) {

        if (fileIds != null) {
            Log.d("Msc", fileIds.toString());
        }
        // A POST goes to the tweet service and any other type goes to the comment service. fileIds
        // is null when no image was attached.
        if (operationType == OperationType.POST) {
            // 调用接口发送请求
            tweetService.postTweet(edit_input.getText().toString(), fileIds, null, boardId,
                    new com.belnevia.msc.core.client.Callback<TTweet>() {

                        // On error only the progress is hidden. The activity stays open with its
                        // text and images, so the user can publish again.
                        @Override
                        public void onError(AppException ex) {
                            ProgressUtils.hideProgress();
                        }

                        @Override
                        public void onComplete(TTweet result) {
                            // A positive point value earned by the post is shown in a toast before
                            // leaving.
                            if (result.getPoint() > 0) {
                                ToastUtils.showSuper(PostTwitterActivity.this, getString(R.string.tweet_post_point, result.getPoint()));
                            }

                            // 作为发送推文的通知广播
                            Intent intent = new Intent("action_post_tweet");
                            intent.putExtra("data_result", result);
                            intent.putExtra("comeFromView", comeFromView);
                            intent.setPackage(getPackageName());
                            sendBroadcast(intent);

                            // 判断是否是申请兼职时发的Tweet
                            if (!TextUtils.isEmpty(firstApplyParttimePrefillString)) {
                                // 跳转到动态
                                String feedUrl = "msc://board/" + Constants.PARTTIME_BOARD_ID;
                                UriActivity_.intent(PostTwitterActivity.this).uri(feedUrl).start();
                                ProgressUtils.hideProgress();
                                finish();
                                return;
                            }

                            ProgressUtils.hideProgress();
                            // Otherwise the new tweet is returned to the caller as an RESULT_OK
                            // result.
                            Intent result_intent = new Intent();
                            result_intent.putExtra("tweet", result);
                            setResult(RESULT_OK, result_intent);
                            finish();
                        }
                    });
        } else {
            // tBiz must be non-null here, because toString is called on it before the request.
            LogUtil.d("PostTwitter", "TBiz: " + tBiz.toString());
            commentService.postComment(tBiz, bizId, edit_input.getText().toString(), fileIds, new com.belnevia.msc.core.client.Callback<TComment>() {

                @Override
                public void onError(AppException ex) {
                    LogUtil.d("PostTwitter", "error: " + ex.getCode());
                    ProgressUtils.hideProgress();
                }

                @Override
                public void onComplete(TComment result) {
                    // The result is null-checked here, unlike in the tweet branch, before its
                    // points are read.
                    if (result != null && result.getPoint() > 0) {
                        ToastUtils.showSuper(PostTwitterActivity.this, getString(R.string.tweet_reply_point, result.getPoint()));
                    }

                    ProgressUtils.hideProgress();
                    Log.d("PostTwitter", "回复成功 ");
                    Intent intent = new Intent();
                    intent.putExtra("comment", result);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

    }

    @TextChange(R.id.edit_input)
    void afterTextChange() {
        // Any edit, even clearing the text, arms the exit confirmation.
        blShowNoticeBeforeExit = true;

        // 计算出超过多少字符
        if (edit_input.length() > MAX_LENGTH) {
            blTextOverStep = true;
            overStepCount = edit_input.length() - MAX_LENGTH;
            layout_overstep.setVisibility(View.VISIBLE);
            tv_overstep.setText("-" + overStepCount);
        } else {
            blTextOverStep = false;
            layout_overstep.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The emoji panel is closed when the screen stops, so it does not come back open.
        if (keyboardType == KeyBoardType.EMOJI) {
            hideEmojiKeyboard();
            keyboardType = KeyBoardType.SOFT;
        }
    }

    @Click
    void btn_at() {
        // The result comes back as request 112, and onPickFriendResult inserts the mention.
        AtFriendActivity_.intent(this).optionType(AtFriendActivity.OptionType.AT).startForResult(112);
    }

    @Click
    void btn_expression() {
        // Toggles between the two panels. The state is stored after each show or hide so the next
        // tap flips it again.
        if (keyboardType == KeyBoardType.EMOJI) {
            hideEmojiKeyboard();
            keyboardType = KeyBoardType.SOFT;
        } else {
            showEmojiKeyboard();
            keyboardType = KeyBoardType.EMOJI;
        }
    }

    @Click
    void btn_topic() {
        // The result comes back as request 114, and onChooseTopicResult inserts the topic.
        TopicCreateActivity_.intent(this).startForResult(114);

    }

    private void showEmojiKeyboard() {
        // The soft keyboard is hidden first, and the panel appears 50 ms later so the two do not
        // show at the same time.
        DeviceUtil.hideIME(getApplicationContext(), edit_input);
        emoji_view.postDelayed(new Runnable() {

            @Override
            public void run() {
                emoji_view.setVisibility(View.VISIBLE);
            }
        }, 50);

        btn_expression.setImageResource(R.drawable.ic_expression);
    }

    private void hideEmojiKeyboard() {
        emoji_view.setVisibility(View.GONE);
        // The panel is removed at once, and the keyboard is requested on the next view post, after
        // that change.
        emoji_view.post(new Runnable() {

            @Override
            public void run() {
                DeviceUtil.showIME(getApplicationContext(), edit_input);
            }
        });
        btn_expression.setImageResource(R.drawable.ic_keyboard);
    }

    @Click
    void btn_overstep() {
        // Both the overstep icon and its count open the same clear-text confirmation.
        showOneKeyCleanDialog();
    }

    @Click
    void tv_overstep() {
        showOneKeyCleanDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the activity leaves the foreground.
        DeviceUtil.hideIME(application, edit_input);
    }

    private void showOneKeyCleanDialog() {
        // Dialog type 16 is the clear-text confirmation.
        showSncStyleDialog(16, R.string.clear_content_confirm, R.string.confirm_common, R.string.cancel_common);
    }

    @Override
    protected void onClickDialogPositiveButton(int dialogType) {
        // 17 closes the screen and 16 empties the input, which in turn fires afterTextChange and
        // hides the overstep bar.
        switch (dialogType) {
        case 17:
            finish();
            break;
        case 16:
            edit_input.setText("");
            break;
        }
    }

    @AfterViews
    void afterViews() {
        // Sets the limits, hint and topic button for each mode before any text or image is added.
        if (operationType == OperationType.POST) {
            IMAGE_MAX_LIMIT = 9;
            MAX_LENGTH = 3000;
            edit_input.setHint(R.string.tweet_input_hint);
            btn_topic.setVisibility(View.VISIBLE);
        } else {
            MAX_LENGTH = 500;// 评论 只能是500
            btn_topic.setVisibility(View.INVISIBLE);
            IMAGE_MAX_LIMIT = 1;// don't allow to add more than one picture in a comment

            if (hintString != null && !hintString.isEmpty()) {
                edit_input.setHint(hintString);
            } else {
                edit_input.setHint(R.string.tweet_input_hint);
            }

        }

        // Preset text is placed first and the cursor is moved to its end.
        if (!TextUtils.isEmpty(textString)) {
            edit_input.setText(textString);
            edit_input.setSelection(edit_input.getText().length());
        }

        atts_view.setChildViewSize(viewSize);

        // The add-picture button is built in code, and it is always the last item in atts_view
        // while it is shown.
        btnAddPic = new ImageView(getApplicationContext());
        btnAddPic.setOnClickListener(new View.OnClickListener() {

            /**
             * 添加图片。
             * 发布动态最多可添加9张图片，回复最多可添加1张图片。
             */
            @Override
            public void onClick(View v) {
                // Without an SD card no photo source is offered.
                if (!EnviromentUtils.checkSDCard()) {
                    ToastUtils.show(application, R.string.image_load_failed);
                } else {
                    DialogUtil.showMenuDialog(PostTwitterActivity.this, R.array.photo_source_menu, PostTwitterActivity.this);
                }
            }
        });

        // Appended after textString, so the order is preset text, then the prefill, then the
        // topic.
        if (!TextUtils.isEmpty(firstApplyParttimePrefillString)) {
            edit_input.append(firstApplyParttimePrefillString);
        }

        if (topic != null && !topic.isEmpty()) {
            edit_input.append(topic);
        }

        btnAddPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        btnAddPic.setImageResource(R.drawable.ic_add_picture);
        atts_view.addItem(btnAddPic);

        emoji_view.setOnCorpusSelectedListener(PostTwitterActivity.this);
    }

    /**
     * 从编辑页面的图片列表浏览大图页面返回时调用。
     * 因为在该图片浏览页面中可以单独删除图片，所以需要跟新控件显示内容和uploadFiles中的内容 
     */
    @OnActivityResult(113)
    void onViewForDeleteResult(int resultCode, Intent data) {
        // A cancelled gallery, or an empty removal list, leaves the strip unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        ArrayList<String> toBeDeleteList = data.getStringArrayListExtra("ToBeRemove");
        LogUtil.d("PostTwitter", "return: " + toBeDeleteList);
        LogUtil.e("PostTwitter", uploadFiles.keySet().toString());
        if (toBeDeleteList == null || toBeDeleteList.isEmpty()) {// 没有删除图片
            return;
        } else {
            // 清空选择图片栏容器
            atts_view.removeAllItems();
            // Removing through the values view deletes the matching entries from uploadFiles
            // itself. The strip is then rebuilt from what remains.
            Collection<File> files = uploadFiles.values();
            // 删除uploadFiles中的内容
            for (String path : toBeDeleteList) {
                File toBeRemove = new File(path);
                if (files.contains(toBeRemove)) {
                    files.remove(toBeRemove);
                }
            }
            // 根据更新后的uploadFiles数据更新选择图片栏容器
            for (File file : files) {
                addImageView(file);
            }
            // The add button comes back only while there is room for more images.
            if (uploadFiles.size() < IMAGE_MAX_LIMIT) {
                atts_view.addItem(btnAddPic);
            }
        }
    }

    /**
     * 相册页面返回时调用
     */
    @OnActivityResult(111)
    void onResult(int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        ArrayList<String> list = data.getStringArrayListExtra("key_path_list");
        // Only paths not already in uploadFiles count. Example: in a reply with the limit 1, one
        // image held and the same path picked again, 1 + 0 is not over 1, so the pick is accepted
        // and compressBitmaps adds nothing.
        if (uploadFiles.size() + getMatchNew(list) > IMAGE_MAX_LIMIT) {
            ToastUtils.show(application, getResources().getString(R.string.tweet_image_max, IMAGE_MAX_LIMIT));
        } else {
            blShowNoticeBeforeExit = true;
            ProgressUtils.showProgress(this);
            compressBitmaps(list);
        }

    }

    @OnActivityResult(114)
    void onChooseTopicResult(int resultCode, Intent data) {
        if (resultCode != RESULT_OK){
            return;
        }
        // 在光标处插入所选话题
        String topic = data.getStringExtra("Topic");
        // The topic is inserted at the cursor, or replaces nothing when there is no selection.
        edit_input.getText().insert(edit_input.getSelectionStart(), topic);
    }

    void compressBitmaps(List<String> list) {
        List<File> toBeAddedFiles = new ArrayList<File>();
        File toBeAddFile = null;
        // Paths already held are skipped. A path whose compression returns null is left out of
        // both uploadFiles and the strip.
        for (String path : list) {
            if (uploadFiles.get(path) == null) {
                toBeAddFile = compressBitmap(new File(path));
                // 当文件压缩失败时需要进行的操作
                if (toBeAddFile != null) {
                    uploadFiles.put(path, toBeAddFile);
                    toBeAddedFiles.add(toBeAddFile);
                }
            }
        }
        addImagesToScreen(toBeAddedFiles);
    }

    void addImagesToScreen(List<File> toBeAddedFiles) {
        // Removes and re-adds the add button so that it stays at the end. Example: with the limit
        // 9, 8 held plus 1 new makes 9, so the button is not re-added.
        ProgressUtils.hideProgress();
        // 从屏幕上去除添加箭头按钮
        atts_view.removeItem(btnAddPic);
        // 屏幕添加新图片
        for (File file : toBeAddedFiles) {
            addImageView(file);
        }

        // 箭头重新放至末尾
        if (uploadFiles.size() < IMAGE_MAX_LIMIT) {
            atts_view.addItem(btnAddPic);
        }
    }

    private void addImageView(final File imageFile) {
        // This URI is used both to load the thumbnail and to find its position when the thumbnail
        // is tapped.
        final String imageUri = "file://" + imageFile.getAbsolutePath();
        ImageView imageView = new ImageView(getApplicationContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new View.OnClickListener() {
            /** 点击图片进入图片浏览页面（附带删除图片功能），并定位到所点击的图片 */
            @Override
            public void onClick(View v) {
                // The list is rebuilt from uploadFiles at tap time, so its order and index reflect
                // earlier removals.
                ArrayList<String> imageUris = new ArrayList<String>();
                for (File f : uploadFiles.values()) {
                    imageUris.add("file://" + f.getAbsolutePath());
                }
                int index = imageUris.indexOf(imageUri);
                GalleryActivity_.intent(PostTwitterActivity.this).imageProperty(GalleryActivity.ImageProperty.LOCAL)
                        .imageUris(imageUris).index(index).startForResult(
                                113);

            }
        });

        // Loads the thumbnail asynchronously through the image loader with the tweet display
        // options.
        ImageLoader.getInstance().displayImage(imageUri, imageView, displayOption.mTweetDisplayImageOptions);
        atts_view.addItem(imageView);
    }

    @OnActivityResult(112)
    void onPickFriendResult(int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        //触发At事件时调用
        String friend = data.getStringExtra("friend");
        // The mention is inserted at the cursor, with a trailing space that separates it from the
        // next word.
        edit_input.getText().insert(edit_input.getSelectionStart(), "@" + friend + " ");
    }

    /* 获取未对应的所选图片个数，之后据此判断是否超过最高限制 */
    private int getMatchNew(ArrayList<String> list) {
        // Counts only paths not yet keyed in uploadFiles, since those are the ones that would add
        // images.
        int count = 0;
        for (String path : list) {
            if (uploadFiles.get(path) == null) {
                count++;
            }
        }
        return count;
    }

    /**
     * KEY：图片路径<br/>
     * VALUE：待上传的图片文件<br/>
     */
    private Map<String, File> uploadFiles = new LinkedHashMap<String, File>();

    @Override
    public void onMenuClickChanged(MenuDialog dialog, int menuItemIndex) {
        // Item 0 takes a photo and item 1 opens the album. The album receives the current
        // uploadFiles and whether this is a reply.
        switch (menuItemIndex) {
        case 0:
            doCamera();
            break;
        case 1:
            ImageAlbumsActivity_.intent(this).files(uploadFiles).isReply(operationType == OperationType.REPLY).startForResult(111);
            break;
        }
    }

    @Override
    public void onReturnImagePath(String path) {}

    /**
     * 压缩图片；超长图和gif图不压缩，直接返回原文件。
     * 写入压缩文件失败时返回null
     */
    File compressBitmap(File file) {
        File finalFile = null;
        // Super-long images and GIFs are returned as they are, so they are uploaded at their
        // original size.
        if (BitmapUtils.isSuperLongBitmap(this, Uri.fromFile(file)) || BitmapUtils.isGifBitmap(Uri.fromFile(file).toString())) {
            finalFile = file;
        } else {
            // The image is decoded with the bounds 768 and 1024, then written as JPEG at quality
            // 70 to a new image file.
            Bitmap bitmap = DecodeUtils.decode(this, Uri.fromFile(file), 768, 1024);
            finalFile = BitmapUtils.getImageFile(getApplicationContext());
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(finalFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            } catch (IOException e) {
                // A failed write or a failed close returns null, and compressBitmaps then drops
                // that image.
                finalFile = null;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        finalFile = null;
                    }
                }
            }
        }
        return finalFile;
    }

    @Override
    public void onReturnBitmap(String path, ImageView imageView, Bitmap bitmap, File file) {
        // Adds an image returned by the image callback, keyed by its absolute path, and keeps the
        // add button last while there is room.
        blShowNoticeBeforeExit = true;

        atts_view.removeItem(btnAddPic);
        uploadFiles.put(file.getAbsolutePath(), file);
        // 屏幕添加新图片
        addImageView(file);
        if (uploadFiles.size() < IMAGE_MAX_LIMIT) {
            atts_view.addItem(btnAddPic);
        }
    }

    @Override
    public void onCorpusSelected(Emoji emoji) {
        String text = edit_input.getText().toString();
        int currentCount = StringUtils.count(text);
        // The emoji is inserted only while the counted length is below MAX_LENGTH; once it reaches
        // the limit, taps are ignored.
        if (currentCount < MAX_LENGTH) {
            SpannableString spannableString = EmojiConversionUtil.getInstace(getApplicationContext()).addFace(getApplicationContext(),
                    emoji.getId(), emoji.getCharacter(), (int) edit_input.getTextSize());
            edit_input.getText().insert(edit_input.getSelectionStart(), spannableString);
        }
    }

    @Override
    public void onCorpusDeleted() {
        // A synthetic DEL key event deletes backwards through the input's normal key handling, so
        // an emoji span can be removed as one unit.
        KeyEvent keyEvent = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        edit_input.dispatchKeyEvent(keyEvent);

    }

    @Override
    protected void handlePushReceive(Intent intent, PushMsgBean pushMsgBean, List<String> paramsList) {}

    @Override
    public void onTextEmojiSelected(String text) {
        // Plain-text emoji are inserted at the cursor without the length check used for image
        // emoji.
        edit_input.getText().insert(edit_input.getSelectionStart(), text);
    }

    @Touch(R.id.edit_input)
    boolean editInputTouch(MotionEvent motionEvent) {
        // A touch on the input switches back to the soft keyboard. The method returns false, so
        // the input still handles the touch and places the cursor.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            hideEmojiKeyboard();
            keyboardType = KeyBoardType.SOFT;
        }
        return false;
    }

}
