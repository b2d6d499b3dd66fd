/*
 * Lists the device's image albums and passes the user's photo selection back to its caller.
 * onCreate reads every external image's bucket display name and removes duplicates. It then
 * queries each album for its image count and newest image path to fill ImageAlbum entries, and
 * afterViews attaches the adapter once the list view is bound. Tapping an album opens
 * ImagePickerActivity with the same isReply flag and files map under request code 112. A RESULT_OK
 * reply is copied into this activity's own result before it finishes.
 */
package com.belnevia.msc.activities.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.core.beans.PushMsgBean;
import com.belnevia.msc.views.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

/**
 * 用MediaStore查询图片所在的文件夹，点击后进入ImagePickerActivity展示该文件夹下的图片
 */
@EActivity(R.layout.activity_image_picker)
public class ImageAlbumsActivity extends BaseActivity {
    @ViewById(R.id.lv_dir)
    ListView listView;

    /**
     * Filled once in onCreate and read by the adapter; albums appear in the set's iteration order,
     * not sorted by name.
     */
    private List<ImageAlbum> albums = new ArrayList<>();
    private ImageAlbumsAdapter adapter;

    /**
     * Passed through to the picker, which limits a reply to a single image.
     */
    @Extra
    boolean isReply = false;

    /**
     * Keys are paths chosen before this screen; they are only forwarded to the picker, where they
     * count toward its selection limit.
     */
    @Extra
    Map<String, File> files;

    @SystemService
    LayoutInflater layoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One row per image, so an album holding five images yields its name five times; column 1
        // is the bucket display name.
        Cursor cursor = MediaDao.getMediaAlbums(getApplicationContext());
        // Buckets that share a display name collapse into one entry; e.g. rows Camera, Camera,
        // Screenshots give two names and so two follow-up queries below.
        Set<String> displayNames = new HashSet<>();
        while (cursor.moveToNext()) {
            displayNames.add(cursor.getString(1));
        }
        cursor.close();

        for (String displayName : displayNames) {
            ImageAlbum album = new ImageAlbum();

            // Rows come newest first by DATE_TAKEN, so column 1 (DATA) of the first row is the
            // most recent image's file path, used as the album cover.
            Cursor albumCursor = MediaDao.getMediaAlbum(getBaseContext(), displayName);
            albumCursor.moveToFirst();

            album.photoCount = albumCursor.getCount();
            album.name = displayName;
            album.path = albumCursor.getString(1);

            albums.add(album);

            albumCursor.close();
        }

        // Built here but attached in afterViews, because the generated subclass injects listView
        // only after the layout is set, which follows this method.
        adapter = new ImageAlbumsAdapter();
    }

    @AfterViews
    void afterViews() {
        listView.setAdapter(adapter);
    }

    @ItemClick(R.id.lv_dir)
    void listItemClicked(ImageAlbum album) {
        // The request code must match the one on onResult, or the picker's reply is never
        // forwarded.
        ImagePickerActivity_.intent(this)
                .albumName(album.name)
                .files(files)
                .isReply(isReply)
                .startForResult(112);
    }

    @OnActivityResult(112)
    void onResult(int resultCode, Intent data){
        // Any other result code leaves this list open so another album can be chosen.
        if(resultCode == Activity.RESULT_OK){
            ArrayList<String> mSelectedFileList = data.getStringArrayListExtra("key_path_list");
            Intent intent = new Intent();
            intent.putStringArrayListExtra("key_path_list",mSelectedFileList);
            setResult(Activity.RESULT_OK,intent);
            finish();
        }
    }

    class ImageAlbumsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Object getItem(int position) {
            return albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            // ImageAlbum defines no hashCode, so this is the object's identity hash.
            return albums.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageAlbum imageAlbum = (ImageAlbum) getItem(position);

            View view = convertView;
            if (view == null) {
                view = layoutInflater.inflate(R.layout.item_folder_image_select, parent, false);
            }

            // The tag caches the child lookups so recycled rows skip findViewById.
            AlbumViewHolder holder = (AlbumViewHolder) view.getTag();
            if (holder == null) {
                holder = new AlbumViewHolder();
                holder.thumbnail = (ImageView) view.findViewById(R.id.iv_icon);
                holder.tvFolderName = (TextView) view.findViewById(R.id.tv_folder_name);
                holder.tvCount = (TextView) view.findViewById(R.id.tv_count);
                view.setTag(holder);
            }

            String path = "file://" + albums.get(position).path;
            ImageLoader.getInstance().displayImage(path, holder.thumbnail);

            holder.tvFolderName.setText(imageAlbum.name);
            holder.tvCount.setText("(" + imageAlbum.photoCount + ")");

            return view;
        }
    }

    static class AlbumViewHolder {
        public ImageView thumbnail;
        public TextView tvFolderName;
        public TextView tvCount;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setLeftActionImage(R.drawable.ic_msc_back);
        titleBar.setTitleName(R.string.image_album_title);
    }

    /**
     * Push messages are ignored while the album list is showing.
     */
    @Override
    protected void handlePushReceive(Intent intent, PushMsgBean pushMsgBean, List<String> verbList) {
        // do nothing.
    }

}
