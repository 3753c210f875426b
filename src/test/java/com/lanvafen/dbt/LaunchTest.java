/*
 * Checks start-up: launching creates dbt.db and shows the splash, and the region, dictionary and
 * URL tables are filled from the stub server. The splash then goes to the guide on a first run, to
 * the tabs when the stored credentials are accepted, or to login when the stored password is
 * refused. launchAndSync polls until the region table and dictionary list 4 are non-empty before
 * checking the URL table, then lets the splash delay pass.
 */
package com.lanvafen.dbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvafen.dbt.account.NewLoginActivity;
import com.lanvafen.dbt.activity.MainTabMenuBottomActivity;
import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.bean.UserInfo;
import com.lanvafen.dbt.db.DictDatasModel;
import com.lanvafen.dbt.db.RegionsIdsMapModel;
import com.lanvafen.dbt.guide.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: launch, URL table and dictionaries, and where the splash goes. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();

    private void launchAndSync() {
        host.launch();
        // The database file must exist as soon as launch returns, before the downloads finish.
        assertTrue(app.getDatabasePath("dbt.db").exists());
        assertNotNull(host.view(R.id.iv_splash));
        assertTrue(host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                // Both tables load asynchronously, so the wait covers both downloads before
                // anything is read.
                return !RegionsIdsMapModel.RegionsIdsMapBean.getAllItems().isEmpty()
                        && !DictDatasModel.DictDatasModelBean.getDicDataList(4).isEmpty();
            }
        }));
        // URLs are stored with the stub's base address, so later requests go to the stub.
        assertEquals(AppHost.server() + "/api/10002", PublicUrls.UrlBean.getItem("10002").url);
        // 2500 ms takes the clock past the splash so current() shows where it went.
        host.settle(2500);
    }

    @Test
    public void firstLaunchStoresTablesAndShowsTheGuide() {
        launchAndSync();
        assertEquals("北京市", RegionsIdsMapModel.RegionsIdsMapBean.getItem("110000").region);
        // Dictionary type 2, code 21 must have a non-empty name.
        assertTrue(DictDatasModel.DictDatasModelBean.getDataName(2, "21").length() > 0);
        assertTrue(host.current() instanceof GuideActivity);
    }

    @Test
    public void storedCredentialsLogInToTheTabs() {
        host.launchLoggedIn();
        assertTrue(host.current() instanceof MainTabMenuBottomActivity);
        assertEquals("13800000000", UserInfo.User.getItem().username);
    }

    @Test
    public void refusedStoredLoginOpensTheLoginScreen() {
        AppConstants.putLoginUserName(app, "13800000000");
        // A wrong stored password with the logged-in flag set, so the automatic login is attempted
        // and refused.
        AppConstants.putLoginPassword(app, "wrong1");
        AppConstants.putIsLogin(app, true);
        launchAndSync();
        // waitForScreen polls until the refusal lands on NewLoginActivity, and the next line
        // confirms it.
        host.waitForScreen(NewLoginActivity.class);
        assertTrue(host.current() instanceof NewLoginActivity);
    }
}
