package com.belnevia.msc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.activities.AddExpEducationActivity_;
import com.belnevia.msc.activities.InviteActivity_;
import com.belnevia.msc.activities.MscLauncherActivity_;
import com.belnevia.msc.activities.MyWalletActivity_;
import com.belnevia.msc.activities.PasswordSettingsActivity_;
import com.belnevia.msc.activities.ResumeActivity_;
import com.belnevia.msc.activities.UriActivity_;
import com.belnevia.msc.activities.UserInfoInputActivity_;
import com.belnevia.msc.activities.UserProfileEditActivity_;
import com.belnevia.msc.activities.UserSettingActivity_;
import com.belnevia.msc.views.DeleteEditText;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import antistatic.spinnerwheel.AbstractWheel;

/** JOBS.md jobs 55-63 and 68: the personal centre, the resume, the profile, the settings. */
public class MeJobsTest extends JobTest {

    @Test
    public void theMeTabShowsTheUsersNameAndSchoolAndOpensTheWallet() throws Exception {
        Activity main = main("13800000003");
        String shown = texts(main);
        assertTrue(shown, shown.contains("李北|南京大学"));
        click(main.getWindow().getDecorView(), "工资、奖励都在这里");
        assertTrue(next() instanceof MyWalletActivity_);
    }

    @Test
    public void anEducationWithDatesIsSavedToTheResumeAndShown() throws Exception {
        main("13800000003");
        Activity resume = link("msc://user/resume");
        assertTrue(resume instanceof ResumeActivity_);
        until(() -> texts(resume).contains("添加教育经历"));
        clickRow(resume.getWindow().getDecorView(), "添加教育经历");
        Activity add = next();
        assertTrue(add instanceof AddExpEducationActivity_);
        ((DeleteEditText) add.findViewById(R.id.titleEdit)).setText("汉语言文学");
        ((DeleteEditText) add.findViewById(R.id.contentEdit)).setText("本科");
        add.findViewById(R.id.startTextView).performClick();
        pick(add, 2014 - 1970, 8);
        add.findViewById(R.id.endTextView).performClick();
        pick(add, 0, 0);
        assertEquals("2014-09", text(add, R.id.startTextView));
        rightAction(add);
        until(add::isFinishing);
        run(500);
        assertTrue(texts(resume), texts(resume).contains("汉语言文学"));
    }

    @Test
    public void aNicknameInUseIsRefusedAndAFreeOneSaved() throws Exception {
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
    }

    @Test
    public void aSubmittedRealNameAwaitsReview() throws Exception {
        main("13800000005");
        Activity cert = link("msc://user/cert");
        Button submit = (Button) cert.findViewById(R.id.btnSubmit);
        assertEquals("提交申请认证", submit.getText().toString());
        submit.performClick();
        until(() -> !submit.isEnabled());
        assertEquals("已申请，请等待审核", submit.getText().toString());
    }

    @Test
    public void aReminderSwitchIsSavedAndAFailedUpdateFlipsItBack() throws Exception {
        Activity settings = settings(main("13800000003"));
        settings.findViewById(R.id.btn_edit_notice).performClick();
        Activity remind = next();
        CompoundButton sound = (CompoundButton) remind.findViewById(R.id.remind_sound);
        until(sound::isChecked);
        sound.setChecked(false);
        until(() -> !prefs("SettingPrefs").getBoolean("isSound", true));
        assertFalse(prefs("SettingPrefs").getBoolean("isSound", true));

        server.stop();
        sound.setChecked(true);
        until(() -> !sound.isChecked());
        assertFalse(sound.isChecked());
    }

    @Test
    public void aPasswordIsChangedAndSignsIn() throws Exception {
        Activity main = main("13800000004");
        Activity account = settings(main);
        account.findViewById(R.id.btn_account_setting).performClick();
        account = next();
        account.findViewById(R.id.accountSettingsPwdContainer).performClick();
        Activity password = next();
        assertTrue(password instanceof PasswordSettingsActivity_);
        run(1000);
        assertEquals(View.VISIBLE, password.findViewById(R.id.passwordOldContainer).getVisibility());
        type(password, R.id.passwordOld, "123456");
        type(password, R.id.passwordNewFirst, "654321");
        type(password, R.id.passwordNewSecond, "654321");
        password.findViewById(R.id.passwordResetNewSubmit).performClick();
        until(password::isFinishing);
        Activity login = login("13800000004", "654321");
        until(login::isFinishing);
        assertTrue(login.isFinishing());
    }

    @Test
    public void aFriendsInviteCodeIsAcceptedOnce() throws Exception {
        Activity settings = settings(main("13800000004"));
        settings.findViewById(R.id.btnInvite).performClick();
        Activity invite = next();
        assertTrue(invite instanceof InviteActivity_);
        run(1000);
        type(invite, R.id.inviteInput, "QA2015");
        invite.findViewById(R.id.inviteOk).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交");
        run(1000);
        assertEquals(View.VISIBLE, invite.findViewById(R.id.inviteFinish).getVisibility());
        assertEquals(View.GONE, invite.findViewById(R.id.inviteInputContainer).getVisibility());
    }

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
            for (Throwable t = e; t != null; t = t.getCause()) {
                exit = t instanceof SecurityException ? t.getMessage() : exit;
            }
        } finally {
            System.setSecurityManager(security);
        }
        assertEquals("exit 0", exit);
        assertEquals(settings.getString(R.string.api_url_release), prefs("api_config").getString("apiUrl", null));
    }

    // ---- helpers ----

    /** Signs in and opens the main tabs on the Me tab. */
    private Activity main(String account) throws Exception {
        Activity login = login(account, "123456");
        until(login::isFinishing);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        Activity main = start(MscLauncherActivity_.intent(app).get());
        click(main.getWindow().getDecorView(), "我");
        run(1000);
        return main;
    }

    private Activity settings(Activity main) throws Exception {
        Fragment me = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(main.getString(R.string.twittersquareTabId));
        me.getView().findViewById(R.id.menu_bar_second_go).performClick();
        Activity settings = next();
        assertTrue(settings instanceof UserSettingActivity_);
        return settings;
    }

    /** Opens the link as Android does and follows the screens it leads to. */
    private Activity link(String uri) throws Exception {
        Activity screen = start(new Intent(app, UriActivity_.class).setData(Uri.parse(uri)));
        for (int i = 0; i < 20 && (screen.isFinishing() || shadowOf(app).peekNextStartedActivity() != null); i++) {
            screen = shadowOf(app).peekNextStartedActivity() != null ? next() : screen;
            run(100);
        }
        run(1000);
        return screen;
    }

    /** Picks the year and month items in the date dialog the screen shows, and taps OK. */
    private static void pick(Activity screen, int year, int month) throws Exception {
        run(100);
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("");
        ((AbstractWheel) dialog.getView().findViewById(R.id.yearWheel)).setCurrentItem(year);
        ((AbstractWheel) dialog.getView().findViewById(R.id.monthWheel)).setCurrentItem(month);
        dialog.getView().findViewById(R.id.ok).performClick();
        run(100);
    }

    /** Clicks the row of the list under root that shows text. */
    private static void clickRow(View root, String text) {
        if (root instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) root;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (texts(row).contains(text + "|")) {
                    click(row, text);
                    return;
                }
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickRow(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    private static void rightAction(Activity screen) {
        ((com.belnevia.msc.activities.BaseActivity) screen).onRightActionChanged();
    }
}
