package com.lanvafen.dbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.List;

import stub.server.StubServer;

/** J12-J16: the Me tab, edit profile, change password, feedback and the about pages. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The request queue outlives a test: a GET still waiting for its delivery when a test ends holds
     * its URL for good (Volley stages later requests for the same URL behind it). A new process has none.
     */
    @Before
    @After
    public void newQueue() {
        ReflectionHelpers.setStaticField(AppApplication.class, "mHttpRequestQueue", null);
    }

    /** The Me tab of a logged-in user (the seed account unless a phone is given, then a fresh one). */
    private void me(String phone) throws Exception {
        if (phone == null) {
            host.launchLoggedIn();
        } else {
            post("10007", "{\"telephone\":\"" + phone + "\",\"type\":2}");
            post("10001", "{\"username\":\"" + phone + "\",\"password\":\"123456\",\"verifyCode\":\""
                    + StubServer.smsCode(phone, 2) + "\"}");
            AppConstants.putLoginUserName(app, phone);
            AppConstants.putLoginPassword(app, "123456");
            AppConstants.putIsLogin(app, true);
            host.launch();
            host.settle(2500);
            host.waitForScreen(MainTabMenuBottomActivity.class);
        }
        if (host.dialog() != null) {
            host.dialog().dismiss();
        }
        host.click(R.id.rb_tab4);
        host.settle(500);
    }

    private static void post(String code, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server() + "/api/" + code).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes("UTF-8"));
        assertTrue(new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"code\":\"0\""));
    }

    /** Clicks the shown view whose text is the given one (rows and buttons without an id). */
    private void tap(String text) {
        for (View root : host.roots()) {
            View v = find(root, text);
            if (v != null) {
                v.performClick();
                host.settle(300);
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static View find(View v, String text) {
        if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v.isShown() && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void waitText(final int id, final String text) {
        assertTrue(id + " " + text + " was " + host.text(id), host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                return text.equals(host.text(id));
            }
        }));
    }

    private void waitToast(final String text) {
        assertTrue(text + " was " + ShadowToast.getTextOfLatestToast(), host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }

    @Test
    public void meShowsNameQrCardVersionAndLogsOut() throws Exception {
        me(null);
        waitText(R.id.person_name, "王代表");
        host.click(R.id.rl_two);
        waitText(R.id.store_name, "王代表");
        assertNotNull(((ImageView) host.view(R.id.image_qr)).getDrawable());
        host.click(R.id.btn_close);
        StubServer.setLatestVersion("1.0");
        host.click(R.id.rl_update);
        waitToast("当前已经是最新版本");
        StubServer.setLatestVersion("1.1");
        host.click(R.id.rl_update);
        waitText(R.id.dialog_tittle, "发现新版本 1.1");
        host.click(R.id.negative_button);
        host.click(R.id.btn_logout);
        host.waitForScreen(NewLoginActivity.class);
        assertFalse(AppConstants.getIsLogin(app));
        // the next launch (past the guide) stops at the login screen
        SharedPreferencesUtil.Build(app).putBooleanValue(AppConstants.IS_FIRST_IN, false);
        AppHost next = new AppHost();
        next.launch();
        next.settle(3000);
        assertTrue(next.current() instanceof NewLoginActivity);
    }

    @Test
    public void editProfileUploadsAvatarAndSavesNameSexBirthday() throws Exception {
        me("13700000013");
        host.click(R.id.rl_one);
        ModifyInfoActivity modify = host.waitForScreen(ModifyInfoActivity.class);
        // camera: the shot is handed back, then the crop's bitmap
        host.click(R.id.rl_avator);
        tap("拍照");
        assertEquals("android.media.action.IMAGE_CAPTURE", host.external.get(0).getAction());
        shadowOf(modify).callOnActivityResult(2, Activity.RESULT_OK, null);
        host.settle(0);
        assertEquals("com.android.camera.action.CROP", host.external.get(1).getAction());
        Bitmap crop = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        crop.eraseColor(0xffcc3333);
        shadowOf(modify).callOnActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("data", crop));
        host.settle(0);
        waitToast(app.getString(R.string.uploadSuccess));
        // the preview stays through a layout at a phone's size
        View root = modify.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        assertNotNull(((BitmapDrawable) ((ImageView) host.view(R.id.iv_avtator)).getDrawable()).getBitmap());
        // album: the picked image goes to the crop
        host.click(R.id.rl_avator);
        tap("相册");
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(modify).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
        host.settle(0);
        assertEquals(picked, host.external.get(3).getData());
        host.click(R.id.rl_name);
        host.type(R.id.et_name, "李四");
        host.click(R.id.btn_sumbit);
        waitText(R.id.tv_name, "李四");
        host.click(R.id.rl_sex);
        host.click(R.id.rb_nv);
        waitText(R.id.tv_sex, "女");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        host.click(R.id.rl_age);
        ((WheelView) host.view(R.id.month)).setCurrentItem(11);
        ((WheelView) host.view(R.id.day)).setCurrentItem(30);
        host.click(R.id.btnSubmit);
        waitToast("选择的日期不能大于当前日期");
        host.settle(500);
        host.click(R.id.rl_age);
        ((WheelView) host.view(R.id.year)).setCurrentItem(1990 - 1900);
        host.click(R.id.btnSubmit);
        waitText(R.id.tv_age, "" + (year - 1990));
        // what the server now holds (10009): the Me tab and the profile opened again
        modify.finish();
        waitText(R.id.person_name, "李四");
        assertTrue(((BLTNetImageView) host.view(R.id.person_image)).getImageURL().contains("/files/head-"));
        host.click(R.id.rl_one);
        host.waitForScreen(ModifyInfoActivity.class);
        assertEquals("女", host.text(R.id.tv_sex));
        assertEquals("" + (year - 1990), host.text(R.id.tv_age));
    }

    @Test
    public void changedPasswordWorksAtTheNextLogin() throws Exception {
        me("13700000014");
        host.click(R.id.rl_safe);
        tap("完成");
        waitToast("请输入原密码");
        host.type(R.id.edit_old, "123456");
        tap("完成");
        waitToast("请输入新密码");
        host.type(R.id.edit_new, "ab-123");
        tap("完成");
        waitToast("新密码必须是6-16位的数字或字母");
        host.type(R.id.edit_old, "654321");
        host.type(R.id.edit_new, "abc123");
        tap("完成");
        waitToast("原密码错误");
        host.type(R.id.edit_old, "123456");
        tap("完成");
        waitToast("密码修改成功");
        assertEquals("abc123", AppConstants.getLoginPassword(app));
        host.click(R.id.btn_logout);
        host.waitForScreen(NewLoginActivity.class);
        host.type(R.id.et_pwd, "123456");
        host.click(R.id.btn_login);
        waitToast("密码错误");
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
        waitToast("请输入反馈内容");
        host.type(R.id.mine_feedback_edit, "列表加载有点慢");
        host.click(R.id.btn_submit);
        waitToast("提交成功");
        List<String> stored = ReflectionHelpers.getStaticField(StubServer.class, "feedbacks");
        assertTrue(stored.contains("13800000000: 列表加载有点慢"));
    }

    @Test
    public void aboutShowsVersionAndSixPages() throws Exception {
        me(null);
        host.click(R.id.rl_about);
        waitText(R.id.tv, "医药通V1.0版");
        String[][] pages = {{"用户协议", "用户协议"}, {"隐私政策", "隐私政策"}, {"版权声明", "版本说明"},
                {"功能介绍", "功能介绍"}, {"关于我们", "关于我们"}, {"给我们点赞", "支持我们"}};
        for (String[] page : pages) {
            tap(page[0]);
            final Activity shown = host.current();
            assertEquals(page[0], ((TextView) shown.findViewById(R.id.common_base_top_title_textview)).getText());
            assertTrue(host.waitFor(new AppHost.Condition() {
                public boolean holds() {
                    return web(shown.getWindow().getDecorView()) != null;
                }
            }));
            assertTrue(web(shown.getWindow().getDecorView()).startsWith("<h3>" + page[1] + "</h3>"));
            shown.finish();
            host.settle(100);
        }
    }

    private static String web(View v) {
        if (v instanceof WebView) {
            return shadowOf((WebView) v).getLastLoadData() == null ? null : shadowOf((WebView) v).getLastLoadData().data;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String data = web(((ViewGroup) v).getChildAt(i));
            if (data != null) {
                return data;
            }
        }
        return null;
    }
}
