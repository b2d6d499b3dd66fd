/*
 * Checks that links reach their screens and how the in-app browser and share screens behave. The
 * first test sends URIs through UriActivity_ after the launcher has run: an app-scheme route opens
 * its screen, a route needing a session sends a guest to sign-in, a web address opens the browser
 * with the address in webUrl, an unknown route shows a toast, and with isKilled set the link goes
 * to the splash screen in outUri. The browser tests drive the WebView's client, JavaScript bridge
 * and download listener directly, as a loaded page would.
 */
package com.belnevia.msc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.belnevia.msc.R;
import com.belnevia.msc.activities.LoginActivity_;
import com.belnevia.msc.activities.MovementListActivity_;
import com.belnevia.msc.activities.MscLauncherActivity_;
import com.belnevia.msc.activities.SplashActivity_;
import com.belnevia.msc.activities.UriActivity_;
import com.belnevia.msc.activities.WebBroswerActivity_;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The in-app browser and any link. */
public class LinkJobsTest extends JobTest {

    @Test
    public void linksOpenTheirScreensAsksGuestsToSignInAndGoThroughTheSplashWhenKilled() throws Exception {
        start(MscLauncherActivity_.intent(app).get());
        // Discards the launcher's pending started intents, so each link follows only the screens
        // it starts itself.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        assertEquals(MovementListActivity_.class, link("msc://activity").getClass());
        assertEquals(LoginActivity_.class, link("msc://feed/friend").getClass());
        Activity web = link("http://example.org/page");
        assertTrue(web instanceof WebBroswerActivity_);
        assertEquals("http://example.org/page", web.getIntent().getStringExtra("webUrl"));
        start(new Intent(app, UriActivity_.class).setData(Uri.parse("msc://nosuch/1")));
        // An unknown route starts no screen; only a toast shows.
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
        // With isKilled true, the link is not opened but handed to the splash screen.
        prefs("DefaultPrefs").edit().putBoolean("isKilled", true).commit();
        start(new Intent(app, UriActivity_.class).setData(Uri.parse("msc://activity")));
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity_.class.getName(), splash.getComponent().getClassName());
        assertEquals("msc://activity", splash.getStringExtra("outUri"));
    }

    @Test
    public void theBrowserRoutesPageLinksShowsTheTitleButtonDownloadsAndExitsOnRequest() throws Exception {
        Activity web = start(WebBroswerActivity_.intent(app).webUrl("http://example.org/a").get());
        WebView view = (WebView) web.findViewById(R.id.webview);
        android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
        // An app-scheme link is taken over by the app, which returns true and starts the matching
        // screen.
        assertTrue(client.shouldOverrideUrlLoading(view, "msc://activity"));
        assertTrue(next() instanceof MovementListActivity_);
        Object js = shadowOf(view).getJavascriptInterface("TXBB_ANDROID_SDK");
        // Found by reflection on the bridge object's class; setAccessible lets the call go through
        // even if that class is not public.
        java.lang.reflect.Method set = js.getClass().getMethod("setTopRightLink", String.class, String.class);
        set.setAccessible(true);
        // The page's script calls in on the WebView's own thread, not the main one.
        java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> set.invoke(js, "报名", "msc://activity")).get();
        until(() -> texts(web).contains("报名"));
        // The first request sent to DownloadManager keeps the URL and saves under txbb/download,
        // using the file name from the URL.
        shadowOf(view).getDownloadListener().onDownloadStart("http://example.org/f/guide.pdf", "", "", "application/pdf", 10);
        DownloadManager.Request download = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals("http://example.org/f/guide.pdf", shadowOf(download).getUri().toString());
        assertTrue(shadowOf(download).getDestination().getPath().endsWith("/txbb/download/guide.pdf"));
        // The __exitbrowser query marker makes the browser finish.
        client.shouldOverrideUrlLoading(view, "http://example.org/b?__exitbrowser");
        assertTrue(web.isFinishing());
    }

    @Test
    public void thePageIsSharedThroughTheDialogWhichReportsAMissingApp() throws Exception {
        Activity web = start(WebBroswerActivity_.intent(app).webUrl("http://example.org/a").get());
        ((WebBroswerActivity_) web).onRightActionChanged();
        // The share dialog opened by the right action. Tapping the first platform must dismiss the
        // dialog and then show a toast.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.GridView grid = (android.widget.GridView) dialog.findViewById(com.belnevia.share.R.id.share_grid);
        assertTrue(grid.getCount() > 0);
        // The first platform label, split on the '|' that texts adds; it is used only in the
        // failure message.
        String platform = texts(grid).split("\\|")[0];
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertFalse(dialog.isShowing());
        assertTrue(platform + ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void theShareScreenShowsThePlatformAndTheTextToSend() throws Exception {
        // Category 32 with a description; the text must show, and submitting must show a toast
        // within 500 ms.
        Activity share = start(new Intent(app, com.belnevia.share.ShareActivity.class).putExtra("share_category", 32).putExtra("desc", "一份好兼职"));
        assertTrue(texts(share), texts(share).contains("一份好兼职"));
        share.findViewById(com.belnevia.share.R.id.share_submit).performClick();
        run(500);
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
    }

}
