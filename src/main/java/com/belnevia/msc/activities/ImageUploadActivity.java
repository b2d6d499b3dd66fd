/*
 * Runs a screen with no title bar that obtains one image from the camera or gallery, uploads it
 * and sends the result out by local broadcast. afterViews either opens a source menu or goes
 * straight to the gallery, using the flag and compression settings in its fields. The base class
 * returns the chosen image through onReturnBitmap, which starts the upload to the configured
 * space. A success broadcasts "action_image_upload" with the server file id, path, bitmap and the
 * caller's action string. Every outcome, including cancelling the picker, finishes the activity.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.belnevia.msc.service.ImageUploadService;
import com.belnevia.msc.utils.DataParsingAdapter;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.dialog.MenuDialog;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ImageUploadActivity extends BaseActivity {

    ImageUploadService imageUploadService;

    String space;

    String action;

    /**
     * Passed unchanged to doCamera and doGallery.
     */
    int flag = 1;

    boolean enableCompress = true;

    /**
     * When true the user picks camera or gallery; when false the gallery opens directly.
     */
    boolean showDialog = false;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setVisibility(View.GONE);
    }

    void afterViews(){
        if (showDialog)
            showMenuDialog();
        else
            doGallery(flag,enableCompress);
    }

    private void showMenuDialog(){
        DialogUtil.showMenuDialog(this, R.array.photo_source_menu,
                new MenuDialog.OnMenuClick() {
                    @Override
                    public void onMenuClickChanged(MenuDialog menu, int which) {
                        // Menu index 0 is the camera and 1 the gallery. Any other index, or
                        // cancelling the menu, closes the activity, since it has no visible
                        // content of its own.
                        switch (which) {
                            case 0: {// 拍照
                                doCamera(flag);
                                break;
                            }
                            case 1: {// 相册
                                doGallery(flag,enableCompress);
                                break;
                            }
                            default:
                                ImageUploadActivity.this.finish();
                                break;
                        }
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ImageUploadActivity.this.finish();
                    }
                });
    }

    @Override
    public void onReturnBitmap(final String strUri, ImageView view, Bitmap bitmap, final File file) {
        super.onReturnBitmap(strUri, view, bitmap, file);
        // The returned bitmap and file go straight into the upload; the upload handler needs both
        // for the broadcast.
        uploadImage(bitmap,file);

    }

    @Override
    public void onReturnImagePath(String path) {
        super.onReturnImagePath(path);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择图片点击取消按钮，返回
        if(resultCode == RESULT_CANCELED){
            finish();
        }
    }

    public void uploadImage(final Bitmap bitmap,final File file){
        List<File> files = new ArrayList<File>();
        files.add(file);
        // The progress indicator is shown before the request and hidden on every path in the
        // handler before the activity finishes.
        ProgressUtils.showProgress(this);
        imageUploadService.uploadImages(files, space, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The body is decoded with the platform default charset, and the parsed id list is
                // then checked for emptiness.
                String response = new String(bytes);
                List<Long> uploadFileId = DataParsingAdapter.obtainUploadFileId(response);
                if (uploadFileId.isEmpty()) {
                    Log.d("ImageUploadActivity","上传失败");
                    ToastUtils.show(ImageUploadActivity.this,"上传失败");
                    ProgressUtils.hideProgress();
                    ImageUploadActivity.this.finish();
                    return;
                }
                Intent intent = new Intent();
                intent.setAction("action_image_upload");
                // Only one file is uploaded, so only the first returned id is used; an empty id
                // list is handled above as a failure.
                intent.putExtra("file_id",uploadFileId.get(0));
                intent.putExtra("file_path",file.getPath());
                intent.putExtra("bitmap", bitmap);
                // The caller's action string is echoed back so receivers can match the broadcast
                // to their own request.
                intent.putExtra("action",action);
                LocalBroadcastManager.getInstance(ImageUploadActivity.this).sendBroadcast(intent);
                ProgressUtils.hideProgress();
                ImageUploadActivity.this.finish();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Log.d("ImageUploadActivity","上传失败");
                ToastUtils.show(ImageUploadActivity.this,"上传失败");
                ProgressUtils.hideProgress();
               ImageUploadActivity.this.finish();
            }
        });
    }


}
