/*
 * Drives the app's image flows end to end under Robolectric: real JPEGs are written to disk and
 * listed in an in-memory MediaStore, and then the album and picker screens, the gallery viewer,
 * the upload service, tweet posting and resume photos are run against one server kept for the
 * whole class. Every photo gets its own width, so a file fetched back from the server can be
 * matched to its source by decoding its width. JUnit runs the base class's @Before first, so the
 * setup here overrides the per-test server address in the api_config preferences with the shared
 * server's.
 */
package com.belnevia.msc.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.activities.MscLauncherActivity_;
import com.belnevia.msc.activities.imagebrowser.GalleryActivity;
import com.belnevia.msc.activities.imagebrowser.GalleryActivity_;
import com.belnevia.msc.activities.imagepicker.ImageAlbum;
import com.belnevia.msc.activities.imagepicker.ImageAlbumsActivity_;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.tweet.TTweet;
import com.belnevia.msc.openapi.type.TFile;
import com.belnevia.msc.service.ImageUploadService_;
import com.belnevia.msc.standin.StandInServer;
import com.belnevia.msc.utils.DataParsingAdapter;
import com.belnevia.widget.utils.EnviromentUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

/** Picking, viewing and uploading images, and the photos of a tweet and of the resume. */
public class ImageJobsTest extends JobTest {

    /** The phone's MediaStore as a camera app fills it: an images table, and no thumbnails. */
    public static class Media extends ContentProvider {
        /**
         * In-memory database made in onCreate; a new provider is registered before each test, so
         * every test starts with empty tables.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path to SQLiteDatabase.create gives a memory-backed database that is gone
            // once the provider is dropped.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT, datetaken INTEGER)");
            // Nothing here inserts into thumbnails, so any thumbnail query finds an empty table.
            db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, image_id INTEGER, kind INTEGER)");
            return true;
        }

        /**
         * A URI whose path contains "/thumbnails" maps to that table; every other URI, including
         * the images content URI and single-row URIs, maps to images.
         */
        private static String table(Uri uri) {
            return uri.getPath().contains("/thumbnails") ? "thumbnails" : "images";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and sort order go straight to SQLite with no grouping, so a
            // sort on datetaken behaves as SQL orders it.
            return db.query(table(uri), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given URI with the new row id appended; the id is the _id that path
            // later looks up. On a failed insert SQLite returns -1, which is appended as is.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports image/jpeg, which matches the files that photo writes.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, selection, args);
        }
    }

    /**
     * One server for the whole class, as for one phone: the app's singletons outlive a test and
     * keep its server address and sessions.
     */
    private static StandInServer shared;

    /**
     * The server is started once, on a free port (0), and reused by later tests, so sessions the
     * app's singletons keep stay valid.
     */
    @Before
    public void oneServerAndMediaStore() throws Exception {
        if (shared == null) {
            shared = new StandInServer();
            shared.start(0);
        }
        prefs("api_config").edit().putString("apiUrl", shared.getApiUrl()).commit();
        // Registers a fresh Media provider under MediaStore's authority, replacing the one from
        // the previous test.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Code that checks the external storage state sees it as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @AfterClass
    public static void stopShared() {
        // Clearing the field makes a later run of this class in the same JVM start a new server.
        shared.stop();
        shared = null;
    }

    /** Takes a photo as a camera app does: a JPEG width x 30 in the album's folder, and its MediaStore row. */
    private Uri photo(String album, String name, int width, long taken) throws Exception {
        // Each album gets its own folder under the app's external files dir. The same name in the
        // same album overwrites the earlier file.
        File file = new File(app.getExternalFilesDir(album), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Height is fixed at 30 and width varies, so decoding the width alone tells the photos
            // apart (a.jpg is 40 wide, for example).
            Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        // The columns a camera app fills: the absolute path, the album name used for grouping, and
        // the time taken, which sets the grid order.
        row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        row.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        // The row URI from Media.insert, whose last segment is the row id.
        return app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    private String path(Uri photo) {
        // Looks up the row by the id in the URI's last segment and returns its _data column. If no
        // row matches, moveToFirst fails and getString throws.
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, "_id = ?", new String[] {photo.getLastPathSegment()}, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /** Opens the album, ticks the photos at the grid positions in that order, sends them, and answers albums. */
    private Activity pick(Activity albums, String album, int... positions) throws Exception {
        // Clicks every row whose album name matches, without stopping at the first. If none
        // matches, nothing is clicked and next() fails after its wait.
        ListView dirs = albums.findViewById(R.id.lv_dir);
        for (int i = 0; i < dirs.getAdapter().getCount(); i++) {
            if (((ImageAlbum) dirs.getAdapter().getItem(i)).name.equals(album)) {
                dirs.performItemClick(null, i, 0);
            }
        }
        // The picker started by the album click; its grid gets an adapter only after loading,
        // hence the wait.
        Activity picker = next();
        GridView grid = picker.findViewById(R.id.gridView);
        until(() -> grid.getAdapter() != null);
        for (int position : positions) {
            // A fresh row view is built for each position and its tick clicked, in the order
            // given, so the order of positions is the order of ticks.
            grid.getAdapter().getView(position, null, grid).findViewById(R.id.ivTick).performClick();
        }
        ((BaseActivity) picker).getTitleBar().findViewById(R.id.menu_bar_second_go).performClick();
        // Hands the picker's result to the album screen. The album screen is returned so that
        // callers can read its result or pass it on.
        back(albums, picker);
        return albums;
    }

    /** Signs in and shows the main tabs, as the program does after a sign-in. */
    private void main(String mobile) throws Exception {
        signIn(mobile);
        start(MscLauncherActivity_.intent(app).get());
        // After the sign-in, the launcher gets 2 s, and then every pending started intent is
        // discarded, so a later next() or link sees only the screens that follow.
        run(2000);
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }
    }

    private static byte[] get(String url) throws IOException {
        // A blocking HTTP read of the whole body, outside the app.
        return new URL(url).openStream().readAllBytes();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                T found = find(list.getAdapter().getView(i, null, list), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void photosArePickedInOrderViewedDeletedUploadedAndSaved() throws Exception {
        // Three Camera photos, 40, 50 and 60 wide, taken at 1000, 2000 and 3000, and one
        // Screenshots photo. path gives each absolute file path.
        String a = path(photo("Camera", "a.jpg", 40, 1000));
        String b = path(photo("Camera", "b.jpg", 50, 2000));
        String c = path(photo("Camera", "c.jpg", 60, 3000));
        photo("Screenshots", "s.jpg", 70, 500);
        Activity albums = start(ImageAlbumsActivity_.intent(app).get());
        String shown = texts(albums);
        // Each album name is followed by its photo count in parentheses, with '|' separating
        // texts.
        assertTrue(shown, shown.contains("Camera|(3)|") && shown.contains("Screenshots|(1)|"));
        // The grid shows the newest photo first (c, b, a), so ticks at 2, 0, 1 select a, c, b, and
        // the result list must keep that tick order.
        pick(albums, "Camera", 2, 0, 1);
        assertEquals(Arrays.asList(a, c, b), shadowOf(albums).getResultIntent().getStringArrayListExtra("key_path_list"));

        ArrayList<String> local = new ArrayList<>(Arrays.asList("file://" + a, "file://" + c, "file://" + b));
        // Index 1 opens the second of the three file URIs, c.
        Activity gallery = start(GalleryActivity_.intent(app).imageProperty(GalleryActivity.ImageProperty.LOCAL).imageUris(local).index(1).get());
        assertTrue(texts(gallery).contains("2/3|删除"));
        // tv_action removes the shown image, and the counter drops from 2/3 to 2/2.
        gallery.findViewById(R.id.tv_action).performClick();
        assertTrue(texts(gallery).contains("2/2|删除"));
        gallery.onBackPressed();
        assertEquals(Arrays.asList(c), shadowOf(gallery).getResultIntent().getStringArrayListExtra("ToBeRemove"));

        // A one-element array lets the anonymous handler store the reply. uploadImageSync calls
        // back before it returns, so the reply is set when it is parsed. On failure the text is
        // "failed <status>", which will not parse.
        String[] answer = new String[1];
        ImageUploadService_.getInstance_(app).uploadImageSync(new File(a), "tweet", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] body) {
                answer[0] = new String(body);
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
                answer[0] = "failed " + status;
            }
        });
        String url = DataParsingAdapter.obtainUploadBean(answer[0]).getUrl();
        byte[] original = Files.readAllBytes(new File(a).toPath());
        // The bytes served at the returned URL must equal the local file byte for byte.
        assertArrayEquals(original, get(url));
        Activity remote = start(GalleryActivity_.intent(app).imageUri(url).get());
        // The long-press dialog's save entry writes into this folder, which is polled until a file
        // appears. The first file listed must equal the original.
        File saved = new File(EnviromentUtils.getExternalPhotoSavePath("txbb"));
        remote.findViewById(R.id.photo).performLongClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存图片");
        until(() -> saved.list().length > 0);
        assertArrayEquals(original, Files.readAllBytes(saved.listFiles()[0].toPath()));
    }

    /**
     * Counts the children of each child group; the test expects 3 after two photos are picked. A
     * child that is not a ViewGroup makes the cast throw.
     */
    private static int items(ViewGroup atts) {
        int n = 0;
        for (int i = 0; i < atts.getChildCount(); i++) {
            n += ((ViewGroup) atts.getChildAt(i)).getChildCount();
        }
        return n;
    }

    @Test
    public void aTweetCarriesThePhotosPickedForItInPickOrder() throws Exception {
        // a is 40 wide and taken first; b is 50 wide and taken later.
        photo("Camera", "a.jpg", 40, 1000);
        photo("Camera", "b.jpg", 50, 2000);
        main("13800000004");
        Activity post = link("msc://tweet/post");
        type(post, R.id.edit_input, "樱花开了");
        ViewGroup atts = post.findViewById(R.id.atts_view);
        // The first ImageView among the attachments opens the source dialog.
        find(atts, ImageView.class).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        // Newest first the grid is b, a, so ticks at 1, 0 pick a and then b. The picker's answer
        // is handed back to the post screen.
        back(post, pick(next(), "Camera", 1, 0));
        until(() -> items(atts) == 3);
        ((BaseActivity) post).getTitleBar().findViewById(R.id.menu_bar_second_go).performClick();
        until(post::isFinishing);
        TTweet tweet = (TTweet) shadowOf(post).getResultIntent().getSerializableExtra("tweet");
        List<Integer> widths = new ArrayList<>();
        // Decoding with Options fills outWidth. The expected [40, 50] is a then b, the order in
        // which they were picked.
        for (TFile f : tweet.getContent().getFiles()) {
            byte[] stored = get(f.getUrl());
            BitmapFactory.Options o = new BitmapFactory.Options();
            BitmapFactory.decodeByteArray(stored, 0, stored.length, o);
            widths.add(o.outWidth);
        }
        assertEquals(Arrays.asList(40, 50), widths);
    }

    private static List<Long> pics(Activity resume) throws Exception {
        // Waits for the resume's grid, then collects the file id of each item. Items with null
        // content are skipped, so an empty grid gives an empty list.
        until(() -> find(resume.getWindow().getDecorView(), GridView.class) != null);
        GridView grid = find(resume.getWindow().getDecorView(), GridView.class);
        List<Long> shown = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TFile pic = (TFile) ((SimpleItemEntity<?>) grid.getAdapter().getItem(i)).getContent();
            if (pic != null) {
                shown.add(pic.getId());
            }
        }
        return shown;
    }

    private static void tapPic(Activity resume, int position) {
        GridView grid = find(resume.getWindow().getDecorView(), GridView.class);
        // Builds the item view at position and clicks its first ImageView.
        find(grid.getAdapter().getView(position, null, grid), ImageView.class).performClick();
    }

    /** Leaves the screen for the next one, as Android pauses it. */
    private static void leave(Activity screen) {
        // Only onPause runs; the activity is not stopped or destroyed.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen);
    }

    @Test
    public void aResumePhotoIsUploadedShownAndDeleted() throws Exception {
        Uri photo = photo("Camera", "a.jpg", 40, 1000);
        String path = path(photo);
        main("13800000003");
        Activity resume = link("msc://user/resume");
        // This seed user starts with no resume photos.
        assertEquals(Arrays.asList(), pics(resume));
        // Tapping an empty slot opens the upload screen. Choosing the album entry starts an
        // ACTION_GET_CONTENT intent, which the test answers itself.
        tapPic(resume, 2);
        Activity upload = next();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The resolver serves the photo's URI from the file on disk. The checked exception is
        // wrapped because the supplier cannot throw it.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(photo, () -> {
            try {
                return new FileInputStream(path);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        // Answers the intent with the photo's content URI, as a system picker would.
        shadowOf(upload).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        until(upload::isFinishing);
        run(500);
        List<Long> uploaded = pics(resume);
        assertEquals(1, uploaded.size());
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The regex drops the API URL's last "/segment" and appends "/fs/" and the id, so a URL
        // ending "/x" becomes ".../fs/<id>".
        byte[] stored = get(shared.getApiUrl().replaceAll("/[^/]*$", "/fs/") + uploaded.get(0));
        BitmapFactory.decodeByteArray(stored, 0, stored.length, o);
        assertEquals(40, o.outWidth);

        // Pausing the old screen and opening the link again must show the same ids loaded afresh.
        leave(resume);
        Activity again = link("msc://user/resume");
        assertEquals(uploaded, pics(again));
        // The viewer opened from the first photo deletes it through tv_action. The grid then
        // empties in this screen and in a newly opened one.
        tapPic(again, 0);
        next().findViewById(R.id.tv_action).performClick();
        run(500);
        assertEquals(Arrays.asList(), pics(again));
        leave(again);
        assertEquals(Arrays.asList(), pics(link("msc://user/resume")));
    }
}
