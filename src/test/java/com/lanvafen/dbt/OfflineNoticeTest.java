/*
 * Fakes connectivity changes by setting the shadow ConnectivityManager's active network and
 * broadcasting CONNECTIVITY_ACTION, then checks that the Knowledge tab shows its no-network bar
 * only while offline and loads its channels after reconnecting.
 */
package com.lanvafen.dbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.RadioGroup;

import com.lanvafen.dbt.zixun.NutritionCollegeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** J21: going offline shows the no-network bar; back online it hides and the screen refreshes its data. */
@RunWith(RobolectricTestRunner.class)
public class OfflineNoticeTest {
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();

    private void connectivity(ShadowConnectivityManager cm, NetworkInfo.State state) {
        // A Wi-Fi NetworkInfo in the given state becomes the active network; settle(0) then runs
        // the receivers the broadcast queued.
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.settle(0);
    }

    @Test
    public void offlineBarThenRefreshOnReconnect() {
        host.launchLoggedIn();
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // the Knowledge tab opened offline has no channels yet
        connectivity(cm, NetworkInfo.State.DISCONNECTED);
        host.click(R.id.rb_tab3);
        assertTrue(host.screen() instanceof NutritionCollegeActivity);
        final RadioGroup channels = (RadioGroup) host.view(R.id.mRadioGroup_content);
        assertEquals(0, channels.getChildCount());
        assertFalse(host.view(R.id.rl_nonetwork).isShown());
        // The first disconnect arrived before the tab was shown, so the bar stays hidden until a
        // disconnect arrives while the tab is up.
        connectivity(cm, NetworkInfo.State.DISCONNECTED);
        assertTrue(host.view(R.id.rl_nonetwork).isShown());

        connectivity(cm, NetworkInfo.State.CONNECTED);
        assertFalse(host.view(R.id.rl_nonetwork).isShown());
        // Reconnecting hides the bar and makes the screen fetch its channels again, which fills
        // the empty RadioGroup.
        assertTrue(host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                return channels.getChildCount() > 0;
            }
        }));
    }
}
