/*
 * Checks the first-run guide: GuideActivity shows three pages with a row of dots whose highlighted
 * dot follows the page, and the enter button shows only on the last page. Tapping it opens
 * NewLoginActivity and stores IS_FIRST_IN as false, and a second AppHost launch then goes straight
 * to login. currentDot tells which dot image was created from the highlighted drawable.
 */
package com.lanvafen.dbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvafen.dbt.account.NewLoginActivity;
import com.lanvafen.dbt.guide.GuideActivity;
import com.lanvafen.dbt.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J2: the first-run guide pages with their dots; leaving it opens login, and the next launch skips it. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    private final AppHost host = new AppHost();

    /**
     * Returns the index of the dot whose drawable Robolectric records as created from
     * feature_point_cur, or -1 if none is; it also asserts exactly three dots, one per page.
     */
    private int currentDot() {
        LinearLayout dots = (LinearLayout) host.view(R.id.ll_dots);
        assertEquals(3, dots.getChildCount());
        for (int i = 0; i < 3; i++) {
            if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.feature_point_cur) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void lastPageEntersLoginAndTheNextLaunchSkipsTheGuide() {
        host.launch();
        // Advances the clock past the splash so the guide is the current activity.
        host.settle(2500);
        assertTrue(host.current() instanceof GuideActivity);
        assertEquals(0, currentDot());
        assertFalse(host.view(R.id.btn_submit).isShown());
        ((ViewPager) host.view(R.id.guid_viewpager)).setCurrentItem(2);
        // settle(0) runs the queued page-change work so the dots are updated before they are read.
        host.settle(0);
        assertEquals(2, currentDot());
        host.click(R.id.btn_submit);
        assertTrue(host.current() instanceof NewLoginActivity);
        // The default passed is true, so this passes only if the flag was actually written as
        // false.
        assertFalse(SharedPreferencesUtil.Build(RuntimeEnvironment.getApplication()).getBooleanValue(AppConstants.IS_FIRST_IN, true));

        // A fresh host in the same process acts as the next launch; the stored flag is what sends
        // it past the guide.
        AppHost next = new AppHost();
        next.launch();
        next.settle(2500);
        assertTrue(next.current() instanceof NewLoginActivity);
    }
}
