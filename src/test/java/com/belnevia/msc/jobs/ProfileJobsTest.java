/*
 * Drives the resume screens through the signed-in app: each test opens a screen from a resume row
 * or from a manager's add menu, fills it in and taps its done action, and most tests end by
 * opening a fresh resume link to check what it shows. The helpers at the bottom chain together.
 * resume() signs in and waits for the resume through shown(). open() and add() tap a row or a menu
 * item and return the screen that starts next. save() and input() press the right-hand action.
 * clickRow() and tick() search the view tree depth first for the view to tap.
 */
package com.belnevia.msc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.activities.AddExpPracticeActivity_;
import com.belnevia.msc.activities.AddExpSchoolActivity_;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.activities.CertManagerActivity_;
import com.belnevia.msc.activities.ChooseDomainActivity_;
import com.belnevia.msc.activities.ChooseProfessionActivity_;
import com.belnevia.msc.activities.EditEvaluateActivity_;
import com.belnevia.msc.activities.MscLauncherActivity_;
import com.belnevia.msc.activities.MultiSingleChooseActivity_;
import com.belnevia.msc.activities.PreferActivity_;
import com.belnevia.msc.activities.ResumeUserInfoActivity_;
import com.belnevia.msc.activities.UserTagActivity_;
import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.openapi.dict.TDepartment;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.views.DeleteEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import antistatic.spinnerwheel.AbstractWheel;

/** The resume's sections, the avatar and interest tags, the screens nothing starts. */
public class ProfileJobsTest extends JobTest {

    @Test
    public void experiencesTheEvaluationCertificatesAndTagsAreSavedToTheResumeAndShown() throws Exception {
        // Every later step returns to this one resume instance, so its texts are read again after
        // each child screen closes.
        Activity resume = resume();
        // The add rows are found through open(), which matches a row by its text or by the hint of
        // its empty field.
        Activity add = open(resume, "添加实践经历");
        assertTrue(add instanceof AddExpPracticeActivity_);
        ((DeleteEditText) add.findViewById(R.id.titleEdit)).setText("家教");
        ((DeleteEditText) add.findViewById(R.id.contentEdit)).setText("初二数学");
        add.findViewById(R.id.startTextView).performClick();
        // The year wheel index counts from 1970, so 2015 - 1970 = 45 selects 2015; with month
        // index 3, the resume later shows 2015年04月.
        pick(add, 2015 - 1970, 3);
        add.findViewById(R.id.endTextView).performClick();
        // With index 0 on both wheels, the resume shows the end date as 至今, as the assertion below
        // expects.
        pick(add, 0, 0);
        save(add);
        add = open(resume, "添加校园经历");
        assertTrue(add instanceof AddExpSchoolActivity_);
        ((DeleteEditText) add.findViewById(R.id.titleEdit)).setText("学生会");
        ((DeleteEditText) add.findViewById(R.id.contentEdit)).setText("宣传部干事");
        add.findViewById(R.id.start_more_view).performClick();
        pick(add, 2014 - 1970, 9);
        add.findViewById(R.id.end_more_view).performClick();
        pick(add, 2015 - 1970, 7);
        save(add);
        // The joined texts follow screen order, so this one check covers both section headers,
        // their add rows, the new entries and the date ranges; the message argument prints the
        // whole text on failure.
        assertTrue(texts(resume), texts(resume).contains("实践经历|添加实践经历|初二数学|家教|2015年04月 至 至今|"
                + "校园经历|添加校园经历|宣传部干事|学生会|2014年10月 至 2015年07月|"));

        // The evaluation row is still empty, so it is found by its hint; the saved text is checked
        // only at the end, on the reloaded resume.
        Activity evaluate = open(resume, "自我评价：点击填写");
        assertTrue(evaluate instanceof EditEvaluateActivity_);
        type(evaluate, R.id.editText, "认真负责，善于沟通");
        save(evaluate);

        Activity certs = open(resume, "添加证书");
        assertTrue(certs instanceof CertManagerActivity_);
        // This path adds a certificate by picking from a grouped list; the custom entry follows
        // below.
        Activity list = add(certs, "从列表中选择");
        ExpandableListView groups = (ExpandableListView) list.findViewById(R.id.expandableListView);
        // The adapter is set and filled asynchronously, and expanding before any group exists
        // would find nothing to expand.
        until(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() > 0);
        // Child rows exist only for expanded groups, so clickRow could not find the certificate
        // otherwise.
        groups.expandGroup(0);
        clickRow(list.getWindow().getDecorView(), "英语六级");
        back(certs, list);
        // input() returns the same screen, so a refused empty value can be checked and the same
        // screen then reused to type a real one.
        Activity blank = input(add(certs, "自定义填写"), "");
        // The only sign of refusal checked here is that the screen stays open.
        assertFalse("an empty value is refused", blank.isFinishing());
        back(certs, input(blank, "普通话二甲"));
        until(() -> texts(certs).contains("普通话二甲|"));
        // An exact match pins the order: the picked certificate first, the typed one after, each
        // followed by its delete button.
        assertEquals("证书管理|英语六级|删除|普通话二甲|删除|添加|证书|", texts(certs));
        ((BaseActivity) certs).onLeftActionChanged();

        Activity tags = open(resume, "添加标签");
        Activity choose = add(tags, "从标签库选择");
        assertTrue(choose instanceof UserTagActivity_);
        // tick() needs the exact check box label and returns false when none matches, so each
        // assertion also proves that the tag exists in the library.
        assertTrue(tick(choose, "沟通能力强"));
        assertTrue(tick(choose, "有责任心"));
        ((BaseActivity) choose).onRightActionChanged();
        // The chooser closes itself after its done action; the test waits for that before going
        // back to the tags screen.
        until(choose::isFinishing);
        back(tags, choose);
        back(tags, input(add(tags, "自定义标签"), "爱跑步"));
        // Both a picked tag and the custom tag must appear before the tags screen is left.
        until(() -> texts(tags).contains("有责任心|") && texts(tags).contains("爱跑步|"));
        ((BaseActivity) tags).onLeftActionChanged();

        // A newly loaded resume is checked, not only the rows added in place during this test.
        String shown = texts(shown("msc://user/resume"));
        assertTrue(shown, shown.contains("获奖证书|添加证书|英语六级|普通话二甲|个人标签|添加标签|"));
        // The tags are checked one by one, so their order among themselves does not matter, while
        // the evaluation must come right after 爱跑步.
        assertTrue(shown, shown.contains("沟通能力强|") && shown.contains("有责任心|") && shown.contains("爱跑步|认真负责，善于沟通|"));
    }

    @Test
    public void theScreensNothingStartsOpenAndDoTheirWork() throws Exception {
        // The school chooser is started directly by class, with no extras.
        Activity domain = start(ChooseDomainActivity_.intent(app).get());
        // The school list loads asynchronously, so one second of run time passes before the rows
        // are searched.
        run(1000);
        clickRow(domain.getWindow().getDecorView(), "复旦大学");
        // Choosing a school moves on to the launcher and stores the name under schoolName in
        // DefaultPrefs.
        assertTrue(next() instanceof MscLauncherActivity_);
        assertEquals("复旦大学", prefs("DefaultPrefs").getString("schoolName", null));

        Activity profession = start(ChooseProfessionActivity_.intent(app).schoolCode("10286").get());
        run(1000);
        ((ExpandableListView) profession.findViewById(R.id.expandableListView)).expandGroup(0);
        clickRow(profession.getWindow().getDecorView(), "城乡规划");
        // The choice comes back only as the result intent, carrying the college and the profession
        // as serializable extras.
        Intent chosen = shadowOf(profession).getResultIntent();
        assertEquals("建筑学院 城乡规划", ((TDepartment) chosen.getSerializableExtra("data_college")).getName() + " "
                + ((TItem) chosen.getSerializableExtra("data_profession")).getName());

        Activity resume = resume();
        Activity certs = open(resume, "添加证书");
        // The user-info screen reuses the extras from the intent the resume sent to the
        // certificates screen.
        Activity untouched = start(new Intent(app, ResumeUserInfoActivity_.class).putExtras(certs.getIntent()));
        // This first instance only checks that the preference row starts the multi-choice screen
        // with the resume.intension dictionary, and is then backed out without saving.
        untouched.findViewById(R.id.preferLayout).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The null check turns a missing start into a failed comparison instead of a
        // NullPointerException.
        assertEquals(MultiSingleChooseActivity_.class.getName(), chooser == null ? null : chooser.getComponent().getClassName());
        assertEquals("resume.intension", chooser.getStringExtra("dictConstant"));
        untouched.onBackPressed();
        assertTrue(untouched.isFinishing());
        // A second instance does the real edit.
        Activity info = start(new Intent(app, ResumeUserInfoActivity_.class).putExtras(certs.getIntent()));
        info.findViewById(R.id.entryLayout).performClick();
        // Lets the year dialog fragment attach before it is looked up.
        run(100);
        DialogFragment year = (DialogFragment) ((FragmentActivity) info).getSupportFragmentManager().findFragmentByTag("");
        ((AbstractWheel) year.getView().findViewById(R.id.yearWheel)).setCurrentItem(2012 - 1970);
        year.getView().findViewById(R.id.ok).performClick();
        assertEquals("2012", text(info, R.id.entryText));
        ((DeleteEditText) info.findViewById(R.id.nameEdit)).setText("王杰");
        ((DeleteEditText) info.findViewById(R.id.emailEdit)).setText("wangjie@example.com");
        ((DeleteEditText) info.findViewById(R.id.professionEdit)).setText("建筑学");
        info.findViewById(R.id.eduLayout).performClick();
        // The education row opens a chooser screen whose list loads asynchronously.
        Activity degree = next();
        run(1000);
        clickRow(degree.getWindow().getDecorView(), "本科");
        back(info, degree);
        save(info);
        // The enter year is read back from the Session, so this checks that saving updated the
        // signed-in user.
        assertEquals(2012, session().getSession().getUser().getUser().getEnterYear().intValue());
    }

    @Test
    public void aNewAvatarIsUploadedAndInterestTagsSaved() throws Exception {
        // Only the sign-in and the started launcher are needed here; the returned resume is
        // ignored.
        resume();
        Activity profile = link("msc://user/profile");
        profile.findViewById(R.id.btn_edit_head).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        // The pick intent is kept so that the result can be delivered as the reply to that exact
        // request.
        Intent pick = shadowOf(app).getNextStartedActivity();
        File face = new File(app.getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(face)) {
            // A 40 by 40 bitmap compressed as JPEG at quality 90 gives a real image file to
            // upload.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The avatar URL before the upload is the baseline; the wait below ends when it changes.
        String before = session().getUser().getAvatarUrl();
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(face)));
        until(() -> !Objects.equals(before, session().getUser().getAvatarUrl()));
        String avatar = session().getUser().getAvatarUrl();
        // The new avatar is served under the server's file path, which is the API URL with /api
        // replaced by /fs/.
        assertTrue(avatar, avatar.startsWith(server.getApiUrl().replace("/api", "/fs/")));
        // The size the server reports for the avatar must equal the local file's size.
        assertEquals(face.length(), new java.net.URL(avatar).openConnection().getContentLengthLong());

        Activity prefer = start(PreferActivity_.intent(app).get());
        prefer.findViewById(R.id.prLayout).performClick();
        Activity intension = next();
        run(1000);
        clickRow(intension.getWindow().getDecorView(), "家教");
        clickRow(intension.getWindow().getDecorView(), "服务员");
        ((BaseActivity) intension).onRightActionChanged();
        back(prefer, intension);
        // The picked items are shown joined with 、.
        assertEquals("家教、服务员", text(prefer, R.id.prText));
        ((BaseActivity) prefer).onRightActionChanged();
        // Confirming the preferences opens the tag chooser.
        Activity tags = next();
        assertTrue(tags instanceof UserTagActivity_);
        // 有责任心 appearing shows that the tag library has loaded.
        until(() -> texts(tags).contains("有责任心"));
        assertTrue(tick(tags, "吃苦耐劳"));
        assertTrue(tick(tags, "学习能力强"));
        assertTrue(tick(tags, "沟通能力强"));
        ((BaseActivity) tags).onRightActionChanged();
        // Finishing the tag chooser leads to the launcher.
        assertTrue(next() instanceof MscLauncherActivity_);
        String shown = texts(shown("msc://user/resume"));
        assertTrue(shown, shown.contains("吃苦耐劳|") && shown.contains("学习能力强|") && shown.contains("沟通能力强|"));
    }

    // ---- helpers ----

    /** Signs in as 阿杰, opens the main tabs and the resume link. */
    private Activity resume() throws Exception {
        // Signing in happens before the launcher starts.
        signIn("13800000004");
        // The launcher is started first, so the resume link opens on top of the main tabs.
        start(MscLauncherActivity_.intent(app).get());
        return shown("msc://user/resume");
    }

    /** Opens the resume link and waits until the resume is shown. */
    private Activity shown(String uri) throws Exception {
        Activity resume = link(uri);
        // 作品展示 appearing is taken as the sign that the resume has finished loading.
        until(() -> texts(resume).contains("作品展示"));
        return resume;
    }

    private Session session() {
        // The Session is fetched from the Guice injector on every call, never kept in a field.
        return MscGuice.getInjector().getInstance(Session.class);
    }

    /** Taps the resume row showing text (or hinting it) and follows the screen it opens. */
    private Activity open(Activity resume, String text) throws Exception {
        clickRow(resume.getWindow().getDecorView(), text);
        Activity screen = next();
        // Gives the new screen half a second to load before it is used.
        run(500);
        return screen;
    }

    /** Taps a manager's add button and the menu item, and follows the screen it opens. */
    private Activity add(Activity manager, String item) throws Exception {
        manager.findViewById(R.id.add).performClick();
        // The menu items are taken from the most recently shown dialog.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
        Activity screen = next();
        run(1000);
        return screen;
    }

    private static Activity input(Activity input, String text) {
        // The value is typed into the shared edit_input field; the right-hand action then submits
        // it.
        type(input, R.id.edit_input, text);
        ((BaseActivity) input).onRightActionChanged();
        return input;
    }

    /** Taps the screen's done action and waits until the server's answer closes it. */
    private static void save(Activity screen) throws Exception {
        ((BaseActivity) screen).onRightActionChanged();
        // Polls until the screen finishes, which happens only once the save has been answered.
        until(screen::isFinishing);
        // The test fails here if the screen still is not finishing.
        assertTrue(screen.isFinishing());
        // Gives the screen underneath time to refresh before the next step.
        run(500);
    }

    /** Clicks the row of a list under root that shows text, or whose empty text hints it. */
    private static boolean clickRow(View root, String text) {
        // Adapter views are searched through their adapter, not their children, so rows outside
        // the visible area are found too.
        if (root instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) root;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Each row is a new view built by the adapter with no recycled view; clicking it
                // runs the row's own listeners, not the list's item click.
                View row = list.getAdapter().getView(i, null, list);
                TextView hinted = row.findViewById(R.id.contextTextView);
                // Empty rows show their label only as the hint of contextTextView; a match there
                // taps the row's container.
                if (hinted != null && text.equals(String.valueOf(hinted.getHint()))) {
                    row.findViewById(R.id.container).performClick();
                    return true;
                } else if (texts(row).contains(text + "|")) {
                    click(row, text);
                    return true;
                }
            }
        } else if (root instanceof ViewGroup) {
            // Other groups are searched child by child, depth first, stopping at the first hit.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickRow(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // A view that is neither a list nor a group never matches.
        return false;
    }

    /** Ticks the check box showing text. */
    private static boolean tick(Object where, String text) {
        // An activity is searched from its decor view; anything else must already be a view.
        View view = where instanceof Activity ? ((Activity) where).getWindow().getDecorView() : (View) where;
        // Only a check box or other compound button whose whole label equals the text counts.
        if (view instanceof CompoundButton && text.equals(((CompoundButton) view).getText().toString())) {
            view.performClick();
            return true;
        }
        // The instanceof check in the loop condition lets leaf views skip the child loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tick(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
