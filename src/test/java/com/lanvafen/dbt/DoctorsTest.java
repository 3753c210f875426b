/*
 * Drives the doctor tab, the doctor profile and QR card, the prescription list, the barcode entry
 * and the add-doctor form through an AppHost. Each test launches its own host. Tests that need an
 * empty doctor list, or that change the list, first create a new account with AppHost.register.
 * The helpers at the bottom poll through host.waitFor: rows reads the doctor names from the tab's
 * adapter, and assertRows, waitForRowCount and seeEmpty wait until the tab shows the expected
 * names, count or empty view.
 */
package com.lanvafen.dbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvafen.dbt.activity.AddDoctorActivity;
import com.lanvafen.dbt.activity.DoctorInfoActivity;
import com.lanvafen.dbt.activity.DoctorManagerActivity;
import com.lanvafen.dbt.activity.MainTabMenuBottomActivity;
import com.lanvafen.dbt.activity.QRShowActivity;
import com.lanvafen.dbt.activity.RecipeActivity;
import com.lanvafen.dbt.activity.SelectDepartmentActivity;
import com.lanvafen.dbt.bean.DoctorListResult;
import com.lanvafen.dbt.bean.UserInfo;
import com.lanvafen.dbt.util.SharedPreferencesUtil;
import com.zbar.lib.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import stub.server.StubServer;

/** J8-J11: the doctor list (filters, paging, my QR code), a doctor's profile and QR card, prescriptions, adding a doctor. */
@RunWith(RobolectricTestRunner.class)
public class DoctorsTest {
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listFiltersByHospitalAndDepartmentAndOpensAProfile() {
        host.launchLoggedIn();
        host.click(R.id.rb_tab2);
        // The default account sees these five doctors in this order.
        assertRows("李明", "张华", "赵强", "陈静", "孙伟");
        // fewer than 20: no "load more"
        assertEquals(View.GONE, host.view(R.id.xlistview_footer_content).getVisibility());
        // Filters are opened by tapping their visible label; the chosen hospital's name then
        // replaces that label, which is why a later tap uses the hospital name.
        host.tap("全部医院");
        host.item(R.id.listView, 1);
        assertRows("李明", "孙伟");
        assertEquals("玄武区人民医院", host.text(R.id.hospital_name));
        host.tap("全部科室");
        host.item(R.id.mlistView, 1);
        host.item(R.id.mmlistView, 1);
        // With no names, assertRows expects an empty list: the department together with the
        // hospital matches no doctor.
        assertRows();
        seeEmpty("没有符合条件的医生");
        host.tap("玄武区人民医院");
        host.item(R.id.listView, 0);
        assertRows("张华");
    }

    @Test
    public void withoutDoctorsTheListShowsMyQrCodeAndThenPagesByTwenty() throws Exception {
        // A new account has no doctors, so the tab shows the empty view with the user's QR image.
        AppHost.register("13600000801");
        host.launchLoggedIn("13600000801", "123456");
        host.click(R.id.rb_tab2);
        seeEmpty(app.getString(R.string.empty_tips));
        // The image view's mUrl field is read by reflection; the expected value is built from the
        // server base and the logged-in user's id.
        assertEquals(AppHost.server() + "/files/qr-deputy-" + UserInfo.User.getItem().id + ".png",
                ReflectionHelpers.getField(emptyView().findViewById(R.id.image_empty), "mUrl"));
        // a filter's empty view, then no filter: my QR code again
        host.tap("全部科室");
        host.item(R.id.mlistView, 1);
        host.item(R.id.mmlistView, 0);
        seeEmpty("没有符合条件的医生");
        host.tap("心血管内科");
        host.item(R.id.mlistView, 0);
        host.item(R.id.mmlistView, 0);
        seeEmpty(app.getString(R.string.empty_tips));

        // The session cookie saved by the app lets these direct posts act for the logged-in
        // account.
        String cookie = SharedPreferencesUtil.Build(app).getStringValue(AppConstants.SP_COOKIE_KEY, "");
        // The loop adds 21 doctors, one more than a page. Their phone numbers run from 13500800010
        // to 13500800030, each with 11 digits and all different.
        for (int i = 0; i < 21; i++) {
            AppHost.post("12003", "{\"fullName\":\"医生" + i + "\",\"telephone\":\"135008000" + (10 + i) + "\",\"deptId\":1,"
                    + "\"deptChildId\":11,\"hospitalId\":101,\"jobId\":1}", cookie);
        }
        // back on the tab the list reloads: 20 rows, then "load more" brings the 21st
        host.click(R.id.rb_tab1);
        host.click(R.id.rb_tab2);
        waitForRowCount(20);
        loadMore();
        waitForRowCount(21);
        // Once the 21st row is in, no rows remain, so the footer hides.
        assertEquals(View.GONE, host.view(R.id.xlistview_footer_content).getVisibility());
        // back from a profile the list starts again at the first page, without repeated rows
        host.item(R.id.listView, 1);
        host.waitForScreen(DoctorInfoActivity.class);
        host.click(R.id.title_left_img);
        waitForRowCount(20);
        // A set of 20 names proves that the reloaded first page has no duplicates.
        assertEquals(20, new HashSet<>(rows()).size());
        loadMore();
        waitForRowCount(21);
        // pull to refresh: the first page again
        ListView list = (ListView) host.view(R.id.listView);
        list.setSelection(0);
        host.settle(0);
        // The pull is a down event at y=10, moves every 30 px up to y=400, and then an up event,
        // all stamped with the same time. The list dropping from 21 rows back to 20 shows that the
        // refresh replaced it with the first page.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 400; y += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        waitForRowCount(20);
    }

    @Test
    public void profileShowsDictionaryNamesAndScheduleAndSavesTheQrCard() {
        host.launchLoggedIn();
        host.click(R.id.rb_tab2);
        waitForRowCount(5);
        host.item(R.id.listView, 2);
        host.seeText(R.id.info_name, "张华");
        assertEquals(View.GONE, host.view(R.id.rl_recipe).getVisibility());
        host.click(R.id.title_left_img);
        host.item(R.id.listView, 1);
        host.seeText(R.id.info_name, "李明");
        assertEquals("主任医师", host.text(R.id.info_job_title));
        assertEquals("心血管内科", host.text(R.id.info_job_dept));
        assertEquals("高血压、冠心病", host.text(R.id.info_good_at));
        assertTrue(host.view(R.id.rl_recipe).isShown());
        // visits Mon 1,2; Wed 1; Fri 2,3
        ListView schedule = (ListView) host.view(R.id.mListView);
        // Each string holds the morning, afternoon and night flags for one day; "110" means the
        // first two slots show. The seven strings match the visits named above.
        String[] shown = {"110", "000", "100", "000", "011", "000", "000"};
        for (int day = 0; day < 7; day++) {
            // getChildAt needs all seven day rows to be laid out as children of the schedule list.
            View row = schedule.getChildAt(day);
            String s = "";
            for (int id : new int[]{R.id.morning, R.id.afternoon, R.id.night}) {
                s += row.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
            }
            assertEquals("day " + day, shown[day], s);
        }

        host.click(R.id.title_right_img);
        host.waitForScreen(QRShowActivity.class);
        host.seeText(R.id.qr_name, "李明");
        assertEquals("主任医师", host.text(R.id.tv_job_title));
        assertEquals("心血管内科", host.text(R.id.tv_dept));
        host.tap(app.getString(R.string.save_tips));
        host.seeToast("图片保存成功");
        // The saved card lives under AppApplication.DIR, in a folder named after the doctor; a
        // non-empty file shows the save really wrote the image.
        assertTrue(new File(AppApplication.DIR + "李明/李明.png").length() > 0);
    }

    @Test
    public void typedBarcodeIsSubmittedAndListed() {
        host.launchLoggedIn();
        host.click(R.id.rb_tab2);
        waitForRowCount(5);
        host.item(R.id.listView, 1);
        host.seeText(R.id.info_name, "李明");
        host.click(R.id.rl_recipe);
        host.waitForScreen(RecipeActivity.class);
        host.seeText(R.id.tv_code, "6901234567892");
        host.click(R.id.common_base_right_title_textview);
        host.waitForScreen(CaptureActivity.class);
        // An empty submit shows only the scan hint. The code already in the list is refused with a
        // toast, and a new code returns to the prescription list, where it appears as the second
        // entry.
        host.click(R.id.btn_submit);
        assertEquals(app.getString(R.string.scan_tips), ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_text, "6901234567892");
        host.click(R.id.btn_submit);
        host.seeToast("该处方已录入");
        host.type(R.id.et_text, "6900000000015");
        host.click(R.id.btn_submit);
        host.waitForScreen(RecipeActivity.class);
        assertTrue(host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                return ((ListView) host.view(R.id.lv_recipe)).getCount() == 2;
            }
        }));
        assertEquals("6900000000015", ((TextView) ((ListView) host.view(R.id.lv_recipe)).getChildAt(1)
                .findViewById(R.id.tv_code)).getText().toString());
    }

    @Test
    public void addDoctorChecksTheFormThenShowsTheNewDoctorsQrCard() throws Exception {
        // A new account keeps this test's new doctor out of the other tests' lists.
        AppHost.register("13600000802");
        host.launchLoggedIn("13600000802", "123456");
        host.click(R.id.rb_tab2);
        host.click(R.id.common_base_right_title_textview);
        host.waitForScreen(AddDoctorActivity.class);
        // Saving an empty form shows a dialog listing every missing field in one message.
        host.tap("保存");
        assertEquals("医生姓名不能为空、手机号码不能为空、医院不能为空、科室不能为空、职称不能为空,请继续完善信息",
                host.text(R.id.dialog_tittle));
        host.click(R.id.positive_button);
        host.type(R.id.doctor_name, "周医生");
        // Seven digits pass the not-empty check but fail the 11-digit check when saving.
        host.type(R.id.doctor_phone, "1390000");
        pickHospital();
        host.tap("科室");
        // Each wait makes sure the picker's list is filled before a row is chosen from it.
        waitForListRows(R.id.mmlistView, 3);
        host.item(R.id.mlistView, 1);
        host.item(R.id.mmlistView, 1);
        host.seeText(R.id.doctor_department, "骨科");
        host.tap("职称");
        waitForListRows(R.id.mListView, 4);
        host.item(R.id.mListView, 2);
        host.seeText(R.id.doctor_job_title, "主治医师");
        host.tap("擅长");
        host.type(R.id.mEdit, "糖尿病");
        host.tap("提交");
        host.tap("简介");
        host.type(R.id.mEdit, "内分泌科医生。");
        host.tap("提交");
        host.tap("保存");
        assertEquals("手机号码只能是11位数字", ShadowToast.getTextOfLatestToast());
        host.type(R.id.doctor_phone, "13600000899");
        host.tap("保存");

        // A successful save opens the new doctor's QR card.
        host.waitForScreen(QRShowActivity.class);
        host.seeText(R.id.qr_name, "周医生");
        assertEquals("骨科", host.text(R.id.tv_dept));
        assertEquals("主治医师", host.text(R.id.tv_job_title));
        assertEquals("玄武区中医院", host.text(R.id.tv_hospital));
        host.click(R.id.common_base_toptitle_left_img);
        host.waitForScreen(MainTabMenuBottomActivity.class);
        // The new doctor is the only one this account has.
        assertRows("周医生");
        // As elsewhere in this class, list position 1 opens the first doctor.
        host.item(R.id.listView, 1);
        host.seeText(R.id.info_good_at, "糖尿病");
        assertEquals("内分泌科医生。", host.text(R.id.info_introduce));
    }

    @Test
    public void departmentPickerTakesAnEmptyListAndAClosedFormTakesNoHospital() {
        host.launchLoggedIn();
        host.click(R.id.rb_tab2);
        host.click(R.id.common_base_right_title_textview);
        // The first form is kept as closed and finished, so the test can check that it receives
        // nothing.
        AddDoctorActivity closed = host.waitForScreen(AddDoctorActivity.class);
        closed.finish();
        host.settle(100);
        host.click(R.id.common_base_right_title_textview);
        host.waitForScreen(AddDoctorActivity.class);
        // The next answer for /api/00036 is an empty data array; the department picker must then
        // show zero rows.
        StubServer.answerOnce("/api/00036", 200, "{\"code\":\"0\",\"message\":\"\",\"data\":[]}");
        host.tap("科室");
        host.waitForScreen(SelectDepartmentActivity.class);
        host.settle(500);
        assertEquals(0, ((ListView) host.view(R.id.mlistView)).getCount());
        host.current().finish();
        host.settle(100);
        pickHospital();
        // Picking a hospital on the second form must leave the finished first form's field empty.
        assertEquals("", ((TextView) closed.findViewById(R.id.doctor_hospital)).getText().toString());
    }

    /** On the add-doctor form: province, city, county, then the second hospital (玄武区中医院). */
    private void pickHospital() {
        host.tap("医院");
        // mListView is reused for each level of the chain; the hospital level needs two rows
        // before the second can be chosen.
        host.item(R.id.mListView, 1);
        host.item(R.id.mListView, 0);
        host.item(R.id.mListView, 0);
        waitForListRows(R.id.mListView, 2);
        host.item(R.id.mListView, 1);
        host.seeText(R.id.doctor_hospital, "玄武区中医院");
    }

    /** The doctor list's empty view (the layout also holds a hidden one with the same ids). */
    private View emptyView() {
        // getEmptyView returns the view that the list itself uses.
        return ((ListView) host.view(R.id.listView)).getEmptyView();
    }

    private void seeEmpty(final String text) {
        assertTrue(text, host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                View empty = emptyView();
                // The empty view must be present, shown and carry exactly the text; the text is
                // also the failure message.
                return empty != null && empty.isShown()
                        && text.equals(((TextView) empty.findViewById(R.id.text_empty)).getText().toString());
            }
        }));
    }

    private void waitForListRows(final int id, final int count) {
        assertTrue(host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                return ((ListView) host.view(id)).getAdapter().getCount() == count;
            }
        }));
    }

    /** Names in the doctor list, in order. */
    private List<String> rows() {
        List<String> names = new ArrayList<>();
        DoctorManagerActivity tab = (DoctorManagerActivity) host.screen();
        // Null adapter data gives an empty list.
        for (int i = 0; tab.mAdapter.getDatas() != null && i < tab.mAdapter.getDatas().size(); i++) {
            DoctorListResult.DoctorListInfo d = tab.mAdapter.getDatas().get(i);
            names.add(d.fullName);
        }
        return names;
    }

    private void waitForRowCount(final int count) {
        assertTrue("rows " + count, host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                // The instanceof check makes a poll while another screen is up return false, so
                // the cast in rows never runs there.
                return host.screen() instanceof DoctorManagerActivity && rows().size() == count;
            }
        }));
    }

    /** Scrolls to the end of the doctor list and taps "load more". */
    private void loadMore() {
        ListView list = (ListView) host.view(R.id.listView);
        // Selecting the last position lays out the footer before it is clicked.
        list.setSelection(list.getCount() - 1);
        host.settle(100);
        host.click(R.id.xlistview_footer_content);
    }

    private void assertRows(final String... names) {
        // The wait's result is ignored on purpose, so that on timeout the assertEquals below
        // reports the names actually shown.
        host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                return host.screen() instanceof DoctorManagerActivity && rows().equals(Arrays.asList(names));
            }
        });
        assertEquals(Arrays.asList(names), rows());
    }
}
