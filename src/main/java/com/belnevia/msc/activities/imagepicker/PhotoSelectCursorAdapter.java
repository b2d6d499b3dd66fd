/*
 * Backs a four-column grid over an image cursor in which each cell can be ticked, within a
 * selection limit. initParams sets the mode and the paths chosen before this screen. The host must
 * keep thumbnails aligned with cursor rows, because getItem reads both by position. bindView loads
 * a thumbnail, or the original when none exists, and wires both the tick icon and the image to the
 * same toggle over the tick map. While the grid flings, images come only from ImageLoader's memory
 * cache; returning to idle rebinds visible cells so the full loads run then.
 */
package com.belnevia.msc.activities.imagepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.RegionImageLoadingListener;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.R;
import com.belnevia.widget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class PhotoSelectCursorAdapter extends CursorAdapter implements OnScrollListener {

    private LayoutInflater inflater = null;
    private boolean shouldLoadImages = true;
    /**
     * Paths chosen before this screen opened; ticking one of them does not add to totalSize.
     */
    private List<String> haveSelectedPhotos = new ArrayList<String>();
    /**
     * One in reply mode, nine otherwise; set by initParams.
     */
    private int MAX_SIZE = 9;
    /**
     * Counts toward the limit outside reply mode: preselected paths plus newly ticked images not
     * among them. Reply mode checks tick.size() instead.
     */
    private int totalSize = 0;
    public DisplayImageOptions mMsgDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.default_jpg)
            .showImageOnFail(R.drawable.default_jpg)
            .showImageForEmptyUri(R.drawable.thumb_download_failed)
            .build();

    // 已选中图片：位置 -> 原图路径
    public LinkedHashMap<Integer, String> tick;
    public List<String> thumbnails = new ArrayList<>();

    /**
     * Read from the constructor's cursor; cursors later passed to changeCursor come from the same
     * projection, so the index stays valid.
     */
    private final int dataIndex;
    private int columnWidth;
    private Context mContext;
    private boolean mIsReply;

    public PhotoSelectCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor, true);
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Keyed by cursor position; insertion order makes getSelectedFilePath return paths in the
        // order they were ticked.
        tick = new LinkedHashMap<>();
        dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // Screen width minus two paddings and three gaps, split across four columns; e.g. width
        // 1080, padding 16, margin 8 gives (1080 - 32 - 24) / 4 = 256 px.
        columnWidth = (MscApplication.getInstance().screenWidth - (int) context.getResources().getDimension(R.dimen.photo_album_item_padding) * 2 - (int)context.getResources().getDimension(R.dimen.photo_album_item_margin) * 3) / 4;
        mIsReply = false;
    }

    public void initParams(boolean isReply, List<String> selectedToUpload) {
        haveSelectedPhotos.addAll(selectedToUpload);
        mIsReply = isReply;
        if (mIsReply) {
            MAX_SIZE = 1;
        }else{
            MAX_SIZE = 9;
        }
        // Example: two preselected paths leave room for seven new images before the limit toast
        // appears.
        totalSize = selectedToUpload.size();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch scrolling matches neither case, so the flag keeps its current value.
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                // Idle rebinds the visible cells so images skipped during the fling are loaded
                // now.
                shouldLoadImages = true;
                notifyDataSetChanged();
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                shouldLoadImages = false;
                break;
        }
    }

    public ArrayList<String> getSelectedFilePath(){
        ArrayList<String> selectedPhotoPaths = new ArrayList<>();
        for(String path : tick.values())
            selectedPhotoPaths.add(path);
        return selectedPhotoPaths;
    }

    public boolean hasSelectedItems(){
        return tick.size() > 0;
    }
    /**
     * Called for each visible cell with the cursor already at the row being bound.
     */
    public void bindView(View view, Context context, Cursor cursor) {
        final ViewHolder holder = (ViewHolder) view.getTag();

        // Prefer the small thumbnail; fall back to the original file when MediaStore had none.
        String thumbnail = getItem(cursor.getPosition()).thumbPath;
        String path;

        if (thumbnail != null) {
            path = "file://" + thumbnail;
        } else {
            path = "file://" + getItem(cursor.getPosition()).oriPath;
        }

        // This keyed tag records which URI the cell currently wants, letting loadImage drop a
        // result that arrives after the cell was recycled.
        holder.image.setTag(R.id.imageView, path);
        if (shouldLoadImages) {
            loadImage(holder.image, path);
        } else {
            // While flinging, use only a bitmap already in memory; otherwise show the placeholder.
            Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(path);
            if (bitmap != null) {
                holder.image.setImageBitmap(bitmap);
            } else {
                holder.image.setImageResource(R.drawable.default_jpg);
            }
        }

        setChecked(holder.tick, tick.containsKey(cursor.getPosition()));

        // The click handlers read the position from this tag, because the cell may later be
        // rebound to another row.
        holder.tick.setTag(cursor.getPosition());

        holder.tick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView tickImage = (ImageView) v;
                Integer position = (Integer) tickImage.getTag();
                // Unticking a new image frees a slot; unticking a preselected one does not, since
                // it was already counted in initParams.
                if (tick.containsKey(position)) {

                    if (!mIsReply && !haveSelectedPhotos.contains(tick.get(position))) {
                        totalSize -=1;
                    }
                    tick.remove(position);
                    setChecked(tickImage, false);
                } else {
                    if (mIsReply) {
                        if (tick.size() == MAX_SIZE) {
                            ToastUtils.show(mContext, "回复最多只能添加一张图片");
                            return;
                        }
                    } else {
                        // Once nine are counted, every tick is refused, including images among the
                        // preselected paths.
                        if (totalSize == MAX_SIZE) {
                            ToastUtils.show(mContext, "最多只能添加" + MAX_SIZE + "张图片");
                            return;
                        }else {

                            if(!haveSelectedPhotos.contains(getItem(position).oriPath)){
                                totalSize +=1;
                            }
                        }
                    }
                    tick.put(position, getItem(position).oriPath);
                    setChecked(tickImage, true);
                }
            }
        });

        // The plain tag is separate from the keyed URI tag set above, so both can be stored on the
        // same view.
        holder.image.setTag(cursor.getPosition());
        // Same toggle rules as the tick icon; any change to one listener must be mirrored in the
        // other to keep totalSize consistent.
        holder.image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageView image = (ImageView) v;
                Integer position = (Integer) image.getTag();
                if (tick.containsKey(position)) {
                    if (!mIsReply && !haveSelectedPhotos.contains(tick.get(position))) {
                        totalSize -=1;
                    }
                    tick.remove(position);
                    setChecked(holder.tick, false);
                } else {
                    if (mIsReply) {
                        if (tick.size() == MAX_SIZE) {
                            ToastUtils.show(mContext, "回复最多只能添加一张图片");
                            return;
                        }
                    } else {
                        if (totalSize == MAX_SIZE) {
                            ToastUtils.show(mContext, "最多只能添加" + MAX_SIZE + "张图片");
                            return;
                        }else {
                            if(!haveSelectedPhotos.contains(getItem(position).oriPath)){
                                totalSize +=1;
                            }
                        }
                    }
                    tick.put(position, getItem(position).oriPath);
                    setChecked(holder.tick, true);
                }
            }
        });
    }

    private void loadImage(final ImageView image, String uri) {
        // Decodes at about 100 by 100 to keep memory use low for grid cells.
        ImageSize targetSize = new ImageSize(100, 100);
        ImageLoader.getInstance().loadImage(uri, targetSize, mMsgDisplayImageOptions, new RegionImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // The bitmap is applied only if the recycled cell still wants this URI.
                if (s != null && s.equals(image.getTag(R.id.imageView))) {
                    image.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }

            @Override
            public void onLoadingRegionComplete(String s, View view, Object o) {

            }
        });
    }

    private void setChecked(ImageView imageView, boolean checked) {
        if (checked) {
            imageView.setImageResource(R.drawable.icon_n_select);
        } else {
            imageView.setImageResource(R.drawable.icon_select);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_photo_select, null);
        v.setBackgroundColor(context.getResources().getColor(R.color.background_white));
        v.setPadding(2, 2, 2, 2);
        // Square cells sized from the column width computed in the constructor.
        v.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnWidth));

        ViewHolder holder = new ViewHolder();
        holder.image = (ImageView) v.findViewById(R.id.imageView);
        holder.tick = (ImageView) v.findViewById(R.id.ivTick);

        v.setTag(holder);
        return v;
    }

    @Override
    public ImageBean getItem(int position) {
        // Builds a new bean on each call and moves the shared cursor to the requested row.
        ImageBean bean = new ImageBean();

        Cursor cursor = getCursor();
        cursor.moveToPosition(position);

        bean.oriPath = cursor.getString(dataIndex);
        bean.id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        // Throws if thumbnails is shorter than the cursor, so the activity must fill it before the
        // grid binds.
        bean.thumbPath = thumbnails.get(position);
        Log.e("PhotoSelect", "thumnail: " + bean.thumbPath);

        return bean;
    }

    public static class ViewHolder {
        public ImageView image;
        public ImageView tick;
    }

    class ImageBean {
        public String oriPath;
        public String thumbPath;
        public long id;
    }
}
