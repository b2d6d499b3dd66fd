/*
 * Shows a selectable grid of one album's images and returns the chosen file paths. Each onResume
 * shows a progress indicator and starts loadCursorBackground, which queries the album's images and
 * collects one mini-thumbnail path per row. onPostExecute then runs on the UI thread and either
 * builds the PhotoSelectCursorAdapter or swaps in the fresh cursor. The send button returns the
 * adapter's selection as key_path_list with RESULT_OK, or just finishes when nothing is ticked.
 * onDestroy cancels any pending load and releases the cursor.
 */
package com.belnevia.msc.activities.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;

import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.core.beans.PushMsgBean;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.ProgressUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

@EActivity(R.layout.activity_image_picker_main)
public class ImagePickerActivity extends BaseActivity {
    private Cursor cursor = null;

    @Extra
    boolean isReply = false;

    @Extra
    Map<String, File> files;

    @Extra
    String albumName;

    @ViewById
    GridView gridView;

    /**
     * Index i holds the thumbnail path for cursor row i, or null when that image has none; the
     * adapter depends on this alignment.
     */
    List<String> thumbnails = new ArrayList<>();

    private PhotoSelectCursorAdapter gridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The query is rerun on every resume, so images added while the screen was hidden appear;
        // the progress shown here is hidden in onPostExecute.
        ProgressUtils.showProgress(this);
        loadCursorBackground();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setLeftActionImage(R.drawable.ic_msc_back);
        titleBar.setTitleName(albumName);
        titleBar.setRightButtonText(R.string.send);
        titleBar.showRightText();
    }

    @Override
    public void onRightActionChanged() {
        // Finishing without setResult leaves the result as cancelled, so the album list stays
        // open.
        if (!gridAdapter.hasSelectedItems()) {
            finish();
            return;
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("key_path_list", gridAdapter.getSelectedFilePath());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing true also interrupts a load already running, so it cannot post results to a
        // destroyed activity.
        BackgroundExecutor.cancelAll("load cursor", true);
        if (gridAdapter != null) {
            // changeCursor closes the previous cursor, releasing the query.
            gridAdapter.changeCursor(null);
        }
    }

    @Background(id = "load cursor")
    void loadCursorBackground() {
        cursor = MediaDao.getMediaAlbum(this.getApplicationContext(), albumName);
        thumbnails.clear();

        if(cursor != null && cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                // One extra thumbnail query per image, which is why this loop runs off the UI
                // thread.
                thumbnails.add(MediaDao.getThumbnailUri(getApplicationContext(), id));
            } while (cursor.moveToNext());
        }
        onPostExecute();
    }

    @UiThread
    void onPostExecute() {
        ProgressUtils.hideProgress();

        if (cursor != null) {
            if (gridAdapter == null) {
                gridAdapter = new PhotoSelectCursorAdapter(this, cursor);
                // Paths chosen before this screen opened; the adapter counts them toward its
                // limit.
                List<String> terminatedPaths = new ArrayList<>();
                if(files != null)
                    terminatedPaths.addAll(files.keySet());
                gridAdapter.initParams(isReply, terminatedPaths);
                gridAdapter.thumbnails.clear();
                gridAdapter.thumbnails.addAll(thumbnails);
                gridView.setAdapter(gridAdapter);
                gridView.setOnScrollListener(gridAdapter);
            } else {
                gridAdapter.thumbnails.clear();
                gridAdapter.thumbnails.addAll(thumbnails);
                gridAdapter.changeCursor(cursor);
            }
        }
    }

    @Override
    protected void handlePushReceive(Intent intent, PushMsgBean pushMsgBean, List<String> verbList) {
        // do nothing.
    }
}
