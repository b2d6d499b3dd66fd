/*
 * Drives sign-in, sign-out, registration, phone binding and password reset through the real
 * activities against the server, using the launch, start, next, run, until, type, text, click and
 * login methods inherited from JobTest. Some tests change the server's seed before starting, for
 * example to add an advert or to require the job-preference guide. SMS codes and user ids come
 * from the server, and results on the app's side are read from the injected Session, the
 * preferences and the local database. The helpers at the end request SMS codes, fetch the saved
 * job preference and build the raw SMS PDU an arriving message would carry.
 */
package com.belnevia.msc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.GridView;

import com.belnevia.msc.R;
import com.belnevia.msc.activities.LoginActivity_;
import com.belnevia.msc.activities.MscLauncherActivity_;
import com.belnevia.msc.activities.PhoneValidateBindActivity_;
import com.belnevia.msc.activities.RegisterEditDataActivity_;
import com.belnevia.msc.activities.SplashActivity_;
import com.belnevia.msc.activities.TabActivity_;
import com.belnevia.msc.activities.WebBroswerActivity_;
import com.belnevia.msc.activities.guide.GuideOneActivity_;
import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.openapi.parttime.TFreeTime;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.parttime.TPtPreference;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.persistence.AtHistory;
import com.belnevia.msc.persistence.AtHistoryDao;
import com.belnevia.msc.persistence.helper.DBHelper_;
import com.belnevia.msc.openapi.type.TSnsType;
import com.belnevia.msc.openapi.user.TSnsBind;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.share.ShareManager;
import com.belnevia.share.thirdparty.ThirdParty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.thrift.async.AsyncMethodCallback;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import antistatic.spinnerwheel.AbstractWheel;

/** The start, signing in and out, registering, the phone and the password. */
public class AccountJobsTest extends JobTest {

    @Test
    public void coldStartWithAnAdvertOpensItAndBackLeadsToTheMainTabs() throws Exception {
        restartServer(seed -> seed.replace("\nadUrl=\n", "\nadUrl=${base}/ad\n"));
        String adUrl = server.getApiUrl().replace("/api", "/ad");
        // The first start stores the advert address from the config, and only the second launch
        // shows the advert on the splash.
        firstStart();
        assertEquals(adUrl, prefs("api_config").getString("adUrl", null));

        Activity splash = launch();
        splash.findViewById(R.id.imageView).performClick();
        Activity ad = next();
        assertTrue(ad instanceof WebBroswerActivity_);
        assertEquals(adUrl, ad.getIntent().getStringExtra("webUrl"));
        // Tapping the advert finishes the splash and opens the web screen, with the advert address
        // as its webUrl extra.
        assertTrue(splash.isFinishing());
        // Gives the config answer three seconds to arrive; it must not start another screen on top
        // of the advert.
        run(3000);
        assertNull("the config answer launches nothing more", shadowOf(app).peekNextStartedActivity());

        ad.onBackPressed();
        assertTrue(next() instanceof MscLauncherActivity_);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void aPartnersSignatureSignsInFromTheSplash() throws Exception {
        firstStart();
        // The server does not know the signature "0000", so 40 × 100 ms = 4 s of running must
        // leave the splash open and the user a guest.
        Activity unknown = start(SplashActivity_.intent(app).get().putExtra("m_sign", "0000"));
        for (int i = 0; i < 40; i++) {
            run(100);
        }
        assertFalse(unknown.isFinishing());
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertTrue(session().isGuest());

        // A known signature signs in user 5 and moves on to the launcher.
        start(SplashActivity_.intent(app).get().putExtra("m_sign", "c5f0a2e91b7d4c38"));
        assertTrue(next() instanceof MscLauncherActivity_);
        assertEquals(5L, session().getUserId());
    }

    @Test
    public void theJobPreferenceGuideSavesTheChoicesOnceForAGuest() throws Exception {
        // Setting ptPrefs in the seed makes the guide appear on launch.
        restartServer(seed -> seed.replace("\nptPrefs=\n", "\nptPrefs=1\n"));
        launch();
        Activity one = next();
        assertTrue(one instanceof GuideOneActivity_);
        // The first experience button is saved as exp 2, as checked below.
        one.findViewById(R.id.btn_exp1).performClick();
        Activity two = next();
        ((CheckBox) two.findViewById(R.id.cb_monday)).setChecked(true);
        ((CheckBox) two.findViewById(R.id.cb_saturday)).setChecked(true);
        two.findViewById(R.id.menu_bar_second_go).performClick();
        Activity three = next();
        GridView types = (GridView) three.findViewById(R.id.gv_job_type);
        ((CheckBox) types.getChildAt(1).findViewById(R.id.checkBox)).setChecked(true);
        ((CheckBox) types.getChildAt(3).findViewById(R.id.checkBox)).setChecked(true);
        three.findViewById(R.id.menu_bar_second_go).performClick();
        assertTrue(next() instanceof MscLauncherActivity_);

        TPtPreference saved = preference();
        assertEquals(Integer.valueOf(2), saved.getExp());
        List<Integer> days = new ArrayList<Integer>();
        for (TFreeTime time : saved.getFreeTimes()) {
            days.add(time.getDay());
            assertEquals(3, time.getTms().size());
        }
        // Monday and Saturday are saved as days 0 and 5, each with three time slots.
        assertEquals("[0, 5]", days.toString());
        // The second and fourth cells of the job-type grid are saved with codes "2" and "4", in
        // grid order.
        assertEquals("2", saved.getPtCats().get(0).getCode());
        assertEquals("4", saved.getPtCats().get(1).getCode());
        assertTrue(session().isGuest());

        // Once the choices are saved, a new launch goes straight to the tabs.
        launch();
        assertTrue("the guide is not shown again", next() instanceof MscLauncherActivity_);
    }

    @Test
    public void aGuestBrowsesFromTheLoginScreensTitle() throws Exception {
        Activity login = start(LoginActivity_.intent(app).get());
        login.findViewById(R.id.menu_bar_second_go).performClick();
        assertTrue(next() instanceof MscLauncherActivity_);
        assertTrue(session().getSavedToken() != null && session().isGuest());
        // The launcher is declared singleTask, so starting it clears whatever stands above it.
        assertEquals("the launcher comes to the front, closing what stands above it", ActivityInfo.LAUNCH_SINGLE_TASK,
                app.getPackageManager().getActivityInfo(new ComponentName(app, MscLauncherActivity_.class), 0).launchMode);
    }

    @Test
    public void aPasswordSignsInAUserWithACompleteProfile() throws Exception {
        Activity login = login("13800000004", "123456");
        until(login::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals(4L, session().getUserId());
        assertNull("nothing more to fill in", shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void aWrongPasswordKeepsTheFieldsAndAnIncompleteProfileIsToBeFilled() throws Exception {
        // The password 123456 signs in this mobile elsewhere, so 654321 is refused.
        Activity login = login("13800000004", "654321");
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("13800000004", text(login, R.id.accountView));
        assertEquals("654321", text(login, R.id.passwordView));
        assertTrue(session().isGuest());

        // Mobile 13800000010 signs in with an incomplete profile, so the profile screen follows
        // with its nickname already filled in.
        login("13800000010", "123456");
        Activity fill = next();
        assertTrue(fill instanceof RegisterEditDataActivity_);
        assertEquals("新同学", text(fill, R.id.edt_nickname));
    }

    @Test
    public void anSmsCodeSignsInAndAnArrivingSmsFillsItIn() throws Exception {
        Activity login = start(LoginActivity_.intent(app).get());
        ((ViewPager) login.findViewById(R.id.viewPager)).setCurrentItem(1);
        type(login, R.id.phoneInputView, "13800000003");
        String code = requestCode(login, "13800000003");
        // The countdown shows 60 as soon as the code is requested and then drops by one each
        // second.
        assertEquals("60秒后重新获取", text(login, R.id.passwordRetrivedPhoneValidateGet));
        until(() -> !text(login, R.id.passwordRetrivedPhoneValidateGet).startsWith("60"));
        assertEquals("the countdown runs", "59秒后重新获取", text(login, R.id.passwordRetrivedPhoneValidateGet));

        // Sends the broadcast Android sends when an SMS arrives; the app must take the code out of
        // the body and fill the code field.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu("106900001", "【同学帮帮】验证码" + code + "，5分钟内有效")}));
        run(100);
        assertEquals(code, text(login, R.id.passwordRetrivedPhoneValidate));
        login.findViewById(R.id.loginButton).performClick();
        until(login::isFinishing);
        assertEquals(3L, session().getUserId());
    }

    @Test
    public void weChatSignsInANewUserOnceToTheBindPhoneScreenAndQqTheUserItIsBoundTo() throws Exception {
        Activity login = start(LoginActivity_.intent(app).get());
        // Two taps give two WeChat callbacks, but only one bind screen may open.
        click(login.getWindow().getDecorView(), "微信");
        click(login.getWindow().getDecorView(), "微信");
        assertTrue(next() instanceof PhoneValidateBindActivity_);
        run(500);
        assertNull("the second WeChat callback is ignored", shadowOf(app).peekNextStartedActivity());
        assertTrue(login.isFinishing());
        assertFalse(session().isGuest());
        // The WeChat user is new, so it is signed in without a mobile and sent on to bind one.
        assertNull(session().getUserProfile().getMobile());

        ThirdParty qq = ShareManager.getInstance(app).getThirdParty(ThirdParty.QQ);
        // Signing in to QQ gives a token, which a service client acting for 13800000003 then binds
        // on the server, so a QQ sign-in reaches user 3 without a bind screen.
        qq.login(null);
        TSnsBind bind = new TSnsBind();
        bind.setType(TSnsType.QQ);
        bind.setAccessToken(qq.getToken());
        bind.setExpire(0L);
        new TUserConfService.Client(as("13800000003", "TUserConfService")).addSnsBind(bind);
        Activity again = start(LoginActivity_.intent(app).get());
        click(again.getWindow().getDecorView(), "QQ");
        until(again::isFinishing);
        assertEquals(3L, session().getUserId());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void registeringFillsTheProfileAndOpensTheMainTabs() throws Exception {
        Activity login = start(LoginActivity_.intent(app).get());
        login.findViewById(R.id.btnLoginRegiste).performClick();
        Activity register = next();
        type(register, R.id.phoneEdit, "13912345678");
        String code = requestCode(register, "13912345678");
        // The code with "1" appended is always wrong, so the first attempt is refused with a toast
        // and no screen opens.
        type(register, R.id.passwordRetrivedPhoneValidate, code + "1"); // a wrong code is refused with a message
        type(register, R.id.passwordEdit, "pass1234");
        ((CheckBox) register.findViewById(R.id.checkBoxPrivacy)).setChecked(true);
        register.findViewById(R.id.btnRegister).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());
        type(register, R.id.passwordRetrivedPhoneValidate, code);
        register.findViewById(R.id.btnRegister).performClick();
        Activity fill = next();
        assertTrue(fill instanceof RegisterEditDataActivity_);

        fill.findViewById(R.id.layout_school).performClick();
        Activity school = next();
        run(500);
        // Waits for the school list's loading dialog to close before typing.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        type(school, R.id.input, "东南");
        // Typing "东南" must narrow the list to schools that match it and drop others such as 南京大学.
        until(() -> texts(school).contains("东南大学|") && !texts(school).contains("南京大学|"));
        click(school.getWindow().getDecorView(), "东南大学");
        Activity department = next();
        run(500);
        click(department.getWindow().getDecorView(), "建筑学院");
        run(100);
        // Picking the department closes both picker screens and returns to the profile.
        assertTrue(school.isFinishing() && department.isFinishing());

        fill.findViewById(R.id.layout_enter_year).performClick();
        run(100);
        Dialog year = ((DialogFragment) ((FragmentActivity) fill).getSupportFragmentManager().findFragmentByTag("")).getDialog();
        ((AbstractWheel) year.findViewById(R.id.yearWheel)).setCurrentItem(2015 - 1970);
        year.findViewById(R.id.ok).performClick();

        fill.findViewById(R.id.img_head).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        // The album choice starts a picker; a 40 × 40 JPEG in the cache directory is then returned
        // to the profile screen as the picked image.
        Intent pick = shadowOf(app).getNextStartedActivity();
        File face = new File(app.getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(face)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(fill).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(face)));
        until(() -> "上传成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        type(fill, R.id.edt_nickname, "南小北");
        fill.findViewById(R.id.menu_bar_second_go).performClick();
        // The nickname 南小北 is already taken on the server, so saving is refused and no screen
        // opens.
        until(() -> "该昵称已被使用".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(app).peekNextStartedActivity());

        type(fill, R.id.edt_nickname, "北辰");
        fill.findViewById(R.id.radio_woman).performClick();
        fill.findViewById(R.id.menu_bar_second_go).performClick();
        assertTrue(next() instanceof MscLauncherActivity_);
        TUser user = session().getUser();
        // The saved user holds each choice: the nickname, school, department, entry year, and the
        // woman radio button as FEMALE.
        assertEquals("北辰 东南大学 建筑学院 2015 FEMALE", user.getName() + " " + user.getSchool() + " " + user.getDepartment() + " " + user.getEnterYear() + " " + user.getGender());
        // The uploaded avatar is served from the server's /fs/ path.
        assertTrue(user.getAvatarUrl().startsWith(server.getApiUrl().replace("/api", "/fs/")));
        assertTrue(session().getUserProfile().isComplete());
    }

    @Test
    public void aUserWithoutAMobileBindsOneAtSignIn() throws Exception {
        // 老周 signs in by name and has no mobile, so the bind screen follows.
        login("老周", "123456");
        Activity bind = next();
        assertTrue(bind instanceof PhoneValidateBindActivity_);
        // The phone field must be editable, since there is no mobile to fill in.
        assertTrue(bind.findViewById(R.id.retrivedPhone).onCheckIsTextEditor());
        type(bind, R.id.retrivedPhone, "13900000009");
        type(bind, R.id.passwordRetrivedPhoneValidate, requestCode(bind, "13900000009"));
        bind.findViewById(R.id.phoneValidate).performClick();
        until(bind::isFinishing);
        assertTrue(next() instanceof TabActivity_);
        assertEquals("13900000009", session().getUserProfile().getMobile());
        // Drains every queued started activity so that the next launch is judged on its own.
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }
        launch();
        // With the mobile now bound, a restart does not ask for it again.
        assertTrue("no second bind on restart", next() instanceof MscLauncherActivity_);

        Activity again = login("13900000009", "123456");
        until(again::isFinishing);
        // The newly bound mobile works as the sign-in name of the same user 9.
        assertEquals("the bound mobile signs in", 9L, session().getUserId());
    }

    @Test
    public void leavingThePhoneBindingSignsOutToAGuest() throws Exception {
        login("老周", "123456");
        Activity bind = next();
        assertEquals(9L, session().getUserId());
        // Backing out of the bind screen asks for confirmation, and confirming signs out to a
        // guest.
        bind.onBackPressed();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        until(bind::isFinishing);
        assertTrue(bind.isFinishing());
        assertTrue(session().isGuest());
    }

    @Test
    public void aResetPasswordSignsInAndTheOldOneNoLonger() throws Exception {
        Activity login = start(LoginActivity_.intent(app).get());
        login.findViewById(R.id.textViewForgetPassword).performClick();
        Activity retrieve = next();
        type(retrieve, R.id.passwordRetrivedPhone, "13800000005");
        type(retrieve, R.id.passwordRetrivedPhoneValidate, requestCode(retrieve, "13800000005"));
        retrieve.findViewById(R.id.passwordRetrivedPhoneReset).performClick();
        Activity reset = next();
        type(reset, R.id.passwordNewFirst, "abc7890");
        type(reset, R.id.passwordNewSecond, "abc7890");
        reset.findViewById(R.id.passwordResetNewSubmit).performClick();
        // Submitting the new password finishes both the retrieve screen and the reset screen.
        until(retrieve::isFinishing);
        assertTrue(reset.isFinishing());

        // The old password is refused from now on.
        Activity old = login("13800000005", "123456");
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(old.isFinishing());
        Activity renewed = login("13800000005", "abc7890");
        until(renewed::isFinishing);
        assertEquals(5L, session().getUserId());
    }

    @Test
    public void signingOutInTheSettingsLeavesAGuestWithoutTheUsersData() throws Exception {
        Activity login = login("13800000004", "123456");
        until(login::isFinishing);
        // Share tokens, an unread flag and an @-history row are planted for the user, and signing
        // out must clear each of them.
        prefs("share_config").edit().putString("wechat", "token").commit();
        prefs("UserPrefs").edit().putBoolean("hasMyUnread", true).commit();
        AtHistory at = new AtHistory();
        at.setUserId(3L);
        at.setName("南小北");
        atHistory().insert(at);
        Activity main = start(MscLauncherActivity_.intent(app).get());
        click(main.getWindow().getDecorView(), "我");
        Fragment me = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(main.getString(R.string.twittersquareTabId));
        me.getView().findViewById(R.id.menu_bar_second_go).performClick();
        Activity settings = next();
        settle();
        settings.findViewById(R.id.btn_logout).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Activity tabs = next();
        assertTrue(tabs instanceof MscLauncherActivity_);
        // The launcher is restarted with FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((tabs.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        until(() -> session().getSavedToken() != null && session().isGuest());
        assertTrue(session().getSavedToken() != null && session().isGuest());
        assertTrue(prefs("share_config").getAll().isEmpty());
        assertFalse(prefs("UserPrefs").contains("hasMyUnread"));
        assertEquals(0, atHistory().count());
    }

    // ---- helpers ----

    private Session session() {
        // Looked up from the injector on each call, the same way the app gets its session.
        return MscGuice.getInjector().getInstance(Session.class);
    }

    private AtHistoryDao atHistory() {
        // The DAO for the @-history table in the app's local database.
        return DBHelper_.getInstance_(app).getDaoSession(app).getAtHistoryDao();
    }

    /** A first start, to the main tabs. */
    private void firstStart() throws Exception {
        launch();
        assertTrue(next() instanceof MscLauncherActivity_);
    }

    /** Taps "get code" on the screen's phone check, and answers the code the server sent to mobile. */
    private String requestCode(Activity screen, String mobile) throws Exception {
        screen.findViewById(R.id.passwordRetrivedPhoneValidateGet).performClick();
        // The countdown text starting at 60 shows that the request was sent; only then is the
        // server's code read.
        until(() -> text(screen, R.id.passwordRetrivedPhoneValidateGet).startsWith("60"));
        assertNotNull(server.getSmsCode(mobile));
        return server.getSmsCode(mobile);
    }

    private TPtPreference preference() throws Exception {
        // The async call fills this reference from its callback, and until waits for it.
        AtomicReference<TPtPreference> got = new AtomicReference<TPtPreference>();
        MscGuice.getInjector().getInstance(TParttimeService.AsyncIface.class).getPreference(new AsyncMethodCallback<TPtPreference>() {
            @Override
            public void onComplete(TPtPreference response) {
                got.set(response);
            }

            @Override
            public void onError(Exception e) {
            }
        });
        until(() -> got.get() != null);
        return got.get();
    }

    /** A GSM SMS-DELIVER pdu from sender with body in UCS-2. */
    private static byte[] pdu(String sender, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A zero-length service-centre address, so the first octet follows at once.
        out.write(0);
        // First octet 0x04: message type SMS-DELIVER, with the no-more-messages-waiting bit set.
        out.write(0x04);
        // The sender length counts digits, not bytes.
        out.write(sender.length());
        // Type of address 0x81: unknown number type, telephone numbering plan.
        out.write(0x81);
        // Digits are packed two to a byte with the low nibble first, and an F nibble pads an odd
        // count; "106900001" gives 01 96 00 00 F1.
        for (int i = 0; i < sender.length(); i += 2) {
            int high = i + 1 < sender.length() ? sender.charAt(i + 1) - '0' : 0xF;
            out.write(high << 4 | sender.charAt(i) - '0');
        }
        // Protocol identifier 0.
        out.write(0);
        // Data coding scheme 8: UCS-2 text.
        out.write(8);
        // The seven-byte service-centre timestamp.
        out.write(new byte[] {0x62, 0x21, 0x71, 0x01, 0x00, 0x00, 0x00}, 0, 7);
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // For UCS-2 the user-data length counts bytes, two per character, and it must fit in one
        // byte, since write keeps only the low eight bits.
        out.write(text.length);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }
}
