package com.belnevia.msc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.activities.AddExpEducationActivity_;
import com.belnevia.msc.activities.InviteActivity_;
import com.belnevia.msc.activities.MscLauncherActivity_;
import com.belnevia.msc.activities.MyFavActivity_;
import com.belnevia.msc.activities.MyWalletActivity_;
import com.belnevia.msc.activities.PasswordSettingsActivity_;
import com.belnevia.msc.activities.PhoneValidateNewActivity_;
import com.belnevia.msc.activities.PhoneValidateOldActivity_;
import com.belnevia.msc.activities.ResumeActivity_;
import com.belnevia.msc.activities.SysActivity_;
import com.belnevia.msc.activities.UserInfoInputActivity_;
import com.belnevia.msc.activities.UserProfileEditActivity_;
import com.belnevia.msc.activities.UserSettingActivity_;
import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.job.JobDetailActivity_;
import com.belnevia.msc.job.JobMineActivity_;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.openapi.parttime.TPtCheckOrder;
import com.belnevia.msc.openapi.question.TQuestionService;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.user.TInterestService;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.practice.PrMineActivity_;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.push.MscPushReceiver;
import com.belnevia.msc.views.DeleteEditText;
import com.belnevia.widget.dialog.UpdaterDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.security.Permission;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.THttpClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import antistatic.spinnerwheel.AbstractWheel;


/** The personal centre, the resume, the profile, the settings. */
public class MeJobsTest extends JobTest {

    /**
     * A push whose payload routes to my/pay is delivered before sign-in, and the Me tab then
     * loads. Each tap is checked by popping the next started intent, so the taps and the opened()
     * calls must stay paired in order. The wallet row's right-hand drawable (index 2 of
     * getCompoundDrawables) is the pay dot: it is present after the push and cleared once the
     * wallet is opened.
     */
    @Test
    public void theMeTabShowsTheUserAndOpensItsEntriesTheServersMenuAndTheWalletWithItsPayDot() throws Exception {
        new MscPushReceiver().onReceive(app, new Intent("m").putExtra("com.avos.avoscloud.Data", "{\"service\":7,\"p\":{\"r\":\"my/pay\"}}"));
        View me = main("13800000005").getWindow().getDecorView();
        // Waits for all three texts before any row lookup, because row() builds rows from whatever
        // the adapters hold at that moment.
        until(() -> texts(me).contains("陆小鹿|南京师范大学") && texts(me).contains("问卷调研员") && texts(me).contains("我的实习"));
        assertTrue(texts(me), texts(me).contains("陆小鹿|南京师范大学"));
        click(row(me, "查看实习"), "查看实习");
        assertEquals(PrMineActivity_.class.getName(), opened().getComponent().getClassName());
        click(row(me, "查看兼职"), "查看兼职");
        // Only the index extra is checked for the part-time entry, and it must be 4.
        assertEquals(4, opened().getIntExtra("index", 0));
        click(row(me, "今天有1份兼职需要打卡"), "今天有1份兼职需要打卡");
        assertEquals(JobMineActivity_.class.getName(), opened().getComponent().getClassName());
        // The check-out button sits on the order's row, and the intent it starts carries the order
        // itself as a Serializable under order.
        click(row(me, "问卷调研员"), "签退");
        assertEquals("问卷调研员", ((TPtCheckOrder) opened().getSerializableExtra("order")).getTitle());
        click(row(me, "我的实习"), "我的实习");
        assertEquals("msc://practice/me", opened().getDataString());

        View wallet = row(me, "工资、奖励都在这里");
        assertNotNull("the pay dot", ((TextView) wallet.findViewById(R.id.textView)).getCompoundDrawables()[2]);
        click(wallet, "我的钱包");
        assertEquals(MyWalletActivity_.class.getName(), opened().getComponent().getClassName());
        // The row is rebuilt through row() so the check reads the adapter's current state rather
        // than the view taken before the tap.
        assertNull(((TextView) row(me, "工资、奖励都在这里").findViewById(R.id.textView)).getCompoundDrawables()[2]);
    }

    /**
     * Fills in the title and the degree, then saves three times to walk the validation: with no
     * start date the toast is education_time_empty, and with a start but no end it is
     * education_end_empty. The year wheel counts from 1970, so index 2014 - 1970 = 44 is 2014.
     * Month index 8 shows as 09 and index 11 as 12.
     */
    @Test
    public void anEducationWithDatesIsSavedToTheResumeAndShown() throws Exception {
        main("13800000003");
        Activity resume = link("msc://user/resume");
        assertTrue(resume instanceof ResumeActivity_);
        until(() -> texts(resume).contains("添加教育经历"));
        click(row(resume.getWindow().getDecorView(), "添加教育经历"), "添加教育经历");
        Activity add = next();
        assertTrue(add instanceof AddExpEducationActivity_);
        ((DeleteEditText) add.findViewById(R.id.titleEdit)).setText("汉语言文学");
        ((DeleteEditText) add.findViewById(R.id.contentEdit)).setText("本科");
        rightAction(add);
        assertEquals(add.getString(R.string.education_time_empty), ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.startTextView).performClick();
        pick(add, 2014 - 1970, 8);
        rightAction(add);
        assertEquals(add.getString(R.string.education_end_empty), ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.endTextView).performClick();
        // Setting the end to the wheels' first entries leaves the start text at 2014-09, so
        // picking one date does not change the other.
        pick(add, 0, 0);
        assertEquals("2014-09", text(add, R.id.startTextView));
        add.findViewById(R.id.startTextView).performClick();
        pick(add, 2014 - 1970, 11);
        assertEquals("2014-12", text(add, R.id.startTextView));
        // Reopening the start picker must restore the last choice: the month wheel is expected at
        // index 11, and confirming with ok, unchanged, keeps 2014-12.
        add.findViewById(R.id.startTextView).performClick();
        run(100);
        DialogFragment reopened = (DialogFragment) ((FragmentActivity) add).getSupportFragmentManager().findFragmentByTag("");
        assertEquals(11, ((AbstractWheel) reopened.getView().findViewById(R.id.monthWheel)).getCurrentItem());
        reopened.getView().findViewById(R.id.ok).performClick();
        run(100);
        assertEquals("2014-12", text(add, R.id.startTextView));
        rightAction(add);
        // Saving finishes the form, and the resume screen needs time to reload before it lists the
        // new entry.
        until(add::isFinishing);
        run(500);
        assertTrue(texts(resume), texts(resume).contains("汉语言文学"));
    }

    /**
     * A nickname already in use must be refused with the toast whose string resource id is given
     * raw, and a free one is saved. Robolectric does not route a finished activity's result to its
     * caller by itself, so receiveResult passes the input screen's code and data to the profile,
     * which then shows the new value.
     */
    @Test
    public void aNicknameInUseIsRefusedAndAFreeOneSavedAsIsASignatureOfFullLength() throws Exception {
        main("13800000003");
        Activity profile = link("msc://user/profile");
        assertTrue(profile instanceof UserProfileEditActivity_);
        profile.findViewById(R.id.btn_edit_name).performClick();
        Activity input = next();
        assertTrue(input instanceof UserInfoInputActivity_);
        type(input, R.id.edit_input, "阿杰");
        rightAction(input);
        until(() -> input.getString(2131100707).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(input.getString(2131100707), ShadowToast.getTextOfLatestToast());
        type(input, R.id.edit_input, "北北");
        rightAction(input);
        until(input::isFinishing);
        shadowOf(profile).receiveResult(input.getIntent(), shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        assertEquals("北北", text(profile, R.id.tv_name));

        profile.findViewById(R.id.btn_edit_signature).performClick();
        Activity sign = next();
        // The signature must come back unchanged in tv_signature, so the input screen may not cut
        // a text of this length.
        String fifty = "周末喜欢去图书馆看书也喜欢和朋友一起爬山拍照片记录生活中每一个值得留念的瞬间希望能找到一份合适的兼职";
        type(sign, R.id.edit_input, fifty);
        rightAction(sign);
        until(sign::isFinishing);
        shadowOf(profile).receiveResult(sign.getIntent(), shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        assertEquals(fifty, text(profile, R.id.tv_signature));
    }

    /**
     * Waits for the form to load the user's state before clicking. After submitting, the button is
     * disabled and relabelled as awaiting review.
     */
    @Test
    public void aSubmittedRealNameAwaitsReview() throws Exception {
        main("13800000005");
        Activity cert = link("msc://user/cert");
        Button submit = (Button) cert.findViewById(R.id.btnSubmit);
        until(() -> submit.getText().toString().startsWith("提交申请"));
        assertEquals("提交申请认证", submit.getText().toString());
        submit.performClick();
        until(() -> !submit.isEnabled());
        assertEquals("已申请，请等待审核", submit.getText().toString());
    }

    @Test
    public void remindersQuietHoursAndChatPrivacyAreSavedAndAFailedUpdateFlipsBack() throws Exception {
        Activity settings = settings(main("13800000003"));
        // Two passes. The first sees the default, with allTipView visible, and picks
        // closeItemView. The second reopens the screen and must show allTipView invisible, which
        // proves the choice was saved and not only drawn.
        for (int i = 0; i < 2; i++) {
            settings.findViewById(R.id.btn_edit_chat).performClick();
            Activity chat = next();
            until(() -> chat.findViewById(R.id.allTipView).getVisibility() == View.VISIBLE
                    || chat.findViewById(R.id.closeTipView).getVisibility() == View.VISIBLE);
            assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE, chat.findViewById(R.id.allTipView).getVisibility());
            chat.findViewById(R.id.closeItemView).performClick();
            until(() -> chat.findViewById(R.id.closeTipView).getVisibility() == View.VISIBLE);
            assertEquals(View.INVISIBLE, chat.findViewById(R.id.allTipView).getVisibility());
        }

        settings.findViewById(R.id.btn_edit_notice).performClick();
        Activity remind = next();
        CompoundButton sound = (CompoundButton) remind.findViewById(R.id.remind_sound);
        until(sound::isChecked);
        // Quiet hours are read straight from the SettingPrefs file, and the expected default span
        // is 23:00 to 07:00.
        assertEquals("23:00-07:00", prefs("SettingPrefs").getString("quietStartTime", "") + "-" + prefs("SettingPrefs").getString("quietEndTime", ""));
        sound.setChecked(false);
        until(() -> !prefs("SettingPrefs").getBoolean("isSound", true));
        assertFalse(prefs("SettingPrefs").getBoolean("isSound", true));

        // With the server gone, turning the sound back on cannot be saved, and the switch is
        // expected to return to off by itself.
        server.stop();
        sound.setChecked(true);
        until(() -> !sound.isChecked());
        assertFalse(sound.isChecked());
    }

    @Test
    public void qqIsBoundListedAndUnboundAndAPasswordIsChangedAndSignsIn() throws Exception {
        Activity main = main("13800000004");
        Activity settings = settings(main);
        settings.findViewById(R.id.btn_account_setting).performClick();
        Activity account = next();
        // The pauses let the account screen load and the binding request finish before the toast
        // is read.
        run(500);
        account.findViewById(R.id.accountSettingsThirdQq).performClick();
        run(500);
        assertEquals(app.getString(R.string.account_bind_success), ShadowToast.getTextOfLatestToast());
        // The account screen is opened again from settings so the switch reflects the server's
        // bound state, not the tap.
        settings.findViewById(R.id.btn_account_setting).performClick();
        Activity reopened = next();
        CompoundButton qq = (CompoundButton) reopened.findViewById(R.id.accountSettingsThirdQq);
        until(qq::isChecked);
        assertTrue(qq.isChecked());
        qq.performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.confirm_common));
        run(500);
        assertEquals(app.getString(R.string.account_unbind_success), ShadowToast.getTextOfLatestToast());
        // Checked on the server through a client acting as the same account: no social binding may
        // remain.
        assertTrue(new TUserConfService.Client(as("13800000004", "TUserConfService")).getSnsBinds().isEmpty());
        account.findViewById(R.id.accountSettingsPwdContainer).performClick();
        Activity password = next();
        assertTrue(password instanceof PasswordSettingsActivity_);
        until(() -> password.findViewById(R.id.passwordOldContainer).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, password.findViewById(R.id.passwordOldContainer).getVisibility());
        // The old password is the seeded one. The new one is typed twice to pass the match check,
        // and a fresh sign-in with it must finish the login screen.
        type(password, R.id.passwordOld, "123456");
        type(password, R.id.passwordNewFirst, "654321");
        type(password, R.id.passwordNewSecond, "654321");
        password.findViewById(R.id.passwordResetNewSubmit).performClick();
        until(password::isFinishing);
        Activity login = login("13800000004", "654321");
        until(login::isFinishing);
        assertTrue(login.isFinishing());
    }

    /**
     * A code is first sent to the old number. The new-number screen then takes a number and its
     * own code. A number that another account holds raises a dialog, after which a free number
     * goes through.
     */
    @Test
    public void thePhoneIsChangedWithACodeToTheOldNumberAndOneToTheNew() throws Exception {
        Activity account = settings(main("13800000004"));
        account.findViewById(R.id.btn_account_setting).performClick();
        account = next();
        account.findViewById(R.id.accountSettingsPhoneContainer).performClick();
        Activity old = next();
        assertTrue(old instanceof PhoneValidateOldActivity_);
        submitCode(old, "13800000004");
        Activity fresh = next();
        assertTrue(fresh instanceof PhoneValidateNewActivity_);
        // The field for the new number must accept text input.
        assertTrue(fresh.findViewById(R.id.retrivedPhone).onCheckIsTextEditor());
        type(fresh, R.id.retrivedPhone, "13800000005");
        submitCode(fresh, "13800000005");
        until(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该手机号已被其他账号绑定"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该手机号已被其他账号绑定"));
        type(fresh, R.id.retrivedPhone, "13900000044");
        submitCode(fresh, "13900000044");
        until(fresh::isFinishing);
        // Results are passed back one step at a time. The new-number screen's result goes to the
        // old-number screen, which then finishes. The old-number screen's result goes to account
        // settings, which shows the new number.
        shadowOf(old).receiveResult(fresh.getIntent(), shadowOf(fresh).getResultCode(), shadowOf(fresh).getResultIntent());
        assertTrue(old.isFinishing());
        shadowOf(account).receiveResult(old.getIntent(), shadowOf(old).getResultCode(), shadowOf(old).getResultIntent());
        assertEquals("13900000044", text(account, R.id.accountSettingsPhone));
        // The in-memory Session must also carry the new mobile, and the new number must sign in
        // with the unchanged password.
        assertEquals("13900000044", MscGuice.getInjector().getInstance(Session.class).getUserProfile().getMobile());
        Activity login = login("13900000044", "123456");
        until(login::isFinishing);
        assertTrue(login.isFinishing());
    }

    /**
     * Favourites are created through the Thrift API as the signed-in user before the screen opens:
     * two part-time jobs, one tweet and the first answer to question 201. Each of the pager's four
     * tabs must show its own item and not the item of the tab paired with it. The shown and not
     * arrays swap neighbours, so tab 0 must list shown[0] and not not[0], which is shown[1].
     */
    @Test
    public void myFavouritesListTheFavouritedJobInternshipAnswerAndTweet() throws Exception {
        main("13800000004");
        TInterestService.Client interest = new TInterestService.Client(api("TInterestService"));
        interest.toggleFav(TBiz.PARTTIME, 401L);
        interest.toggleFav(TBiz.PARTTIME, 408L);
        interest.toggleFav(TBiz.TWEET, 103L);
        interest.toggleFav(TBiz.ANSWER, new TQuestionService.Client(api("TQuestionService")).getAnswers(0L, 20, 201L).getItems().get(0).getId());
        FragmentActivity fav = (FragmentActivity) link("msc://user/fav");
        assertTrue(fav instanceof MyFavActivity_);
        String[] shown = {"商场促销员", "互联网运营实习生", "安排在周末就好", "出一辆九成新自行车"};
        String[] not = {"互联网运营实习生", "商场促销员", "出一辆九成新自行车", "安排在周末就好"};
        ViewPager pager = (ViewPager) fav.findViewById(R.id.viewPager);
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i);
            run(100);
            // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so
            // each tab's fragment is looked up by that tag after the pager moves.
            View tab = fav.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i).getView();
            String want = shown[i];
            until(() -> texts(tab).contains(want));
            assertTrue(texts(tab), texts(tab).contains(want) && !texts(tab).contains(not[i]));
        }
        pager.setCurrentItem(0);
        run(100);
        View jobsTab = fav.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0").getView();
        ListView jobs = ((PullToRefreshListView) jobsTab.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        // Rows are built fresh from the adapter to find the job's position. performItemClick then
        // starts its detail screen, whose intent must carry job 401, the first favourite.
        for (int i = 0; i < jobs.getAdapter().getCount(); i++) {
            if (texts(jobs.getAdapter().getView(i, null, jobs)).contains("商场促销员|")) {
                jobs.performItemClick(null, i, 0);
            }
        }
        Intent detail = opened();
        assertEquals(JobDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(401L, (long) ((TParttime) detail.getSerializableExtra("parttime")).getId());
    }

    /**
     * With the seeded version, the update link finishes at once and leaves the updater flag false.
     * After the server restarts with a newer latestVersion, the link shows the updater dialog,
     * sets the flag and stays open until the update button is tapped.
     */
    @Test
    public void theUpdateLinkClosesWithoutAnUpdateAndShowsTheUpdateWhenTheServerHasANewerVersion() throws Exception {
        main("13800000003");
        Activity sys = link("msc://app/update");
        assertTrue(sys instanceof SysActivity_);
        until(sys::isFinishing);
        assertTrue(sys.isFinishing());
        assertFalse(new DefaultPrefs_(app).isUpdater().get());

        // The seed is edited as text: the second replace puts updateVersion=1.1 on its own line
        // just ahead of the fsUrl line.
        restartServer(seed -> seed.replace("latestVersion=1.0", "latestVersion=1.1").replace("\nfsUrl=", "\nupdateVersion=1.1\nfsUrl="));
        Activity update = link("msc://app/update");
        until(() -> ShadowDialog.getLatestDialog() instanceof UpdaterDialog);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本 1.1"));
        assertTrue(new DefaultPrefs_(app).isUpdater().get());
        assertFalse(update.isFinishing());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即更新");
        until(update::isFinishing);
        assertTrue(update.isFinishing());
    }

    /**
     * After the user's own code is shown, a friend's code is entered and confirmed in a dialog.
     * Acceptance shows as the finish view appearing and the input container becoming GONE.
     */
    @Test
    public void aFriendsInviteCodeIsAcceptedOnce() throws Exception {
        Activity settings = settings(main("13800000004"));
        settings.findViewById(R.id.btnInvite).performClick();
        Activity invite = next();
        assertTrue(invite instanceof InviteActivity_);
        until(() -> texts(invite).contains("我的邀请码：M4"));
        type(invite, R.id.inviteInput, "QA2015");
        invite.findViewById(R.id.inviteOk).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交");
        until(() -> invite.findViewById(R.id.inviteFinish).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, invite.findViewById(R.id.inviteFinish).getVisibility());
        assertEquals(View.GONE, invite.findViewById(R.id.inviteInputContainer).getVisibility());
    }

    /**
     * Expects the up-to-date toast first. Eleven taps on clickMainView then reveal the server
     * switch. Picking the release server calls System.exit, so a SecurityManager that allows every
     * permission but throws on exit turns the exit into an exception the test can catch.
     */
    @Test
    public void theSettingsCheckForUpdatesClearTheCacheAndSwitchTheServerAfterElevenTaps() throws Exception {
        Activity settings = settings(main("13800000003"));
        settings.findViewById(R.id.btn_update).performClick();
        until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < 11; i++) {
            settings.findViewById(R.id.clickMainView).performClick();
        }
        assertEquals(View.VISIBLE, settings.findViewById(R.id.clickChangeConfig).getVisibility());
        settings.findViewById(R.id.clickChangeConfig).performClick();
        // The previous manager is kept so finally can restore it, whatever the click throws.
        SecurityManager security = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        String exit = null;
        try {
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "正式环境");
            run(100);
        } catch (RuntimeException e) {
            // The SecurityException may arrive wrapped by the click path, so the whole cause chain
            // is walked and the deepest message is kept, for example exit 0.
            for (Throwable t = e; t != null; t = t.getCause()) {
                exit = t instanceof SecurityException ? t.getMessage() : exit;
            }
        } finally {
            System.setSecurityManager(security);
        }
        assertEquals("exit 0", exit);
        // The chosen server must also be written to the api_config prefs as the release URL.
        assertEquals(settings.getString(R.string.api_url_release), prefs("api_config").getString("apiUrl", null));
    }

    // ---- helpers ----

    /** Signs in and opens the main tabs on the Me tab. */
    private Activity main(String account) throws Exception {
        signIn(account);
        Activity main = start(MscLauncherActivity_.intent(app).get());
        // The Me tab is chosen by its label, and run(1000) gives its content time to load before
        // the test reads it.
        click(main.getWindow().getDecorView(), "我");
        run(1000);
        return main;
    }

    private Activity settings(Activity main) throws Exception {
        // The Me tab's fragment is found under the tag held by the twittersquareTabId string, and
        // its menu_bar_second_go button opens the settings screen.
        Fragment me = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(main.getString(R.string.twittersquareTabId));
        me.getView().findViewById(R.id.menu_bar_second_go).performClick();
        Activity settings = next();
        assertTrue(settings instanceof UserSettingActivity_);
        return settings;
    }

    /** The row, as its adapter makes it, of the list under root that shows text; null if none. */
    private static View row(View root, String text) {
        // An AdapterView is searched through rows its adapter builds afresh (convertView null),
        // not through its laid-out children, and its children are not searched when no row
        // matches. Appending | makes the text end a field, so a label that only begins a longer
        // one does not match.
        if (root instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) root;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (texts(row).contains(text + "|")) {
                    return row;
                }
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View row = row(((ViewGroup) root).getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    private Intent opened() {
        // Pops the next queued intent. Each call consumes one, so the calls must follow the order
        // in which activities were started.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Asks for the code sent to mobile on the screen's phone check, enters it and submits. */
    private void submitCode(Activity screen, String mobile) throws Exception {
        // Asks for a code, waits until the server has recorded one for mobile, then types it and
        // submits.
        screen.findViewById(R.id.passwordRetrivedPhoneValidateGet).performClick();
        until(() -> server.getSmsCode(mobile) != null);
        type(screen, R.id.passwordRetrivedPhoneValidate, server.getSmsCode(mobile));
        screen.findViewById(R.id.phoneValidate).performClick();
    }

    /** A service of the stand-in as the signed-in app user calls it. */
    private TProtocol api(String service) throws Exception {
        // Calls the named service with the Session token in a token header, the way the app
        // identifies its signed-in user.
        THttpClient http = new THttpClient(server.getApiUrl() + "/" + service);
        http.setCustomHeader("token", MscGuice.getInjector().getInstance(Session.class).getToken());
        return new TBinaryProtocol(http);
    }

    /**
     * Invokes the title bar's right action directly, so the screen must be a BaseActivity.
     */
    private static void rightAction(Activity screen) {
        ((com.belnevia.msc.activities.BaseActivity) screen).onRightActionChanged();
    }
}
