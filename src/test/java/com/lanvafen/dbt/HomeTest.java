/*
 * Checks the home screen after login. The week's new-patient count and seven chart values come
 * from the stub, first for all doctors and then for one doctor picked in DoctorFilterActivity. The
 * QR card dialog shows the user's name with the server's 300-pixel picture. A freshly registered
 * account sees "--", stays on HomeActivity when it opens the filter, and its card shows the phone
 * number. One-shot stub answers make the card fail first with an empty picture address and then
 * with a 404 on the picture, each time with a toast and no dialog.
 */
package com.lanvafen.dbt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvafen.dbt.activity.DoctorFilterActivity;
import com.lanvafen.dbt.activity.HomeActivity;
import com.lanvafen.dbt.bean.DoctorListResult;
import com.lanvafen.dbt.bean.UserInfo;
import com.lanvafen.dbt.widgets.CardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.server.StubServer;

/** J7: the week's new patients and chart from 13001, for all doctors or one picked in the filter; my QR card. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final AppHost host = new AppHost();

    @Test
    public void weekFiguresForAllAndOneDoctorAndMyQrCard() {
        host.launchLoggedIn();
        // Closes the dialog that appears after login, using its negative button, so the home views
        // can be reached.
        host.click(R.id.negative_button);
        host.seeText(R.id.tv_number, "15");
        // One value per day of the week; 2+2+1+2+3+2+3 = 15, matching the total above.
        assertArrayEquals(new double[]{2, 2, 1, 2, 3, 2, 3}, chart(), 0);

        host.click(R.id.ll_all_doctor);
        host.waitForScreen(DoctorFilterActivity.class);
        assertTrue(host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                // The filter list loads asynchronously; row gives -1 until the named doctor
                // appears, and it never returns 0 because position 0 is skipped.
                return row("张华") > 0;
            }
        }));
        host.item(R.id.listView, row("张华"));
        // 0+1+0+2+0+1+0 = 4, so the total and the chart agree for the single doctor.
        host.seeText(R.id.tv_number, "4");
        assertEquals("张华", host.text(R.id.tv_doctor));
        assertArrayEquals(new double[]{0, 1, 0, 2, 0, 1, 0}, chart(), 0);

        host.click(R.id.person_qrcode);
        assertTrue(host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                return host.dialog() instanceof CardDialog;
            }
        }));
        assertEquals("王代表", host.text(R.id.store_name));
        // the server's 300 x 300 QR code
        assertEquals(300, ((BitmapDrawable) ((ImageView) host.view(R.id.image_qr)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void newAccountShowsNoFiguresRefusesTheFilterAndCardsThePhone() throws Exception {
        String phone = "13712340007";
        // A new account with no doctors, so the figures and the filter have nothing to show.
        AppHost.register(phone);
        host.launchLoggedIn(phone, "123456");
        host.click(R.id.negative_button);
        host.seeText(R.id.tv_number, "--");

        host.click(R.id.ll_all_doctor);
        assertEquals("您还没有添加医生，不能进行筛选哦", ShadowToast.getTextOfLatestToast());
        // The refusal is a toast only; the embedded screen stays HomeActivity.
        assertTrue(host.screen() instanceof HomeActivity);

        host.click(R.id.person_qrcode);
        assertTrue(host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                return host.dialog() instanceof CardDialog;
            }
        }));
        // This account's card shows the phone number where the seed account's card showed a name.
        assertEquals(phone, host.text(R.id.store_name));
    }

    @Test
    public void myQrCardTellsWhenItHasNoPicture() {
        host.launchLoggedIn();
        host.click(R.id.negative_button);
        // the server answers without a picture address, then the picture cannot be fetched
        StubServer.answerOnce("/api/00111", 200, "{\"code\":\"0\",\"message\":\"\",\"data\":{\"qrcodeImage\":\"\"}}");
        host.click(R.id.person_qrcode);
        host.seeToast("获取二维码失败");
        assertNull(host.dialog());
        // Clears the toasts so the second seeToast cannot match the first failure's toast.
        ShadowToast.reset();
        // The path is built from the logged-in user's id, so only the picture download fails this
        // time while the card request answers normally.
        StubServer.answerOnce("/files/qr-deputy-" + UserInfo.User.getItem().id + ".png", 404, "{}");
        host.click(R.id.person_qrcode);
        host.seeToast("获取二维码失败");
        assertNull(host.dialog());
    }

    private double[] chart() {
        // Reads the private field mValues of the first child of ll_line by reflection; renaming
        // that field breaks this helper.
        return ReflectionHelpers.getField(((ViewGroup) host.view(R.id.ll_line)).getChildAt(0), "mValues");
    }

    private int row(String name) {
        ListView list = (ListView) host.view(R.id.listView);
        // Starts at position 1, so a match at 0 is never reported; the list may be null before the
        // screen is laid out, and the method then returns -1.
        for (int i = 1; list != null && i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof DoctorListResult.DoctorListInfo && name.equals(((DoctorListResult.DoctorListInfo) item).fullName)) {
                return i;
            }
        }
        return -1;
    }
}
