/*
 * Exercises part-time job browsing through the whole app. Most tests start at home(), which places
 * the device in Nanjing, marks the preference guide done and waits for the launcher's job feed.
 * They then drive screens by clicks, deep links or directly started intents and assert on the
 * texts shown. A class-level setup writes an extended seed with 15 extra jobs to a temp file and
 * points the standin.seed property at it, and the teardown clears that property again. The helpers
 * tab, list and row locate the feed fragment, unwrap pull-to-refresh lists and find rows by text,
 * while link follows a deep link through any intermediate screens to a screen of a given type.
 */
package com.belnevia.msc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.msc.MscApplication;
import com.belnevia.msc.R;
import com.belnevia.msc.Start;
import com.belnevia.msc.activities.AbilityZoneActivity;
import com.belnevia.msc.activities.CityListActivity;
import com.belnevia.msc.activities.LoginActivity;
import com.belnevia.msc.activities.MscLauncherActivity;
import com.belnevia.msc.activities.MscLauncherActivity_;
import com.belnevia.msc.activities.MyFavActivity;
import com.belnevia.msc.activities.PtFilterActivity;
import com.belnevia.msc.activities.WebBroswerActivity;
import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.job.JobDetailActivity;
import com.belnevia.msc.fragments.TabPtBestFragment_;
import com.belnevia.msc.job.JobListActivity;
import com.belnevia.msc.job.JobSearchActivity;
import com.belnevia.msc.job.JobSearchActivity_;
import com.belnevia.msc.job.ParttimeGeniusListActivity;
import com.belnevia.msc.job.ParttimePreferenceActivity;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.parttime.TPtTotalStat;
import java.util.concurrent.atomic.AtomicReference;
import com.belnevia.msc.standin.StandInServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Browsing part-time jobs: the home feed, city, filters, preset lists, abilities, a job's page, favourites. */
public class PtBrowseJobsTest extends JobTest {

    /** The seed with 15 more Nanjing jobs, so the home feed has a second page. */
    @BeforeClass
    public static void moreJobs() throws Exception {
        // The default seed is read as UTF-8 text so that entries can be appended to it.
        StringBuilder seed = new StringBuilder(new String(Files.readAllBytes(Paths.get(StandInServer.DEFAULT_SEED)), StandardCharsets.UTF_8));
        // The extra jobs get ids 901 to 915 and titles 問卷录入员1 to 问卷录入员15; the last title appears
        // in the feed only once its second page loads.
        for (int i = 1; i <= 15; i++) {
            seed.append("\n@parttime ").append(900 + i).append("\ntitle=问卷录入员").append(i)
                    .append("\nbody=线上问卷录入。\nemployer=1\ncity=320100\ncat=6\nsalary=60\nago=10\n");
        }
        // The extended seed is written to a temp file that is deleted when the JVM exits.
        Path file = Files.createTempFile("seed", ".txt");
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        file.toFile().deleteOnExit();
        // Only this system property points to the new file, so it must be set before any test of
        // the class starts.
        System.setProperty("standin.seed", file.toString());
    }

    @AfterClass
    public static void plainSeed() {
        // Cleared so that later test classes get the default seed again.
        System.clearProperty("standin.seed");
    }

    /** The app from its start, the preference guide already done, the host placed in Nanjing: the launcher with its jobs tab loaded. */
    private Activity home() throws Exception {
        // The network provider's last known position is set before the app starts, so the first
        // location lookup finds Nanjing.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(32.05);
        here.setLongitude(118.78);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // The ptPrefs flag is committed before launch so that the first screen reads it.
        prefs("api_config").edit().putInt("ptPrefs", 1).commit();
        // A MAIN intent in the launcher category starts the app the way a home screen icon would;
        // the screen it leads to comes from next().
        start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()));
        Activity launcher = next();
        assertTrue(launcher instanceof MscLauncherActivity);
        ListView feed = list(tab(launcher), R.id.listView);
        // The feed fills asynchronously; 商场促销员 appearing marks the first page as loaded.
        until(() -> texts(feed).contains("商场促销员"));
        return launcher;
    }

    private static View tab(Activity launcher) {
        // The jobs tab's fragment view is hosted in realtabcontent.
        return launcher.findViewById(R.id.realtabcontent);
    }

    private static ListView list(View root, int id) {
        // The pull-to-refresh wrapper is unwrapped to reach the ListView that holds the adapter.
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    private static View row(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are new views built by the adapter and matched by substring; the first match
            // wins.
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        // A miss fails with the list's whole text, to show what was there instead.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Opens a link as Android does and follows the app to the first screen of the given type. */
    private Activity link(String uri, Class<?> screen) throws Exception {
        Activity a = start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        // Keeps taking the next started screen until one of the requested type appears.
        while (!screen.isInstance(a)) {
            a = next();
        }
        return a;
    }

    @Test
    public void homeFeedShowsMenusAndJobsWithTheHostLocation() throws Exception {
        Activity launcher = home();
        ListView feed = list(tab(launcher), R.id.listView);
        String shown = texts(feed);
        assertTrue(shown, shown.contains("今日急招") && shown.contains("兼职达人") && shown.contains("地铁口传单派发"));
        // The server measures each place from the position the host gave: 新街口 is 932 m away.
        assertEquals(32050000, MscApplication.getInstance().mLatutude, 1);
        assertTrue(shown, shown.contains("商场促销员|932m|"));
        // Before any pull-up only the first page is shown, so neither the end tip nor the last
        // extra job appears yet.
        assertFalse(shown.contains("查看全部兼职") || shown.contains("问卷录入员15"));
        // Pull-up loads the next page; being short, it ends with the tip, which opens the full list.
        PullToRefreshListView pull = (PullToRefreshListView) tab(launcher).findViewById(R.id.listView);
        // Setting the mode to pull from the end before setRefreshing asks for the next page rather
        // than a reload.
        pull.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pull.setRefreshing();
        until(() -> texts(feed).contains("问卷录入员15"));
        // The first page is still present, so the next page was appended.
        assertTrue(texts(feed).contains("商场促销员"));
        // The tip row's own container handles the tap that opens the full list.
        row(feed, "查看全部兼职").findViewById(R.id.container_7f0d02a0).performClick();
        Activity all = next();
        // Intermediate screens are skipped until the full job list is reached.
        while (!(all instanceof JobListActivity)) {
            all = next();
        }
        ListView jobs = list(all.getWindow().getDecorView(), R.id.job_list);
        until(() -> texts(jobs).contains("问卷调研员"));
        assertTrue(texts(jobs).contains("问卷调研员"));
    }

    @Test
    public void switchingCityReloadsTheFeedForItsDomain() throws Exception {
        Activity launcher = home();
        TextView city = (TextView) tab(launcher).findViewById(R.id.menu_btn_toggle_domain_text);
        // The city label is filled only once the location resolves, so it is polled first.
        until(() -> "南京".equals(city.getText().toString()));
        assertEquals("the located city", "南京", city.getText().toString());
        tab(launcher).findViewById(R.id.menu_btn_toggle_domain).performClick();
        Activity cities = next();
        assertTrue(cities instanceof CityListActivity);
        ListView list = list(cities.getWindow().getDecorView(), R.id.pull_to_refresh_listview);
        until(() -> texts(list).contains("上海"));
        // Tapping 上海 closes the city list and makes the launcher's feed reload.
        row(list, "上海").findViewById(R.id.container).performClick();
        ListView feed = list(tab(launcher), R.id.listView);
        // The reload is over once the Nanjing job is gone.
        until(() -> !texts(feed).contains("商场促销员"));
        assertTrue(cities.isFinishing());
        assertTrue(texts(feed).contains("徐汇区奶茶店店员"));
        assertFalse(texts(feed).contains("商场促销员"));
        assertEquals("上海", city.getText().toString());
    }

    @Test
    public void filterByTypeKeywordAndArea() throws Exception {
        Activity launcher = home();
        tab(launcher).findViewById(R.id.menu_bar_second_go).performClick();
        Activity filter = next();
        assertTrue(filter instanceof PtFilterActivity);
        DialogFragment types = null;
        for (int i = 0; i < 50 && types == null; i++) { // the categories load from the server first
            filter.findViewById(R.id.rlType).performClick();
            run(100);
            // Retried up to 50 times, 100 ms apart, giving the categories up to five seconds to
            // arrive.
            types = (DialogFragment) ((FragmentActivity) filter).getSupportFragmentManager().findFragmentByTag("picktype");
        }
        ListView typeList = (ListView) types.getDialog().findViewById(R.id.listview);
        typeList.performItemClick(null, 4, 4); // 服务员
        // the day after tomorrow, which the app sends at the time of day it was picked
        filter.findViewById(R.id.rlDates).performClick();
        run(100);
        DialogFragment dates = (DialogFragment) ((FragmentActivity) filter).getSupportFragmentManager().findFragmentByTag("pickdates");
        GridView grid = dates.getView().findViewById(R.id.pickDates);
        // Leading grid cells with no content are blanks before the first date, so the first cell
        // with content is today.
        int today = 0;
        while (((SimpleItemEntity<?>) grid.getAdapter().getItem(today)).getContent() == null) {
            today++;
        }
        // today + 2 is the day after tomorrow: with two blank cells first, today is cell 2 and
        // cell 4 is tapped.
        grid.getAdapter().getView(today + 2, null, grid).findViewById(R.id.date_container).performClick();
        // The pick only takes effect once the dialog's confirm button is pressed.
        dates.getView().findViewById(R.id.btn_sure).performClick();
        assertEquals("已选日期", ((TextView) filter.findViewById(R.id.tvDates)).getText().toString());
        ((EditText) filter.findViewById(R.id.etKeyword)).setText("周末");
        // The search button starts the result list with the chosen type, date and keyword.
        filter.findViewById(R.id.menu_bar_second_go).performClick();
        Activity result = next();
        ListView jobs = list(result.getWindow().getDecorView(), R.id.job_list);
        until(() -> texts(jobs).contains("餐厅服务员"));
        assertTrue(texts(jobs).contains("餐厅服务员") && texts(jobs).contains("徐汇区奶茶店店员"));
        // 商场促销员 must be left out of the results, so the filter also excludes jobs.
        assertFalse(texts(jobs).contains("商场促销员"));
        // The list's own area panel narrows it further.
        result.findViewById(R.id.jobFilterArea).performClick();
        // The area panel's list loads asynchronously and is ready once 秦淮区 shows.
        ListView areas = (ListView) result.findViewById(R.id.filterList);
        until(() -> texts(areas).contains("秦淮区"));
        areas.performItemClick(null, 4, 4); // the loading header, 全部区域, 玄武区, 鼓楼区, 秦淮区
        // The list has refiltered once the job from the other district is gone.
        until(() -> !texts(jobs).contains("徐汇区奶茶店店员"));
        assertTrue(texts(jobs).contains("餐厅服务员"));
        assertFalse(texts(jobs).contains("徐汇区奶茶店店员"));
    }

    @Test
    public void internshipRadioOpensTheInternshipList() throws Exception {
        tab(home()).findViewById(R.id.menu_bar_second_go).performClick();
        Activity filter = next();
        run(500);
        // The rbPr radio switches the filter to internships.
        filter.findViewById(R.id.rbPr).performClick();
        ((EditText) filter.findViewById(R.id.etKeyword)).setText("运营");
        filter.findViewById(R.id.menu_bar_second_go).performClick();
        Activity result = next();
        ListView jobs = list(result.getWindow().getDecorView(), R.id.job_list);
        until(() -> texts(jobs).contains("互联网运营实习生"));
        assertTrue(texts(jobs).contains("互联网运营实习生"));
        // The result screen's title confirms that the internship list opened.
        assertEquals("实习", ((TextView) result.findViewById(R.id.title_name)).getText().toString());
    }

    @Test
    public void presetListsByLink() throws Exception {
        home();
        Activity weekend = link("msc://pt/weekend", JobListActivity.class);
        ListView jobs = list(weekend.getWindow().getDecorView(), R.id.job_list);
        until(() -> texts(jobs).contains("地铁口传单派发"));
        // The weekend link opens the list with its 周末 filter label already set.
        assertEquals("周末", ((TextView) weekend.findViewById(R.id.jobFilterBrainpower)).getText().toString());
        Activity cat = link("msc://pt/cat/3", JobListActivity.class);
        ListView catJobs = list(cat.getWindow().getDecorView(), R.id.job_list);
        until(() -> texts(catJobs).contains("初中数学家教"));
        // The category link narrows the list, so a job from another category must be absent.
        assertFalse(texts(catJobs).contains("商场促销员"));
        assertEquals("家教", ((TextView) cat.findViewById(R.id.jobFilterType)).getText().toString());
    }

    @Test
    public void jobsByAbility() throws Exception {
        home();
        Activity zone = link("msc://pt/ability", AbilityZoneActivity.class);
        ListView jobs = list(zone.getWindow().getDecorView(), R.id.pullToRefreshListView);
        until(() -> texts(jobs).contains("商场促销员"));
        ViewGroup chips = (ViewGroup) zone.findViewById(R.id.ability_view);
        CheckBox english = null;
        // The touchable views are scanned for the chip; if several boxes read 英语, the last one is
        // kept.
        for (View v : chips.getTouchables()) {
            if (v instanceof CheckBox && "英语".contentEquals(((CheckBox) v).getText())) {
                english = (CheckBox) v;
            }
        }
        // Checking the box alone refilters the list; no separate search is pressed.
        english.setChecked(true);
        until(() -> !texts(jobs).contains("商场促销员"));
        assertTrue(texts(jobs).contains("初中数学家教"));
        // Header views come before the adapter rows, so the header count is the position of the
        // first real job.
        jobs.performItemClick(null, jobs.getHeaderViewsCount(), 0);
        assertTrue(next() instanceof JobDetailActivity);
    }

    @Test
    public void jobPageLinksToMapDialerShareAndChat() throws Exception {
        Start.installPlatformApps(app);
        home();
        Activity detail = link("msc://parttime/401", JobDetailActivity.class);
        WebView body = (WebView) detail.findViewById(R.id.tv_body);
        // The job body is HTML given to the WebView; the test polls until a loadDataWithBaseURL
        // call is recorded.
        until(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(body).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("新街口商场饮品促销"));
        Matcher map = Pattern.compile("href=\"(msc://location/[^\"]+)\"").matcher(html);
        assertTrue(map.find());
        // The WebView client is called directly, as a tap on the link would call it, and opens the
        // in-app browser.
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, map.group(1));
        Activity web = next();
        assertTrue(web instanceof WebBroswerActivity);
        assertTrue(web.getIntent().getStringExtra("webUrl").contains("/m/location/32042600/118784700"));
        // A tel: link must start the dialer with the same number, not place a call.
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "tel:02584000001");
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02584000001", dial.getDataString());
        detail.findViewById(R.id.menu_bar_second_go).performClick();
        // The share button shows a dialog listing the share platforms.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AdapterView<?> platforms = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(com.belnevia.share.R.id.share_grid);
        // The first platform listed must be the one named by the share_share_wchat_friend string.
        assertTrue(texts(platforms).startsWith(app.getString(com.belnevia.share.R.string.share_share_wchat_friend)));
        platforms.performItemClick(null, 0, 0);
        Intent shared = shadowOf(app).getNextStartedActivity();
        // Sharing sends an ACTION_SEND aimed at that platform's package, with the job title as the
        // subject and a link ending in the job page path as the text.
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.tencent.mm", shared.getComponent().getPackageName());
        assertEquals("商场促销员", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT), shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("/m/parttime/401"));
        // A guest asking to consult is sent to the login; a user gets the chat with the job's staff.
        detail.findViewById(R.id.btn_chat).performClick();
        // A guest's tap on the chat button goes to the login screen instead.
        assertTrue(next() instanceof LoginActivity);
        signIn("13800000003");
        detail.findViewById(R.id.btn_chat).performClick();
        // Once signed in, the same button starts the chat for the job's staff user, id 6.
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(6L, chat.getLongExtra("userId", 0));
    }

    @Test
    public void favouriteShowsUnderMyFavouritesAndTogglesOff() throws Exception {
        home();
        Activity detail = link("msc://parttime/402", JobDetailActivity.class);
        TextView fav = (TextView) detail.findViewById(R.id.btn_fav);
        // Index 1 of getCompoundDrawables() is the top drawable, which is set once the favourite
        // state has loaded.
        until(() -> fav.getCompoundDrawables()[1] != null);
        fav.performClick();
        // A guest's tap on the favourite button leads to login.
        assertTrue(next() instanceof LoginActivity);
        signIn("13800000004");
        // The job page is opened again after sign-in, so the favourite state is loaded for the
        // user.
        detail = link("msc://parttime/402", JobDetailActivity.class);
        TextView userFav = (TextView) detail.findViewById(R.id.btn_fav);
        until(() -> userFav.getCompoundDrawables()[1] != null);
        // The label before the tap is kept so that the wait below ends on any change.
        String off = userFav.getText().toString();
        userFav.performClick();
        until(() -> !off.equals(userFav.getText().toString()));
        assertEquals(app.getString(R.string.ii_pt_fav_cancel), userFav.getText().toString());
        // The favourites screen must list the job just saved.
        Activity mine = link("msc://user/fav", MyFavActivity.class);
        until(() -> texts(mine).contains("地铁口传单派发"));
        assertTrue(texts(mine).contains("地铁口传单派发"));
        // The job page stays usable underneath, and a second tap undoes the favourite.
        userFav.performClick();
        until(() -> off.equals(userFav.getText().toString()));
        assertEquals(app.getString(R.string.ii_pt_fav), userFav.getText().toString());
    }

    @Test
    public void recommendedJobsFollowSavedPreferences() throws Exception {
        home();
        // A new user is asked about their job wishes; "customize now" is sent and opens the recommendations.
        until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.widget_dialog_positive).performClick();
        // Choosing to customise opens the recommendation list.
        Activity genius = next();
        assertTrue(genius instanceof ParttimeGeniusListActivity);
        ListView jobs = list(genius.getWindow().getDecorView(), R.id.list_joblist);
        until(() -> texts(jobs).contains("商场促销员"));
        // The total stat is fetched through the async service; the callback stores it in an
        // AtomicReference, which the polling lambda reads from another thread.
        AtomicReference<TPtTotalStat> stat = new AtomicReference<>();
        MscGuice.getInjector().getInstance(TParttimeService.AsyncIface.class).getTotalStat(new Callback<TPtTotalStat>() {
            @Override
            public void onComplete(TPtTotalStat result) {
                stat.set(result);
            }
        });
        until(() -> stat.get() != null);
        // Before any preference is saved, the stat reports no feedback.
        assertFalse(stat.get().isFeedback());
        genius.findViewById(R.id.menu_bar_second_go).performClick();
        Activity pref = next();
        assertTrue(pref instanceof ParttimePreferenceActivity);
        run(500);
        pref.findViewById(R.id.btn_pt_purpose).performClick();
        Activity cats = next();
        AdapterView<?> grid = (AdapterView<?>) cats.findViewById(R.id.grid_view);
        until(() -> texts(grid).contains("家教"));
        // Each category cell takes taps on its layout_content view.
        row(grid, "家教").findViewById(R.id.layout_content).performClick();
        cats.findViewById(R.id.menu_bar_second_go).performClick();
        until(cats::isFinishing);
        // Robolectric passes no result back between activities, so the chooser's result code and
        // intent are delivered to the preference screen by hand.
        shadowOf(pref).receiveResult(cats.getIntent(), shadowOf(cats).getResultCode(), shadowOf(cats).getResultIntent());
        assertEquals("家教", ((TextView) pref.findViewById(R.id.tv_purpose)).getText().toString());
        pref.findViewById(R.id.menu_bar_second_go).performClick();
        // In the same way, the saved preferences are handed back to the recommendation list, which
        // then reloads.
        shadowOf(genius).receiveResult(pref.getIntent(), shadowOf(pref).getResultCode(), shadowOf(pref).getResultIntent());
        until(() -> !texts(jobs).contains("商场促销员"));
        // After the reload the list follows the 家教 preference.
        assertTrue(texts(jobs).contains("初中数学家教"));
    }

    @Test
    public void popularPicksShowCardsAndOpenTheirLinks() throws Exception {
        home();
        // Nothing in the app shows this tab: the host puts it on a screen.
        FragmentActivity host = org.robolectric.Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist before the list is read.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TabPtBestFragment_()).commitNow();
        ListView picks = list(host.getWindow().getDecorView(), R.id.listView);
        until(() -> texts(picks).contains("日结150元"));
        assertTrue(texts(picks).contains("精选") && texts(picks).contains("周末"));
        row(picks, "日结150元").findViewById(R.id.button).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("msc://parttime/401", open.getDataString());
    }

    @Test
    public void feedShowsCachedRowsWhenTheServerIsDown() throws Exception {
        home();
        // The server is stopped before the launcher is opened again.
        server.stop();
        Activity again = start(new Intent(app, MscLauncherActivity_.class));
        ListView feed = list(tab(again), R.id.listView);
        // Checked at once, with no wait, so the rows must come from what was stored on the earlier
        // visit.
        assertTrue(texts(feed).contains("商场促销员"));
        run(2000);
        // Two seconds later the failed reload has not cleared the rows.
        assertTrue(texts(feed).contains("商场促销员"));
    }

    @Test
    public void filterWithNothingChosenAsksForAChoice() throws Exception {
        tab(home()).findViewById(R.id.menu_bar_second_go).performClick();
        Activity filter = next();
        filter.findViewById(R.id.menu_bar_second_go).performClick();
        // Searching with nothing chosen shows a toast, keeps the filter open and starts no screen.
        assertEquals("请至少选择一个筛选条件", ShadowToast.getTextOfLatestToast());
        assertFalse(filter.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // The "all" type is no choice either, also after switching to internships and back.
        DialogFragment types = null;
        for (int i = 0; i < 50 && types == null; i++) { // the categories load from the server first
            filter.findViewById(R.id.rlType).performClick();
            run(100);
            types = (DialogFragment) ((FragmentActivity) filter).getSupportFragmentManager().findFragmentByTag("picktype");
        }
        ((ListView) types.getDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0); // 全部
        filter.findViewById(R.id.rbPr).performClick();
        // Switching to internships and back must not turn the 全部 type into a choice.
        filter.findViewById(R.id.rbPt).performClick();
        // Counting toasts proves that a new one was shown, not the earlier one read again.
        int toasts = ShadowToast.shownToastCount();
        filter.findViewById(R.id.menu_bar_second_go).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("请至少选择一个筛选条件", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void jobSearchFindsJobsAndInternshipsByKeyword() throws Exception {
        home();
        // Nothing in the app opens the search: the host starts it with the search type it reads.
        Activity search = start(new Intent(app, JobSearchActivity_.class).putExtra("searchType", JobSearchActivity.SearchType.parttime));
        ((EditText) search.findViewById(R.id.editText)).setText("家教");
        search.findViewById(R.id.searchBtnClick).performClick();
        // Results of both search types are shown inside fl_container.
        View pages = search.findViewById(R.id.fl_container);
        until(() -> texts(pages).contains("初中数学家教"));
        // The keyword search must also leave out jobs that don't match.
        assertFalse(texts(pages).contains("商场促销员"));
        search.findViewById(R.id.tvOption).performClick();
        // The option menu switches the search to internships before the second keyword is entered.
        search.findViewById(R.id.optionPractice).performClick();
        run(100);
        ((EditText) search.findViewById(R.id.editText)).setText("运营");
        search.findViewById(R.id.searchBtnClick).performClick();
        until(() -> texts(pages).contains("互联网运营实习生"));
        assertTrue(texts(pages).contains("互联网运营实习生"));
    }
}
