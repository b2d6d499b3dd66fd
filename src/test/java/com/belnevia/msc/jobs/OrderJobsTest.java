/*
 * Robolectric tests that drive the app from its launcher through applying for jobs, acting on the
 * resulting orders, rating, complaining, employer pages and internships. A private list of
 * activity controllers stands in for Android's back stack. open() resolves an intent and pushes a
 * controller, and records intents that no app activity handles in outside. run() pumps the app and
 * follows whatever it starts or finishes, handing results back down the list. startApp() resets
 * the app's singletons and launches past the splash before each test, and closeApp() tears the
 * list down from the top.
 */
package com.belnevia.msc.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import com.belnevia.msc.R;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RatingBar;
import com.belnevia.msc.activities.ComplainActivity;
import com.belnevia.msc.activities.ResumeActivity;
import com.belnevia.msc.activities.MscLauncherActivity;
import com.belnevia.msc.activities.PartenersActivity;
import com.belnevia.msc.activities.PhotoCardActivity;
import com.belnevia.msc.activities.QrCodeScanActivity;
import com.belnevia.msc.activities.ShareSalaryActivity;
import com.belnevia.msc.activities.ShareSalarySuccessActivity;
import com.belnevia.msc.job.JobDetailActivity;
import com.belnevia.msc.job.JobPointListActivity;
import com.belnevia.msc.job.JobRatingActivity;
import com.belnevia.msc.job.PtCommentsActivity;
import com.belnevia.msc.job.PtMerchantHomePageActivity;
import com.belnevia.msc.job.PtMerchantHomePageActivity_;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.practice.PrCommentsActivity;
import com.belnevia.msc.practice.PrCommentsActivity_;
import com.belnevia.msc.practice.PrEmployerActivity;
import com.belnevia.msc.practice.PrFavFragment_;
import com.belnevia.msc.practice.PrOrderActivity;
import com.belnevia.msc.practice.PrOrderFragment_;
import com.belnevia.msc.practice.PrMineActivity;
import com.belnevia.msc.practice.PracticeDetailActivity_;
import com.google.zxing.BarcodeFormat;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.google.zxing.Result;
import com.belnevia.msc.activities.ItegrityActivity;
import com.belnevia.msc.activities.RealNameAuthActivity;
import com.belnevia.msc.activities.SplashActivity;
import com.belnevia.msc.activities.WebBroswerActivity;
import com.belnevia.msc.groupchat.GroupChatActivity;
import com.belnevia.msc.activities.LoginActivity;
import com.belnevia.msc.job.JobMineActivity;
import com.belnevia.msc.job.ParttimeCancelActivity;
import com.belnevia.msc.job.ParttimeOrderActivity;
import com.belnevia.msc.job.PickDateActivity;
import com.belnevia.msc.job.PtFillFormActivity;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Applying for a job, and the orders that follow, from the program's start. */
@Config(qualifiers = "w360dp-h2000dp")
public class OrderJobsTest extends JobTest {

    /**
     * Controllers in the order their screens were opened; the last one is the screen in front, and
     * every helper reading top() depends on run() keeping it that way.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents for other apps (dialer, SMS, maps). */
    private final List<Intent> outside = new ArrayList<>();

    /** A new process: the app's singletons start afresh, as they would on Android. */
    private static final String[] SINGLETONS = { "launcher.LauncherHandler_", "utils.Visitor_", "utils.UserUtil_",
        "utils.CacheManager_", "service.MainListDataService_", "service.PlateListDataService_", "persistence.helper.DBHelper_" };

    /**
     * Runs before each test so every test starts from a freshly launched app with no state left by
     * an earlier one.
     */
    @Before
    public void startApp() throws Exception {
        for (String name : SINGLETONS) {
            // Each singleton class keeps its instance in a static field named instance_; clearing
            // it to null makes the next lookup build a new one.
            Field f = Class.forName("com.belnevia.msc." + name).getDeclaredField("instance_");
            // The field is not public, so reflection access must be enabled before it can be
            // written.
            f.setAccessible(true);
            f.set(null, null);
        }
        // Written before the launch intent is opened, so the app finds the value already stored
        // under api_config when it starts.
        prefs("api_config").edit().putInt("ptPrefs", 1).commit();
        // A MAIN/LAUNCHER intent limited to this package resolves to the app's launcher activity,
        // just as a tap on the home icon would.
        open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()));
        // The splash may need several rounds of run() before it moves on; the cap of 20 keeps a
        // stuck splash from looping forever, and the next top(Class) assertion then reports it.
        for (int i = 0; i < 20 && top() instanceof SplashActivity; i++) {
            run();
        }
    }

    /**
     * Destroys from the top of the list down, the reverse of the order the screens were opened.
     */
    @After
    public void closeApp() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).pause().stop().destroy();
        }
    }

    /** Opens a link as Android does for one. */
    private void view(String uri) throws Exception {
        // No component is set, so open() resolves the link through the package manager against the
        // app's intent filters; a link nothing in the app handles ends up in outside.
        open(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /** Signs in on the login screen in front, as seed users 3-5 (password 123456). */
    private void login(int user) throws Exception {
        top(LoginActivity.class);
        // The account is the prefix followed by the digit, e.g. user 4 gives 13800000004.
        type(top(), R.id.accountView, "1380000000" + user);
        type(top(), R.id.passwordView, "123456");
        click(R.id.btnLogin);
    }

    /**
     * The cast is unchecked because Class.forName returns Class<?> while buildActivity needs a
     * Class of an Activity.
     */
    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        // Explicit intents skip resolution; implicit ones are resolved as Android would resolve
        // them.
        ResolveInfo info = intent.getComponent() != null ? null : app.getPackageManager().resolveActivity(intent, 0);
        // Nothing in the app handles this intent (a dialer or map, say), so it is only recorded
        // for tests to inspect.
        if (intent.getComponent() == null && info == null) {
            outside.add(intent);
            return;
        }
        String name = info == null ? intent.getComponent().getClassName() : info.activityInfo.name;
        ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent);
        if (!stack.isEmpty()) {
            // The screen underneath is paused before the new one starts, matching the lifecycle
            // order Android uses when one activity covers another.
            stack.get(stack.size() - 1).pause();
        }
        stack.add(c);
        // setup() creates, starts and resumes the new screen; run() then follows anything it
        // starts or finishes on the way.
        c.setup();
        run();
    }

    /** Lets the app run (timers, server answers), following what it starts and finishes. */
    private void run() throws Exception {
        // Stops after 25 rounds in a row in which nothing started or finished; any change resets
        // the count.
        for (int quiet = 0; quiet < 25; quiet++) {
            run(100);
            // The short sleep lets background threads, such as server calls, finish before the
            // next round checks for results.
            Thread.sleep(15);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // open() calls run() again, so following the new screen continues there, and this
                // call can return.
                open(next);
                return;
            }
            // Walks from the top down so that removing an entry leaves the indices still to be
            // visited unchanged.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing()) {
                    stack.remove(i).pause().stop().destroy();
                    // After removal, i equals the new size only if the finished screen was the
                    // top; e.g. a top at index 2 of 3 leaves size 2, so index 1 receives the
                    // result and is resumed, while a finished screen lower in the list hands
                    // nothing on.
                    if (i > 0 && i == stack.size()) {
                        try {
                            shadowOf(stack.get(i - 1).get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                        } catch (RuntimeException notForResult) {
                            // started without a request code
                        }
                        stack.get(i - 1).resume();
                    }
                    quiet = 0;
                }
            }
        }
    }

    /**
     * Throws if the list is empty, so it is valid only after startApp() or open().
     */
    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private <T> T top(Class<T> type) {
        // The failure message names the screen actually in front and the latest toast, which
        // usually explains why the flow went elsewhere.
        assertTrue("showing " + top().getClass().getName() + ", toast " + toast(), type.isInstance(top()));
        return type.cast(top());
    }

    private void click(int id) throws Exception {
        top().findViewById(id).performClick();
        run();
    }

    /** Presses a button of the dialog in front. */
    private void dialog(boolean positive) throws Exception {
        // Only the most recently shown dialog is considered, and it must use the shared widget
        // layout with these button ids.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(positive ? com.belnevia.widget.R.id.widget_dialog_positive : com.belnevia.widget.R.id.widget_dialog_negative).performClick();
        run();
    }

    /** Clicks the shown view (in the dialog in front, else the screen) whose text is text. */
    private void clickText(String text) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that has been shown but since dismissed is skipped, so the search falls back to
        // the screen.
        View v = d != null && d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
        v = v != null ? v : find(top().getWindow().getDecorView(), text);
        assertTrue("no view shows " + text, v != null);
        // Text views inside rows and buttons are often not clickable themselves, so the click goes
        // to the nearest clickable ancestor, or to the root if none is.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        run();
    }

    /**
     * Depth-first search that prunes any subtree not VISIBLE and matches trimmed text exactly; the
     * first match in child order wins.
     */
    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /**
     * The text of the most recent toast.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }


    /** Opens the job, signs in when asked, picks the grid's days and submits the form. */
    private void apply(int user, long job, int... days) throws Exception {
        sign(user, job);
        submit(days);
    }

    /** Opens the job and taps its sign-up button, signing in when asked. */
    private void sign(int user, long job) throws Exception {
        view("msc://parttime/" + job);
        click(R.id.btn_sign);
        // Sign-up sends a signed-out user to login; once login finishes, run() resumes the job
        // screen, where the button is tapped again.
        if (top() instanceof LoginActivity) {
            login(user);
            click(R.id.btn_sign);
        }
    }

    /** Picks the grid's days, when the job asks for them, and submits the form. */
    private void submit(int... days) throws Exception {
        if (days.length > 0) {
            // Day d sits at grid position 7 + d, so days 0 and 1 are positions 7 and 8.
            GridView grid = top().findViewById(R.id.pickDates);
            for (int d : days) {
                grid.performItemClick(null, 7 + d, 0);
            }
            // The picker is confirmed only when days were given; jobs without a schedule go
            // straight to the form.
            click(R.id.pickButton);
        }
        top(PtFillFormActivity.class);
        // The name is filled in only when empty, so a name already on the form is kept;
        // internships() depends on this.
        if (text(top(), R.id.form_name).isEmpty()) {
            type(top(), R.id.form_name, "王阿杰");
        }
        click(R.id.form_submit);
    }

    private long orderId() {
        // Requires the order screen in front and gives 0 when its intent carries no orderId.
        return top(ParttimeOrderActivity.class).getIntent().getLongExtra("orderId", 0);
    }

    /** The row of the list showing text. */
    private View row(String text) {
        // Climbs from the matching text view to the direct child of its AdapterView, which is the
        // row; the text must be shown inside a list.
        View v = find(top().getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * User 4's sign-up for job 401 goes through the date picker, where places reserved for the
     * other sex are refused before a valid pick is submitted.
     */
    @Test
    public void applyForAScheduledJob() throws Exception {
        sign(4, 401);
        // user 4 is a man: the women's places are picked apart from his, and he can't take them
        top(PickDateActivity.class);
        click(R.id.pick_female);
        ((GridView) top().findViewById(R.id.pickDates)).performItemClick(null, 7, 0);
        click(R.id.pickButton);
        // Picking from the women's places is rejected with a toast, and the app stays on the
        // picker.
        assertEquals(app.getString(R.string.sex_error), toast());
        click(R.id.pick_male);
        // Right after switching back to the men's places no day is picked, so the confirm button
        // stays disabled until submit() picks days 0 and 1.
        assertFalse(top().findViewById(R.id.pickButton).isEnabled());
        submit(0, 1);
        top(ParttimeOrderActivity.class);
        // the job confirms at once: the order waits for the student's "I'll be there"
        assertEquals(app.getString(R.string.label_contact_work_before), text(top(), R.id.btn_left));
        view("msc://parttime/401");
        // After the order exists, the job page still shows its sign-up button.
        assertEquals(View.VISIBLE, top().findViewById(R.id.btn_sign).getVisibility());
    }

    /**
     * Each job id here makes the server refuse the sign-up for a different reason, and each
     * refusal leads to its own screen, toast or web page.
     */
    @Test
    public void serverRefusalsLeadToTheirScreens() throws Exception {
        view("msc://parttime/403");
        click(R.id.btn_sign);
        // login() is called directly because the signed-out user is always sent to login on the
        // first tap.
        login(4);
        click(R.id.btn_sign);
        // Confirming the refusal dialog opens real-name verification.
        dialog(true);
        top(RealNameAuthActivity.class);
        view("msc://parttime/404");
        click(R.id.btn_sign);
        dialog(true);
        top(ItegrityActivity.class);
        view("msc://parttime/407");
        click(R.id.btn_sign);
        // This refusal has no screen to go to and only shows a toast.
        assertEquals(app.getString(R.string.apply_unsurpported), toast());
        view("msc://parttime/409");
        click(R.id.btn_sign);
        dialog(true);
        assertTrue(top(WebBroswerActivity.class).getIntent().getStringExtra("webUrl").endsWith("/m/growth"));
        // Job 410 is refused only once the form is submitted, so the whole apply() flow runs
        // before the dialog appears.
        apply(4, 410);
        dialog(true);
        assertTrue(top(WebBroswerActivity.class).getIntent().getStringExtra("webUrl").endsWith("/m/zmxy?__noshare"));
    }

    /**
     * The user acknowledges an order from the list of their own jobs, and a job without its own
     * contact shows its employer's.
     */
    @Test
    public void myApplicationsAndTheAck() throws Exception {
        apply(4, 401, 0);
        view("msc://parttime/me");
        top(JobMineActivity.class);
        // The row's button is clicked through the row, because click() would find the first
        // btn_left on the screen, which may belong to another row.
        row("商场促销员").findViewById(R.id.btn_left).performClick();
        run();
        dialog(true);
        view("msc://parttime/me");
        // Either status label is accepted, since the order may already be past acknowledgement
        // when the list reloads.
        assertTrue(find(row("商场促销员"), "已确认上岗") != null || find(row("商场促销员"), "待上岗") != null);
        // a job without its own contact shows its employer's
        apply(4, 402, 1);
        view("msc://parttime/me");
        assertTrue(shows("王经理  02584000001") && find(row("地铁口传单派发"), "王经理  02584000001") != null);
    }

    @Test
    public void oneOrderItsButtonsAndGroup() throws Exception {
        apply(3, 403, 0);
        long id = orderId();
        view("msc://pt/order/" + id);
        assertEquals(app.getString(R.string.label_contact_client), text(top(), R.id.btn_left));
        assertEquals(app.getString(R.string.label_cancel_sign_up), text(top(), R.id.btn_right));
        click(R.id.btn_left);
        // The first entry of the contact dialog dials; the dial intent is recorded in outside
        // because no app activity resolves it.
        clickText(app.getResources().getStringArray(R.array.label_contact_array_add_alert)[0]);
        Intent dial = outside.get(outside.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        click(R.id.btn_middle);
        top(GroupChatActivity.class);
    }

    @Test
    public void cancelAnApplication() throws Exception {
        apply(3, 403, 0);
        click(R.id.btn_right);
        top(ParttimeCancelActivity.class);
        type(top(), R.id.et_reason, "短");
        click(R.id.menu_bar_second_go);
        assertEquals(app.getString(R.string.inputCancelJobReason), toast());
        type(top(), R.id.et_reason, "时间冲突，去不了了");
        click(R.id.menu_bar_second_go);
        top(ParttimeOrderActivity.class);
        // Once cancelled, the group chat button is gone and the right button leads to the user's
        // jobs.
        assertEquals(View.GONE, top().findViewById(R.id.btn_middle).getVisibility());
        assertEquals(app.getString(R.string.label_my_work), text(top(), R.id.btn_right));
    }

    /** Waits (bounded) until the screen shows text. */
    private boolean shows(String text) throws Exception {
        // until() comes from the base class; the check is repeated afterwards so the caller gets
        // the outcome as a boolean for its own assertion.
        until(() -> find(top().getWindow().getDecorView(), text) != null);
        return find(top().getWindow().getDecorView(), text) != null;
    }

    /** Pulls the screen's list down to refresh it. */
    private void pullDown() throws Exception {
        // Searches the whole screen for the first list that can be pulled, then lets the app load.
        pullDown(top().getWindow().getDecorView());
        run();
    }

    private static boolean pullDown(View v) {
        // setRefreshing starts the refresh much as a user's pull would; lists not currently shown
        // are skipped.
        if (v instanceof PullToRefreshBase && v.isShown()) {
            ((PullToRefreshBase<?>) v).setRefreshing();
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (pullDown(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private void back() throws Exception {
        // Finishing caused by back is handled by run(), which removes the screen and resumes the
        // one below.
        top().onBackPressed();
        run();
    }

    @Test
    public void checkInFromTheHomeRowAndTheHourBeforeCheckOut() throws Exception {
        apply(4, 401, 0);
        click(R.id.btn_left);
        dialog(true);
        // Backs out of every screen the flow opened until the launcher is in front again.
        while (!(top() instanceof MscLauncherActivity)) {
            back();
        }
        // The refresh makes the home screen load the newly acknowledged order.
        pullDown();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(32.0426);
        here.setLongitude(118.7847);
        here.setTime(System.currentTimeMillis());
        // A recent last-known network location is planted so the check-in has a position to send.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        click(R.id.btnSignIn);
        top(PhotoCardActivity.class);
        click(R.id.btnCheck);
        assertEquals("打卡成功", toast());
        // The reward dialog is a fragment tagged credit, shown on the launcher once the photo
        // screen has closed.
        DialogFragment reward = (DialogFragment) ((FragmentActivity) top(MscLauncherActivity.class))
                .getSupportFragmentManager().findFragmentByTag("credit");
        assertTrue(find(reward.getDialog().getWindow().getDecorView(), "签到成功") != null);
        view("msc://tab/me");
        click(R.id.ptSignButton);
        // Checking out right after checking in shows a dialog with the hour-wait message.
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "签到后一小时才能签退噢~") != null);
    }

    @Test
    public void aScannedCodeIsOpened() throws Exception {
        signIn("13800000005");
        view("msc://index");
        click(R.id.btnScan);
        QrCodeScanActivity scan = top(QrCodeScanActivity.class);
        // The scanner's result callback is invoked directly with the decoded text, so no camera is
        // involved.
        scan.handleResult(new Result("msc://pt/order/603", null, null, BarcodeFormat.QR_CODE));
        run();
        assertEquals(603, orderId());
    }

    @Test
    public void reportTheSalaryInCents() throws Exception {
        // order 602 waits for its salary too
        restartServer(seed -> seed.replace("status=CLEARED\ndays=-3", "status=WORKED\ndays=-3"));
        signIn("13800000005");
        view("msc://pt/order/601");
        assertEquals(app.getString(R.string.label_salary_account), text(top(), R.id.btn_left));
        click(R.id.btn_left);
        top(ShareSalaryActivity.class);
        // Empty text, zero, an amount too large and a lone dot are each refused with the same
        // toast.
        for (String wrong : new String[] { "", "0", "10000", "." }) {
            type(top(), R.id.et_salary, wrong);
            click(R.id.menu_bar_second_go);
            assertEquals("请输入真实的薪资", toast());
        }
        type(top(), R.id.et_salary, "120.5");
        click(R.id.menu_bar_second_go);
        top(ShareSalarySuccessActivity.class);
        assertEquals("120.50", text(top(), R.id.tv_title));
        view("msc://pt/order/602");
        click(R.id.btn_left);
        // 4.1 checks the conversion to cents: as a double, 4.1 times 100 is 409.99999999999994,
        // which truncation would make 409.
        type(top(ShareSalaryActivity.class), R.id.et_salary, "4.1");
        click(R.id.menu_bar_second_go);
        assertEquals("4.10", text(top(ShareSalarySuccessActivity.class), R.id.tv_title));
    }

    @Test
    public void rateAFinishedJob() throws Exception {
        signIn("13800000005");
        view("msc://pt/order/602");
        assertEquals(app.getString(R.string.label_rating), text(top(), R.id.btn_left));
        click(R.id.btn_left);
        // Builds 201 copies of one character, one more than the limit.
        rate(new String(new char[201]).replace('\0', '好'));
        assertEquals("评价的内容不能超过200字", toast());
        // The stars set by rate() are still on the screen, so only the text is replaced before
        // sending again.
        type(top(), R.id.edittext, "老师很耐心，结算及时");
        click(R.id.menu_bar_second_go);
        assertEquals(View.VISIBLE, top().findViewById(R.id.rating_success).getVisibility());
        click(R.id.to_job_home);
        top(MscLauncherActivity.class);
        // The rating for order 602 is expected among the reviews of job 403.
        view("msc://pt/rates/403");
        assertTrue(shows("老师很耐心，结算及时"));
        // a job at work is rated from its link
        view("msc://pt/rate/603");
        rate("时间自由，结算方便");
        assertEquals(View.VISIBLE, top().findViewById(R.id.rating_success).getVisibility());
    }

    /** Gives the rating screen in front its stars and sends text. */
    private void rate(String text) throws Exception {
        // The three bars get 4, 5 and 3 stars before the text is typed and sent.
        top(JobRatingActivity.class);
        ((RatingBar) top().findViewById(R.id.describe_match_ratingbar)).setRating(4);
        ((RatingBar) top().findViewById(R.id.payoff_ratingbar)).setRating(5);
        ((RatingBar) top().findViewById(R.id.business_attitude_ratingbar)).setRating(3);
        type(top(), R.id.edittext, text);
        click(R.id.menu_bar_second_go);
    }

    @Test
    public void complainAboutAnOrder() throws Exception {
        signIn("13800000005");
        view("msc://pt/order/601");
        click(R.id.btn_right);
        top(ComplainActivity.class);
        click(R.id.tv_call);
        assertEquals(Intent.ACTION_DIAL, outside.get(outside.size() - 1).getAction());
        clickText("拖欠工资");
        type(top(), R.id.sorcetitle, "说好日结，至今没有收到工资");
        click(R.id.menu_bar_second_go);
        top(PtCommentsActivity.class);
        assertTrue(shows("说好日结，至今没有收到工资"));
    }

    @Test
    public void anEmployerItsReviewsACommentAndALike() throws Exception {
        view("msc://pt/employer/1");
        top(PtMerchantHomePageActivity.class);
        assertTrue(shows("金陵商贸有限公司"));
        assertTrue(shows("地铁口传单派发"));
        // Tapping the employer's header row keeps the same page in front.
        tapRow("金陵商贸有限公司");
        top(PtMerchantHomePageActivity.class);
        tapRow("商场促销员");
        // The job screen receives the job object itself as the parttime extra, not just its id.
        assertEquals(401L, (long) ((TParttime) top(JobDetailActivity.class).getIntent().getSerializableExtra("parttime")).getId());
        view("msc://pt/comment/401");
        click(R.id.btn_comment);
        login(4);
        // Login returns to the comment screen, where the comment button is tapped again.
        click(R.id.btn_comment);
        type(top(), R.id.edit_text, "请问需要穿工作服吗");
        click(R.id.send_btn);
        assertTrue(shows("请问需要穿工作服吗"));
        View row = row("请问需要穿工作服吗");
        TextView likes = row.findViewById(R.id.tweet_good);
        assertEquals("0", likes.getText().toString());
        likes.performClick();
        run();
        // The row is looked up again after run(), since the list may have rebound its views and
        // the old row may show stale text.
        assertEquals("1", ((TextView) row("请问需要穿工作服吗").findViewById(R.id.tweet_good)).getText().toString());
        view("msc://pt/rates/401");
        assertTrue(shows("请问需要穿工作服吗"));
    }

    @Test
    public void anEmployerPulledDownBeforeItHasLoadedListsItsJobsAndThenItsHeader() throws Exception {
        ActivityController<? extends Activity> page = Robolectric.buildActivity(PtMerchantHomePageActivity_.class,
                PtMerchantHomePageActivity_.intent(app).empId(1L).get());
        stack.add(page);
        page.setup();
        pullDown(page.get().getWindow().getDecorView()); // within the 500 ms before the employer is fetched
        run(100);
        assertTrue(shows("地铁口传单派发"));
        assertTrue(shows("金陵商贸有限公司"));
    }

    @Test
    public void workSitesAndCoApplicants() throws Exception {
        view("msc://pt/locs/401");
        top(JobPointListActivity.class);
        assertTrue(texts(top()).contains("新街口德基广场"));
        view("msc://pt/partners/402");
        top(PartenersActivity.class);
        assertTrue(texts(top()).contains("小鹿"));
    }

    @Test
    public void internships() throws Exception {
        view("msc://pt/practice");
        assertTrue(shows("互联网运营实习生"));
        sign(4, 408);
        // the name typed on the form stays when the résumé opened from it is closed
        type(top(PtFillFormActivity.class), R.id.form_name, "王阿杰");
        click(R.id.ll_resume);
        top(ResumeActivity.class);
        back();
        assertEquals("王阿杰", text(top(PtFillFormActivity.class), R.id.form_name));
        // No days are passed, because the internship form opens without a date picker.
        submit();
        top(ParttimeOrderActivity.class);
        view("msc://tab/me");
        // The entry is picked by its string resource text, since it is found by text.
        clickText(app.getString(R.string.check_practice));
        top(PrMineActivity.class);
        assertTrue(texts(top()).contains("互联网运营实习生"));
    }

    @Test
    public void thePracticeScreensTheHostStarts() throws Exception {
        signIn("13800000005");
        host(PrOrderFragment_.builder().build());
        tapRow("财务助理实习");
        top(PrOrderActivity.class);
        assertTrue(shows("金陵商贸有限公司"));
        // An explicit intent skips link resolution and opens practice 501 directly.
        open(PracticeDetailActivity_.intent(app).practiceId(501).get());
        assertTrue(shows("新媒体编辑实习"));
        click(R.id.btn_fav);
        click(R.id.btn_sign);
        // Declining the sign-up dialog leads to the résumé screen.
        dialog(false);
        top(ResumeActivity.class);
        // The favourites list includes practice 501, marked a few steps earlier.
        host(PrFavFragment_.builder().build());
        tapRow("新媒体编辑实习");
        click(R.id.iv_logo);
        top(PrEmployerActivity.class);
        assertTrue(shows("启明教育"));
        open(new Intent(app, PrCommentsActivity_.class));
        top(PrCommentsActivity.class);
    }

    /** A plain screen holding the fragment, as a host would. */
    private void host(Fragment fragment) throws Exception {
        // A plain FragmentActivity stands in for the host; it is pushed without pausing the screen
        // below, unlike in open().
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment at once, so its views exist before run() starts loading.
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        stack.add(c);
        run();
    }

    private void tapRow(String text) throws Exception {
        assertTrue(shows(text));
        View row = row(text);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // The row's position is passed so the list's item-click listener runs as it would for a
        // real tap on that row.
        list.performItemClick(row, list.getPositionForView(row), 0);
        run();
    }
}
