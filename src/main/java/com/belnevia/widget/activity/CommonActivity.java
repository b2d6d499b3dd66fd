package com.belnevia.widget.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.belnevia.widget.utils.BitmapUtils;
import com.belnevia.widget.utils.DecodeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import roboguice.activity.RoboFragmentActivity;

/**
 * Base of the app's activities: a support FragmentActivity whose @Inject and @InjectView fields
 * RoboGuice fills from the application's injector (RoboGuice.getInjector(this)) in onCreate and
 * setContentView.
 *
 * It also picks one picture from the camera or the gallery. The flag of doCamera/doGallery asks for
 * a crop: 2 square (avatar), 3 wide (wall picture), anything else none; without a crop screen on the
 * device the picture comes back uncropped. A picked picture goes to onReturnImagePath (its file)
 * and onReturnImageUri, which by default decodes it with decodeBitmap into onReturnBitmap.
 */
public class CommonActivity extends RoboFragmentActivity {

    private static final int REQUEST_CAMERA = 0xCA01;
    private static final int REQUEST_GALLERY = 0xCA02;
    private static final int REQUEST_CROP = 0xCA03;
    private static final int MAX_WIDTH = 768;
    private static final int MAX_HEIGHT = 1024;

    private int pickFlag;
    private boolean pickCompress = true;
    private File pickFile;

    public void doCamera() {
        doCamera(0);
    }

    public void doCamera(int flag) {
        pickFlag = flag;
        pickCompress = true;
        pickFile = BitmapUtils.getImageFile(this);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pickFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void doGallery() {
        doGallery(0);
    }

    public void doGallery(int flag) {
        doGallery(flag, true);
    }

    /** enableCompress false hands back the picked file itself instead of a re-encoded copy. */
    public void doGallery(int flag, boolean enableCompress) {
        pickFlag = flag;
        pickCompress = enableCompress;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            pickFlag = savedInstanceState.getInt("pickFlag", pickFlag);
            pickCompress = savedInstanceState.getBoolean("pickCompress", pickCompress);
            String path = savedInstanceState.getString("pickFile");
            if (path != null) {
                pickFile = new File(path);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pickFlag", pickFlag);
        outState.putBoolean("pickCompress", pickCompress);
        if (pickFile != null) {
            outState.putString("pickFile", pickFile.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || requestCode < REQUEST_CAMERA || requestCode > REQUEST_CROP) {
            return;
        }
        Uri uri;
        if (requestCode == REQUEST_CAMERA || requestCode == REQUEST_CROP) {
            uri = Uri.fromFile(pickFile);
        } else if (data != null && data.getData() != null) {
            uri = data.getData();
        } else {
            return;
        }
        if (requestCode != REQUEST_CROP && (pickFlag == 2 || pickFlag == 3) && startCrop(uri)) {
            return;
        }
        if ("file".equals(uri.getScheme())) {
            onReturnImagePath(uri.getPath());
        }
        onReturnImageUri(uri.toString());
    }

    private boolean startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        if (intent.resolveActivity(getPackageManager()) == null) {
            return false;
        }
        pickFile = BitmapUtils.getImageFile(this);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", pickFlag == 2 ? 1 : 2);
        intent.putExtra("aspectY", 1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pickFile));
        startActivityForResult(intent, REQUEST_CROP);
        return true;
    }

    /** The picked picture's file path (camera, crop or a file the gallery returned). */
    public void onReturnImagePath(String path) {
    }

    /** The picked picture; by default decoded into onReturnBitmap. */
    public void onReturnImageUri(String imageUri) {
        decodeBitmap(this, imageUri, null);
    }

    /**
     * Decodes the picture at imageUri within 768x1024 and hands it to onReturnBitmap with a file
     * holding it: a JPEG copy (quality 80) when compressing, else the picture's own file if it is
     * one. Nothing is handed back when the picture can't be read or written.
     */
    public void decodeBitmap(Context context, String imageUri, ImageView imageView) {
        Uri uri = Uri.parse(imageUri);
        Bitmap bitmap = DecodeUtils.decode(context, uri, MAX_WIDTH, MAX_HEIGHT);
        if (bitmap == null) {
            return;
        }
        File file;
        if (!pickCompress && "file".equals(uri.getScheme())) {
            file = new File(uri.getPath());
        } else {
            file = BitmapUtils.getImageFile(context);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (IOException e) {
                return;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        onReturnBitmap(imageUri, imageView, bitmap, file);
    }

    public void onReturnBitmap(String strUri, ImageView imageView, Bitmap bitmap, File file) {
    }
}
