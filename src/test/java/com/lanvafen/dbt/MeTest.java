/*
 * Drives the Me tab end to end under Robolectric, against the in-process StubServer, through an
 * AppHost that launches screens, clicks, types and waits on the main looper. Each test first
 * reaches the Me tab through me(), either with the seed account or with a freshly registered
 * phone, so that profile and password changes stay away from the account other tests use. Server
 * state is set or read through StubServer's static members, so a changed latest version or a
 * queued one-off answer only holds for the requests that follow it. page() and web() together pull
 * out the HTML that an About page hands to its WebView.
 */
package com.lanvafen.dbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvafen.dbt.account.NewLoginActivity;
import com.lanvafen.dbt.activity.MainTabMenuBottomActivity;
import com.lanvafen.dbt.activity.ModifyInfoActivity;
import com.lanvafen.dbt.util.SharedPreferencesUtil;
import com.lanvafen.dbt.widgets.BLTNetImageView;
import com.lanvafen.dbt.widgets.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

import stub.server.StubServer;

/** J12-J16: the Me tab, edit profile, change password, feedback and the about pages. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    /**
     * JUnit builds a new instance for every test method, so each test gets its own AppHost and its
     * own launched screens.
     */
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The Me tab of a logged-in user (the seed account unless a phone is given, then a fresh one). */
    private void me(String phone) throws Exception {
        // With null the seed account is used; any other phone is registered first, and
        // launchLoggedIn then signs in with the password 123456.
        if (phone == null) {
            host.launchLoggedIn();
        } else {
            AppHost.register(phone);
            host.launchLoggedIn(phone, "123456");
        }
        // A dialog shown right after login would sit over the tab bar, so it is dismissed before
        // the tab click.
        if (host.dialog() != null) {
            host.dialog().dismiss();
        }
        host.click(R.id.rb_tab4);
        // settle(500) lets the tab switch and its first requests finish before the callers assert
        // on the screen.
        host.settle(500);
    }

    @Test
    public void meShowsNameQrCardVersionAndLogsOut() throws Exception {
        me(null);
        host.seeText(R.id.person_name, "王代表");
        host.click(R.id.rl_two);
        host.seeText(R.id.store_name, "王代表");
        assertNotNull(((ImageView) host.view(R.id.image_qr)).getDrawable());
        host.click(R.id.btn_close);
        // At "1.0" the update check toasts that the app is current, and at "1.1" it shows the
        // new-version dialog, whose negative button closes it before logout.
        StubServer.setLatestVersion("1.0");
        host.click(R.id.rl_update);
        host.seeToast("当前已经是最新版本");
        StubServer.setLatestVersion("1.1");
        host.click(R.id.rl_update);
        host.seeText(R.id.dialog_tittle, "发现新版本 1.1");
        host.click(R.id.negative_button);
        host.click(R.id.btn_logout);
        host.waitForScreen(NewLoginActivity.class);
        assertFalse(AppConstants.getIsLogin(app));
        // the next launch (past the guide) stops at the login screen
        SharedPreferencesUtil.Build(app).putBooleanValue(AppConstants.IS_FIRST_IN, false);
        // A second AppHost starts the app anew; settle(3000) gives that launch time to leave its
        // first screen before the check.
        AppHost next = new AppHost();
        next.launch();
        next.settle(3000);
        assertTrue(next.current() instanceof NewLoginActivity);
    }

    @Test
    public void editProfileUploadsAvatarAndSavesNameSexBirthday() throws Exception {
        // A fresh phone keeps the new name, sex, birthday and avatar off the seed account.
        me("13700000013");
        host.click(R.id.rl_one);
        ModifyInfoActivity modify = host.waitForScreen(ModifyInfoActivity.class);
        // camera: the shot is handed back, then the crop's bitmap
        host.click(R.id.rl_avator);
        host.tap("拍照");
        // host.external records the intents the screen sends out of the app, in order: 0 is the
        // camera and, after answer(), 1 is the crop of the shot.
        assertEquals("android.media.action.IMAGE_CAPTURE", host.external.get(0).getAction());
        host.answer();
        assertEquals("com.android.camera.action.CROP", host.external.get(1).getAction());
        host.answer();
        host.seeToast(app.getString(R.string.uploadSuccess));
        // the preview stays through a layout at a phone's size
        View root = modify.getWindow().getDecorView();
        // An exact 480x800 measure and layout forces a real layout pass, so a preview that a
        // layout dropped would fail the bitmap check below.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        assertNotNull(((BitmapDrawable) ((ImageView) host.view(R.id.iv_avtator)).getDrawable()).getBitmap());
        // album: the picked image goes to the crop
        host.click(R.id.rl_avator);
        host.tap("相册");
        host.answer();
        // The album pick is intent 2 and the crop it leads to is intent 3, whose data must name
        // the file answer() handed back.
        assertEquals("picked.jpg", host.external.get(3).getData().getLastPathSegment());
        host.click(R.id.rl_name);
        host.type(R.id.et_name, "李四");
        host.click(R.id.btn_sumbit);
        host.seeText(R.id.tv_name, "李四");
        host.click(R.id.rl_sex);
        host.click(R.id.rb_nv);
        host.seeText(R.id.tv_sex, "女");
        // The year is read once, so picking 1990 must show the age year - 1990 both here and after
        // reopening the profile.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // tomorrow, while the picker (years up to this one) holds it
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Tomorrow lands in the next year only on the last day of a year; the picker can't hold it
        // then, so that refusal check is skipped.
        if (tomorrow.get(Calendar.YEAR) == year) {
            host.click(R.id.rl_age);
            ((WheelView) host.view(R.id.month)).setCurrentItem(tomorrow.get(Calendar.MONTH));
            ((WheelView) host.view(R.id.day)).setCurrentItem(tomorrow.get(Calendar.DAY_OF_MONTH) - 1);
            host.click(R.id.btnSubmit);
            host.seeToast("选择的日期不能大于当前日期");
            // settle(500) lets the refused picker and its toast go before the picker is opened
            // again.
            host.settle(500);
        }
        host.click(R.id.rl_age);
        ((WheelView) host.view(R.id.year)).setCurrentItem(1990 - 1900);
        host.click(R.id.btnSubmit);
        host.seeText(R.id.tv_age, "" + (year - 1990));
        // what the server now holds (10009): the Me tab and the profile opened again
        modify.finish();
        host.seeText(R.id.person_name, "李四");
        // The avatar URL comes from the server, so "/files/head-" in it shows the upload was
        // stored there.
        assertTrue(((BLTNetImageView) host.view(R.id.person_image)).getImageURL().contains("/files/head-"));
        host.click(R.id.rl_one);
        host.waitForScreen(ModifyInfoActivity.class);
        assertEquals("女", host.text(R.id.tv_sex));
        assertEquals("" + (year - 1990), host.text(R.id.tv_age));
    }

    @Test
    public void changedPasswordWorksAtTheNextLogin() throws Exception {
        // The toasts come in order: no old password, no new password, a new password with a '-' in
        // it, a wrong old password, then success. Fields keep their text between taps, so only the
        // changed field is typed again.
        me("13700000014");
        host.click(R.id.rl_safe);
        host.tap("完成");
        host.seeToast("请输入原密码");
        host.type(R.id.edit_old, "123456");
        host.tap("完成");
        host.seeToast("请输入新密码");
        host.type(R.id.edit_new, "ab-123");
        host.tap("完成");
        host.seeToast("新密码必须是6-16位的数字或字母");
        host.type(R.id.edit_old, "654321");
        host.type(R.id.edit_new, "abc123");
        host.tap("完成");
        host.seeToast("原密码错误");
        host.type(R.id.edit_old, "123456");
        host.tap("完成");
        host.seeToast("密码修改成功");
        assertEquals("abc123", AppConstants.getLoginPassword(app));
        host.click(R.id.btn_logout);
        host.waitForScreen(NewLoginActivity.class);
        // After logout the old password must be refused and only the new one lets the user in.
        host.type(R.id.et_pwd, "123456");
        host.click(R.id.btn_login);
        host.seeToast("密码错误");
        host.type(R.id.et_pwd, "abc123");
        host.click(R.id.btn_login);
        host.waitForScreen(MainTabMenuBottomActivity.class);
        assertTrue(host.current() instanceof MainTabMenuBottomActivity);
    }

    @Test
    public void feedbackRefusesEmptyTextAndIsStored() throws Exception {
        me(null);
        host.click(R.id.rl_suggest);
        host.click(R.id.btn_submit);
        host.seeToast("请输入反馈内容");
        host.type(R.id.mine_feedback_edit, "列表加载有点慢");
        host.click(R.id.btn_submit);
        host.seeToast("提交成功");
        // StubServer keeps feedback in a static list read by reflection; each entry is "phone:
        // text", and 13800000000 is the seed account's phone.
        List<String> stored = ReflectionHelpers.getStaticField(StubServer.class, "feedbacks");
        assertTrue(stored.contains("13800000000: 列表加载有点慢"));
    }

    @Test
    public void aboutShowsVersionAndSixPages() throws Exception {
        me(null);
        host.click(R.id.rl_about);
        host.seeText(R.id.tv, "医药通V1.0版");
        // Each pair is the entry's title and the heading the stub's default page starts with; the
        // two differ for 版权声明 and 给我们点赞.
        String[][] pages = {{"用户协议", "用户协议"}, {"隐私政策", "隐私政策"}, {"版权声明", "版本说明"},
                {"功能介绍", "功能介绍"}, {"关于我们", "关于我们"}, {"给我们点赞", "支持我们"}};
        // a page's HTML is shown as it is, '#' and '%' too
        String html = "<p style='color:#c00'>100% 免费</p>";
        for (String[] page : pages) {
            assertTrue(page(page[0]).startsWith("<h3>" + page[1] + "</h3>"));
            // answerOnce queues a single reply for /api/00011, so only the second page() call for
            // this entry gets the given HTML, and the next entry starts from the stub's default
            // again.
            StubServer.answerOnce("/api/00011", 200, "{\"code\":\"0\",\"message\":\"\",\"data\":{\"content\":\"" + html + "\"}}");
            // The entry's title is the assertion message, so a failure names the page.
            assertEquals(page[0], html, page(page[0]));
        }
    }

    /** Taps an About entry, waits for its page's HTML and returns it, then closes the page. */
    private String page(String name) {
        // The screen opened by the tap must carry the entry's name as its title; waitFor then
        // polls until some WebView under its decor view has data.
        host.tap(name);
        final Activity shown = host.current();
        assertEquals(name, ((TextView) shown.findViewById(R.id.common_base_top_title_textview)).getText());
        assertTrue(host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                return web(shown.getWindow().getDecorView()) != null;
            }
        }));
        String html = web(shown.getWindow().getDecorView());
        // Finishing the page and settling returns to the About screen, so the next tap finds its
        // entry there.
        shown.finish();
        host.settle(100);
        return html;
    }

    @Test
    public void cameraShotIsCroppedWhenTheProfileComesBackFromItsSavedState() throws Exception {
        me(null);
        host.click(R.id.rl_one);
        ModifyInfoActivity modify = host.waitForScreen(ModifyInfoActivity.class);
        host.click(R.id.rl_avator);
        host.tap("拍照");
        // the process ends while the camera is open; the screen is made again from its saved state
        Bundle state = new Bundle();
        // The saved Bundle and the first screen's intent build a new ModifyInfoActivity, which
        // then gets the camera's result with null data. It can only point the crop at the shot's
        // file if that file's path came through the saved state.
        ShadowInstrumentation.getInstrumentation().callActivityOnSaveInstanceState(modify, state);
        ModifyInfoActivity again = Robolectric.buildActivity(ModifyInfoActivity.class, modify.getIntent()).setup(state).get();
        shadowOf(again).callOnActivityResult(2, Activity.RESULT_OK, null);
        Intent crop = shadowOf(again).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop's data must have the same path as the EXTRA_OUTPUT the first screen gave the
        // camera.
        assertEquals(((Uri) host.external.get(0).getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), crop.getData().getPath());
    }

    /** What a WebView shows: loadData's text is made a data: URL, where '#' ends it and '%' starts an escape. */
    private static String web(View v) {
        // Searches depth first and returns the first WebView with data. loadDataWithBaseURL's text
        // is returned as it is. loadData's text is cut at its first '#' and then URI-decoded, so
        // raw "<p style='color:#c00'>…" passed to loadData comes back as "<p style='color:" and
        // fails the About check.
        if (v instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) v);
            if (web.getLastLoadDataWithBaseURL() != null) {
                return web.getLastLoadDataWithBaseURL().data;
            }
            return web.getLastLoadData() == null ? null : Uri.decode(web.getLastLoadData().data.split("#", 2)[0]);
        }
        // Only a ViewGroup has children to search; any other view that is not a WebView gives
        // null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String data = web(((ViewGroup) v).getChildAt(i));
            if (data != null) {
                return data;
            }
        }
        return null;
    }
}
