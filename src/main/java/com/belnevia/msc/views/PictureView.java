/*
 * Lays out a list of image URLs in a shape chosen by their count. With no URLs it hides itself;
 * one URL gets a large single image, where global mode can load a GIF or show a region-decoded
 * image as a list of bitmap tiles. Two or four URLs go in a two-column grid, and any other count
 * goes in a three-column grid capped at nine. setDataSource picks mMode and then calls bindView.
 * bindChildView and the single-image branch read nameList, so setNameSource has to come first.
 * onClick turns a clicked cell's tag back into a list index for onItemClickListener.
 */
package com.belnevia.msc.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.RegionImages;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.RegionImageLoadingListener;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.widget.utils.BitmapUtils;
import com.belnevia.widget.utils.EnviromentUtils;
import com.belnevia.widget.utils.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;

public class PictureView extends RelativeLayout implements View.OnClickListener {
    DisplayOption displayOption;

    /**
     * Display modes: MODE_NONE hides everything, MODE_SINGLE shows one image, MODE_SMALL is the
     * two-column grid and MODE_BIG the three-column grid.
     */
    private final static int MODE_NONE = 0;
    private final static int MODE_SINGLE = 1;
    private final static int MODE_SMALL = 2;
    private final static int MODE_BIG = 3;

    /**
     * Only setDataSource assigns this; bindView, bindChildView and onClick all branch on it.
     */
    private int mMode = MODE_NONE;

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    
    private ViewGroup gridContainer;
    private ImageView gridSingle;
    private View layout_grid_single;

    private View iv_gif_mark;

    private View loading;

    /**
     * Spacing between grid cells in pixels; PictureView_ reads it from a dimension resource, and
     * afterView uses it.
     */
    float divider;

    float padding;

    /**
     * Cell side lengths from afterView; they stay 0 until it runs, and bindChildView applies them
     * only in global mode.
     */
    private int twoWidth;

    private int threeWidth;

    /**
     * Grid cells keyed by the integer in each FrameLayout's tag; setListener fills it and
     * bindChildView looks cells up by key.
     */
    private SparseArray<FrameLayout> mMapViews = new SparseArray<FrameLayout>();

    /**
     * URLs currently bound, at most nine; setDataSource replaces the whole list each time.
     */
    private ArrayList<String> updaterList;

    /**
     * File names parallel to updaterList by index, used only to detect GIFs by extension;
     * bindChildView needs at least as many names as URLs.
     */
    private ArrayList<String> nameList;

    public PictureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public PictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PictureView(Context context, boolean isShowFailed) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_picture, this);

        gridSingle = (ImageView) findViewById(R.id.grid_multi_single);
        gridSingleMany = (ListView) findViewById(R.id.grid_multi_single_many);
        gridContainer = (ViewGroup) findViewById(R.id.layout_grid_multi);
        layout_grid_single = (View) findViewById(R.id.layout_grid_single);
        iv_gif_mark = findViewById(R.id.iv_gif_mark);
        loading = (View) findViewById(R.id.loading);

        // This must come after the findViewById calls because it walks gridContainer and attaches
        // listeners to the views found above.
        setListener();
    }

    /**
     * Computes cell widths from the screen width. Example: width 1080, padding 30, divider 10
     * gives twoWidth (1080-60-10)/2 = 505 and threeWidth (1080-60-20)/3 = 333 after truncation.
     */
    void afterView() {

        DisplayMetrics dm_ = getContext().getResources().getDisplayMetrics();

        twoWidth = (int) ((dm_.widthPixels - padding * 2 - divider) / 2);
        threeWidth = (int) ((dm_.widthPixels - padding * 2 - divider * 2) / 3);
    }

    public void setSingleMaxHeight(int height) {
        gridSingle.setMaxHeight(height);
    }

    private void setListener() {
        gridSingle.setOnClickListener(this);
        // Every direct child of gridContainer must be a FrameLayout whose tag parses as an
        // integer, or the cast or Integer.valueOf throws; the same tag is later read back in
        // onClick.
        for (int i = 0; i < gridContainer.getChildCount(); i++) {
            FrameLayout fl = (FrameLayout) gridContainer.getChildAt(i);
            fl.setOnClickListener(this);
            mMapViews.put(Integer.valueOf(fl.getTag().toString()), fl);
        }
    }

    /**
     * All cells are hidden first, so bindChildView only has to show the cells it fills.
     */
    private void resetView() {
        for (int i = 0; i < gridContainer.getChildCount(); i++) {
            gridContainer.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Fills one grid cell per URL: it picks the cell key, toggles the GIF marker from the name at
     * the same index, and in global mode forces the cell size before loading the image.
     */
    private void bindChildView(boolean isGlobalMode) {
        int mode = mMode;

        for (int i = 0; i < updaterList.size(); i++) {
            int key = i;

            // in the two-column layout the third cell is skipped
            if (mode == MODE_SMALL && i >= 2) {
                // With four URLs the keys used are 0, 1, 3 and 4, so cell 2 stays GONE from
                // resetView; onClick reverses this shift.
                key = i + 1;
            }

            FrameLayout fl = mMapViews.get(key);
            // Each cell's layout must keep the image as child 0 and the GIF marker as child 1.
            ImageView img = (ImageView) fl.getChildAt(0);
            ImageView gif_mark = (ImageView) fl.getChildAt(1);
            
            String name = nameList.get(i);

            if (isGif(name)) {
                gif_mark.setVisibility(View.VISIBLE);
            } else {
                gif_mark.setVisibility(View.INVISIBLE);
            }

            // Only global mode overrides the cell size, with a square of twoWidth or threeWidth;
            // otherwise the layout's own sizes stay.
            if (isGlobalMode) {
                ViewGroup.LayoutParams params = img.getLayoutParams();
                if (mode == MODE_SMALL) {
                    params.width = twoWidth;
                    params.height = twoWidth;
                } else {
                    params.width = threeWidth;
                    params.height = threeWidth;
                }
            }

            mImageLoader.displayImage(updaterList.get(i), img, displayOption.mTweetDisplayImageOptionsProcess);
            fl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created with no looper argument, it binds to the thread that constructs the view, so a
     * Display posted from a Decode thread runs there.
     */
    private Handler handler = new Handler();
    /**
     * Holds the decoded bitmap tiles of a region-decoded image; each bindView hides it until
     * Display shows it again.
     */
    private ListView gridSingleMany;

    private void bindView(boolean isGlobalMode) {
        // The grid cells and tile list are reset on every call, so views from a previous data set
        // do not stay visible.
        resetView();
        gridSingleMany.setVisibility(View.GONE);
        gridSingle.setVisibility(View.VISIBLE);
        int mode = mMode;

        switch (mode) {
            case MODE_NONE:
                this.setVisibility(View.GONE);
                layout_grid_single.setVisibility(View.GONE);
                gridContainer.setVisibility(View.GONE);
                break;
            case MODE_SINGLE:
                this.setVisibility(View.VISIBLE);
                layout_grid_single.setVisibility(View.VISIBLE);
                gridContainer.setVisibility(View.GONE);
                // The GIF marker and GIF path apply only when there is exactly one name; with no
                // names the URL loads as an ordinary image.
                if (nameList != null && nameList.size() == 1) {
                    String srcName = nameList.get(0);
                    if (isGif(srcName)) {
                        iv_gif_mark.setVisibility(View.VISIBLE);
                        if (isGlobalMode) {
                            String url = updaterList.get(0);
                            loadGif(srcName, url);
                            // In global mode a GIF goes through loadGif, and this break skips the
                            // normal load below; outside global mode a GIF gets the marker but
                            // loads as a still image.
                            break;
                        }
                    } else {
                        iv_gif_mark.setVisibility(View.INVISIBLE);
                    }
                }

                if (isGlobalMode) {
                    // The height cap is lifted so the full decoded image can show.
                    setSingleMaxHeight(Integer.MAX_VALUE);
                    // The callbacks toggle the loading indicator; when a region decoder object
                    // arrives, a Decode thread turns it into bitmap tiles instead of using the
                    // ImageView.
                    RegionImages.decoderImage(mImageLoader, updaterList.get(0), gridSingle, displayOption.mTweetDisplayImageOptionsProcess,
                            new RegionImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    loading.setVisibility(View.VISIBLE);
                                    view.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    loading.setVisibility(View.GONE);
                                    view.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    loading.setVisibility(View.GONE);
                                    view.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingRegionComplete(String imageUri, View view, Object decoder) {
                                    // Decoding happens on a new thread; the result comes back
                                    // through handler, which runs on the view's thread.
                                    new Decode(view, decoder, handler).start();
                                }
                            });
                } else {

                    mImageLoader.displayImage(updaterList.get(0), gridSingle, displayOption.mTweetDisplayImageOptionsProcess);
                }

                break;
            // MODE_SMALL and MODE_BIG bind the same way; they differ only in the key shift and
            // cell size inside bindChildView and in onClick.
            case MODE_SMALL:
                this.setVisibility(View.VISIBLE);
                layout_grid_single.setVisibility(View.GONE);
                gridContainer.setVisibility(View.VISIBLE);
                bindChildView(isGlobalMode);
                break;
            case MODE_BIG:
                this.setVisibility(View.VISIBLE);
                layout_grid_single.setVisibility(View.GONE);
                gridContainer.setVisibility(View.VISIBLE);
                bindChildView(isGlobalMode);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a GIF from a cache file named srcName in the internal photo folder. The name is
     * rejected if it resolves outside that folder, an existing file is shown directly, and
     * otherwise the URL is downloaded, written to that file and then shown.
     */
    private void loadGif(final String srcName, String url) {
        File baseFile = new File(EnviromentUtils.getInternalPhotoSavedPath(getContext().getPackageName()));
        final File gifFile = new File(baseFile, srcName);
        try {
            // Example: a srcName of "../x.gif" resolves outside baseFile, so only a toast is shown
            // and nothing is read or written.
            if (!isInsideFolder(baseFile, gifFile)) {
                ToastUtils.show(MscApplication.getInstance(), R.string.load_gif_failed);
                return;
            }
        } catch (IOException e) {
            ToastUtils.show(MscApplication.getInstance(), R.string.load_gif_failed);
            return;
        }
        // A file already on disk is treated as a cached download, and no request is made.
        if (gifFile.exists()) {
            try {
                gridSingle.setImageDrawable(new GifDrawable(gifFile.getAbsolutePath()));
            } catch (IOException e) {
                ToastUtils.show(MscApplication.getInstance(), R.string.load_gif_failed);
            }
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {

            private void loadingGifFailed() {
                loading.setVisibility(View.GONE);
                ToastUtils.show(MscApplication.getInstance(), R.string.load_gif_failed);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] bytes) {
                BufferedOutputStream bos = null;
                try {
                    // The bytes are written and closed before GifDrawable reads the file back from
                    // its path.
                    bos = new BufferedOutputStream(new FileOutputStream(gifFile));
                    bos.write(bytes);
                    bos.flush();
                    bos.close();
                    // Clearing bos after a successful close keeps the IOException branch from
                    // closing the stream a second time.
                    bos = null;
                    gridSingle.setImageDrawable(new GifDrawable(gifFile.getAbsolutePath()));

                } catch (FileNotFoundException e) {
                    // Deleting the file after a failure keeps a partial file from being taken as a
                    // cached GIF by the exists check on the next call.
                    gifFile.delete();
                    loadingGifFailed();
                } catch (IOException e) {
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException ignored) {
                        }
                    }
                    gifFile.delete();
                    loadingGifFailed();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                loadingGifFailed();
            }

            @Override
            public void onStart() {
                super.onStart();
                // The loading indicator is shown when the request starts and is hidden on finish,
                // on cancel and in loadingGifFailed.
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                loading.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Canonical paths resolve ".." segments, and the trailing separator keeps a sibling such as
     * "/a/photos2/x.gif" from matching the folder "/a/photos".
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    /**
     * Compares the text after the last dot with "gif", ignoring case: "A.GIF" gives true, while
     * "gif" with no dot and "x." with an empty extension give false.
     */
    private boolean isGif(String name) {

        if (name == null || -1 == name.lastIndexOf(".")) {
            return false;
        }

        int index = name.lastIndexOf(".") + 1;
        name = name.substring(index);

        return "gif".equalsIgnoreCase(name);
    }

    @Override
    public void onClick(View view) {
         int mode = mMode;
        // The clicked view's tag must hold an integer string, as the grid cells' tags do.
        int key = Integer.valueOf(view.getTag().toString());

        // Reverses the shift in bindChildView: cell key 3 becomes index 2 and key 4 becomes index
        // 3; cell 2 is never visible in this mode.
        if (mode == MODE_SMALL && key >= 2) {
            key = key - 1;
        }

        if (mItemClickListener != null)

            mItemClickListener.onItemClickListenerChanged(key);

    }

    public void setDataSource(ArrayList<String> list) {
        setDataSource(list, false);
    }

    /**
     * Picks the mode from the URL count, keeps at most nine URLs, and binds at once. For example,
     * 1 URL gives MODE_SINGLE, 2 or 4 give MODE_SMALL, and 3, 5 or 12 give MODE_BIG; with 12, only
     * the first nine are kept.
     */
    public void setDataSource(ArrayList<String> list, boolean isGlobalMode) {
        Log.v("ddd", "setDataSource:" + list);

        // Copying means truncation never changes the caller's list, and later edits to the
        // caller's list do not reach updaterList.
        ArrayList<String> temp = new ArrayList<String>(list);
        if (temp == null || temp.size() == 0) {
            mMode = MODE_NONE;
        } else if (temp.size() == 1) {
            mMode = MODE_SINGLE;
        } else if (temp.size() == 2 || temp.size() == 4) {
            mMode = MODE_SMALL;
        } else {
            if (temp.size() > 9) {
                mMode = MODE_BIG;
                temp = new ArrayList<String>(temp.subList(0, 9));
            } else {
                mMode = MODE_BIG;
            }
        }

        updaterList = temp;
        bindView(isGlobalMode);
    }

    /**
     * Binding happens inside setDataSource, so names set after it only take effect on the next
     * setDataSource call.
     */
    public void setNameSource(ArrayList<String> nameList) {
        this.nameList = nameList;
    }

    private onItemClickListener mItemClickListener;

    public static interface onItemClickListener {
        /**
         * The index is a position in updaterList, not a raw cell tag.
         */
        void onItemClickListenerChanged(int index);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * One thread is started for each completed region load; it holds the target view and decoder
     * object until run posts a Display.
     */
    class Decode extends Thread {

        private View view;
        private Object object;
        private Handler handler;

        public Decode(View view, Object object, Handler handler) {
            this.view = view;
            this.object = object;
            this.handler = handler;
        }

        // 在后台线程解码分块图片，再交给 handler 显示
        @Override
        public void run() {
            BitmapFactory.Options options = new BitmapFactory.Options();
            BitmapUtils.configOptions(options, Bitmap.Config.ARGB_8888);
            BitmapUtils.sampleOptions(options, object);
            Bitmap[] bitmaps = BitmapUtils.decodeBitmaps(object, options);
            handler.post(new Display(view, bitmaps));
        }

    }

    /**
     * Runs on handler's thread: it hides the loading indicator and the single ImageView, then
     * shows the tiles in gridSingleMany.
     */
    class Display implements Runnable {

        private View view;
        private Bitmap[] bitmaps;

        public Display(View view, Bitmap[] bitmaps) {
            this.view = view;
            this.bitmaps = bitmaps;
        }

        @Override
        public void run() {
            loading.setVisibility(View.GONE);
            view.setVisibility(View.GONE);

            gridSingleMany.setVisibility(View.VISIBLE);

            // A new adapter replaces any tiles from an earlier decode.
            gridSingleMany.setAdapter(new ImageAdapter(bitmaps));
        }

    }

    /**
     * One row per decoded tile, in array order, and each row image sends its clicks to
     * PictureView.onClick.
     */
    class ImageAdapter extends BaseAdapter {

        private Bitmap[] bitmaps;

        public ImageAdapter(Bitmap[] bitmaps) {
            this.bitmaps = bitmaps;
        }

        @Override
        public int getCount() {
            return bitmaps.length;
        }

        @Override
        public Bitmap getItem(int position) {
            return bitmaps[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // A row is inflated only when no recycled view is passed in; the holder stored in the
            // tag avoids repeated findViewById calls on reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.msgcenter_single_image_item, null);
                holder = new Holder();
                holder.iv = (ImageView) convertView.findViewById(R.id.image);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // The listener and bitmap are set on every call, because a recycled row may still show
            // another position's tile.
            holder.iv.setOnClickListener(PictureView.this);
            holder.iv.setImageBitmap(getItem(position));

            return convertView;
        }

        class Holder {
            public ImageView iv;
        }
    }

}
