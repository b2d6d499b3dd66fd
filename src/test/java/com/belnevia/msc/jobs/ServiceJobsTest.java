/*
 * Drives screens through inherited JobTest helpers: it starts an activity, waits with until for
 * the text the server supplies, checks texts(...) and follows a tap to the next activity. The
 * cases cover a scanned QR result, the launcher help overlay, the life services menus and the
 * paged credit history. The expected strings put '|' between neighbouring texts, so they check
 * both content and order.
 */
package com.belnevia.msc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.belnevia.msc.R;
import com.belnevia.msc.activities.LauncherHelpActivity_;
import com.belnevia.msc.activities.LifeActivity_;
import com.belnevia.msc.activities.MovementListActivity_;
import com.belnevia.msc.activities.MyCreditActivity_;
import com.belnevia.msc.activities.QrCodeScanActivity;
import com.belnevia.msc.activities.QrCodeScanActivity_;
import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.job.JobListActivity_;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;

/** Scanning a code, the shortcut overlay, life services and credit. */
public class ServiceJobsTest extends JobTest {

    @Test
    public void aScannedLinkOpensItsScreen() throws Exception {
        Activity scan = start(new Intent(app, QrCodeScanActivity_.class));
        ((QrCodeScanActivity) scan).handleResult(new Result(" msc://activity ", null, null, BarcodeFormat.QR_CODE));
        // Handling a result finishes the scan screen before the target opens.
        assertTrue(scan.isFinishing());
        assertEquals(MovementListActivity_.class, next().getClass());
    }

    @Test
    public void theShortcutOverlayShowsTheServerMenuAndATileOpensItsLink() throws Exception {
        Activity help = start(LauncherHelpActivity_.intent(app).get());
        // Waits until the server menu has loaded before reading the tiles.
        until(() -> texts(help).contains("找兼职"));
        assertTrue(texts(help), texts(help).contains("找兼职|发动态|"));
        click(help.findViewById(R.id.gridView), "找兼职");
        assertEquals(JobListActivity_.class, next().getClass());
        // The overlay finishes only after run(2000), not at once on back.
        help.onBackPressed();
        run(2000);
        assertTrue(help.isFinishing());
    }

    @Test
    public void lifeServicesShowTheThreeMenusAndATileOpensItsLink() throws Exception {
        Activity life = start(new Intent(app, LifeActivity_.class));
        until(() -> texts(life).contains("校园活动"));
        String shown = texts(life);
        assertTrue(shown, shown.contains("校园生活") && shown.contains("二手交易") && shown.contains("校园活动"));
        // Searches the whole decor view, because the tiles sit in three separate menus.
        click(life.getWindow().getDecorView(), "校园活动");
        assertEquals(MovementListActivity_.class, next().getClass());
    }

    @Test
    public void theCreditScreenShowsTheProfileScoreAndTheHistoryPageByPage() throws Exception {
        signIn("13800000003");
        // The credit screen is opened for the signed-in user taken from the injected Session.
        Activity credit = start(MyCreditActivity_.intent(app).user(MscGuice.getInjector().getInstance(Session.class).getUser()).get());
        until(() -> texts(credit).contains("兼职爽约"));
        String shown = texts(credit);
        assertTrue(shown, shown.contains("信用极好，当前信用分120|120|") && shown.contains("|签到|") && shown.contains("|兼职爽约|") && shown.contains("-5分|"));
        // The initial-score entry is not on the first page, which proves the list is paged.
        assertFalse(shown, shown.contains("初始信用分"));
        PullToRefreshBase<?> list = (PullToRefreshBase<?>) credit.findViewById(R.id.listView);
        // Pulling from the end asks for the next page, which contains the initial +50 entry.
        list.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_END);
        list.setRefreshing();
        until(() -> texts(credit).contains("初始信用分"));
        assertTrue(texts(credit), texts(credit).contains("|初始信用分|") && texts(credit).contains("+50分|"));
    }
}
