/*
 * Checks the main tabs and the update check. With the stub's latest version above the app's, a
 * CommonDialog offers the update after login, and its positive button starts AppUpdateService. The
 * downloaded package is then handed to an external install intent whose file holds the version
 * text. The four tab buttons switch the embedded screen. With an equal version no dialog appears,
 * and a later login in the same process does not check again even after the server's version is
 * raised; the @After method puts the stub's version back.
 */
package com.lanvafen.dbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.lanvafen.dbt.account.NewLoginActivity;
import com.lanvafen.dbt.account.PersonalActivity;
import com.lanvafen.dbt.activity.DoctorManagerActivity;
import com.lanvafen.dbt.activity.HomeActivity;
import com.lanvafen.dbt.activity.MainTabMenuBottomActivity;
import com.lanvafen.dbt.appversion.AppUpdateService;
import com.lanvafen.dbt.widgets.CommonDialog;
import com.lanvafen.dbt.zixun.NutritionCollegeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

import stub.server.StubServer;

/** J6: the four tabs switch; a newer server version offers the update once a process, which downloads and installs. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private final AppHost host = new AppHost();

    @After
    public void restoreVersion() {
        // Stub state lasts for the whole JVM, so the version is restored even when a test fails.
        StubServer.setLatestVersion("1.1");
    }

    @Test
    public void newerVersionDownloadsAndOpensTheInstallerAndTabsSwitch() throws Exception {
        // A version above the app's, so the update dialog appears after login.
        StubServer.setLatestVersion("1.2");
        host.launchLoggedIn();
        assertTrue(host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                return host.dialog() instanceof CommonDialog;
            }
        }));
        assertEquals("发现新版本 1.1", host.text(R.id.dialog_tittle));
        // Accepting closes the dialog and starts the update service.
        host.click(R.id.positive_button);
        assertNull(host.dialog());
        // services records started services in order, and the last one must be the updater.
        assertTrue(host.services.get(host.services.size() - 1) instanceof AppUpdateService);
        assertTrue(host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                // external collects intents handed to other apps; the install intent arrives only
                // after the download ends.
                return !host.external.isEmpty();
            }
        }));
        Intent install = host.external.get(0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Opens the downloaded file as a zip; the first entry's text shows it came from the 1.2
        // download.
        ZipInputStream apk = new ZipInputStream(Files.newInputStream(new File(install.getData().getPath()).toPath()));
        apk.getNextEntry();
        assertEquals("versionName=1.2", new String(apk.readAllBytes(), "UTF-8"));

        // Each tab button replaces the embedded screen, ending back on Home.
        assertTrue(host.screen() instanceof HomeActivity);
        host.click(R.id.rb_tab2);
        assertTrue(host.screen() instanceof DoctorManagerActivity);
        host.click(R.id.rb_tab3);
        assertTrue(host.screen() instanceof NutritionCollegeActivity);
        host.click(R.id.rb_tab4);
        assertTrue(host.screen() instanceof PersonalActivity);
        host.click(R.id.rb_tab1);
        assertTrue(host.screen() instanceof HomeActivity);
    }

    @Test
    public void sameVersionOffersNothingAndALaterLoginDoesNotCheckAgain() {
        // Equal to the app's version, so nothing is offered.
        StubServer.setLatestVersion("1.0");
        host.launchLoggedIn();
        host.settle(1000);
        assertFalse(updateOffered());

        // Raising the version now would show a dialog if the check ran again.
        StubServer.setLatestVersion("1.2");
        host.click(R.id.rb_tab4);
        host.click(R.id.btn_logout);
        host.waitForScreen(NewLoginActivity.class);
        // Only the password is typed after logout.
        host.type(R.id.et_pwd, "123456");
        host.click(R.id.btn_login);
        host.waitForScreen(MainTabMenuBottomActivity.class);
        host.settle(1000);
        // Still no dialog: the check ran once for the process.
        assertFalse(updateOffered());
    }

    private static boolean updateOffered() {
        // Scans every dialog shown so far, not only the open one, so a dialog already dismissed
        // still counts.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CommonDialog) {
                return true;
            }
        }
        return false;
    }
}
