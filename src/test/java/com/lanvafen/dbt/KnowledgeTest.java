/*
 * Exercises the Knowledge tab (NutritionCollegeActivity). The radio bar and ViewPager have one
 * page per channel stored by ChannelDao, and the first page's XListView carries a banner header.
 * Each list's rows must equal the department_knowledge rows cached for that group in SQLHelper's
 * database, newest first. The tests pull to refresh, tap the load-more footer, change the stub's
 * article count and point the list address at a 404. openTab runs before each test and waits for
 * five rows on page 0; the helpers reach pages through the pager's adapter, read titles between
 * the header and footer rows, and poll with waitRows.
 */
package com.lanvafen.dbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.widgets.XListView;
import com.lanvafen.dbt.zixun.HealthMessActivity;
import com.lanvafen.dbt.zixun.NutritionCollegeActivity;
import com.lanvafen.dbt.zixun.bean.Knowloge;
import com.lanvafen.dbt.zixun.db.dao.ChannelDao;
import com.lanvafen.dbt.zixun.db.dao.SQLHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/** J17: the Knowledge tab: one page per server channel, the first with the banner, rows cached, refresh, load more. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openTab before every test, together with pager.
     */
    private NutritionCollegeActivity tab;
    private ViewPager pager;

    @Before
    public void openTab() {
        // a phone's user touches the screen: no row is selected, the list starts at its pull header
        host.launchLoggedIn();
        // The third tab button opens the Knowledge screen.
        host.click(R.id.rb_tab3);
        tab = host.waitForScreen(NutritionCollegeActivity.class);
        pager = (ViewPager) tab.findViewById(R.id.mViewPager);
        // Page 0 must reach its five rows before any test runs; the row counts in the tests start
        // from this.
        waitRows(0, 5);
    }

    private View page(int i) {
        // Null while the page's fragment has no view yet, which list and waitRows treat as not
        // ready.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private XListView list(int i) {
        // Null-safe so polling can start before the page exists.
        return page(i) == null ? null : (XListView) page(i).findViewById(R.id.health_lv);
    }

    private List<String> titles(XListView list) {
        List<String> titles = new ArrayList<String>();
        // Skips header and footer rows so only article rows are read; any other item type there
        // would throw ClassCastException.
        for (int p = list.getHeaderViewsCount(); p < list.getCount() - list.getFooterViewsCount(); p++) {
            titles.add(((Knowloge.KnowlogeItemItem) list.getItemAtPosition(p)).getTitle());
        }
        return titles;
    }

    private void waitRows(final int page, final int n) {
        assertTrue(host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                // Holds only at exactly n rows, so overshooting n also makes the wait fail.
                return list(page) != null && titles(list(page)).size() == n;
            }
        }));
    }

    private List<String> cached(String groupId) {
        List<String> titles = new ArrayList<String>();
        SQLiteDatabase db = db();
        // Orders by updateTime descending, as the list does, so comparing the lists also checks
        // the order.
        Cursor c = db.rawQuery("select title from department_knowledge where groupid=? order by updateTime desc",
                new String[]{groupId});
        while (c.moveToNext()) {
            titles.add(c.getString(0));
        }
        c.close();
        db.close();
        return titles;
    }

    private SQLiteDatabase db() {
        // Opens the app's own database through SQLHelper, so tests read and edit the same cache
        // the app uses; callers close it.
        return new SQLHelper(app).getWritableDatabase();
    }

    /** Pulls the list down (a refresh). */
    static void pullDown(XListView list) {
        // Down at y=10, then a move to 310 and up at 610: a 600-pixel drag downward, which the
        // list handles as a pull to refresh.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            list.onTouchEvent(MotionEvent.obtain(0, 0, actions[i], 10, 10 + 300 * i, 0));
        }
    }

    @Test
    public void channelPagesBannerAndCachedRows() {
        RadioGroup bar = (RadioGroup) tab.findViewById(R.id.mRadioGroup_content);
        // Three channels, matched by the stored channel list and the pager's page count below.
        assertEquals(3, bar.getChildCount());
        assertEquals("用药指南", ((RadioButton) bar.getChildAt(1)).getText().toString());
        assertEquals(3, new ChannelDao(app).getUserChannel().size());
        assertEquals(3, pager.getAdapter().getCount());
        // the first channel carries the banner header besides the pull header
        assertEquals(2, list(0).getHeaderViewsCount());
        // The banner text is the title of the first article row.
        assertEquals("夏季如何预防中暑", ((TextView) page(0).findViewById(R.id.tv_advs)).getText().toString());
        // The shown rows are exactly the cached rows of group 1, in the same order.
        assertEquals(cached("1"), titles(list(0)));
        assertEquals("夏季如何预防中暑", titles(list(0)).get(0));

        // Clicking a channel button moves the pager to that page.
        bar.getChildAt(2).performClick();
        host.settle(0);
        assertEquals(2, pager.getCurrentItem());
        waitRows(2, 2);
        // Channels other than the first have only the pull header.
        assertEquals(1, list(2).getHeaderViewsCount());
        assertEquals(cached("3"), titles(list(2)));
        // The other direction: paging checks the matching radio button.
        pager.setCurrentItem(1);
        host.settle(0);
        assertTrue(((RadioButton) bar.getChildAt(1)).isChecked());

        // Positions 0 and 1 are the two headers, so position 3 is the second article.
        list(0).performItemClick(null, 3, 0);
        HealthMessActivity article = host.waitForScreen(HealthMessActivity.class);
        assertEquals("1002", article.getIntent().getStringExtra("id"));
        assertEquals("高血压患者的日常管理", article.getIntent().getStringExtra("title"));
    }

    @Test
    public void bannerOpensTheArticleWithoutTheCollectBar() {
        ViewGroup banner = (ViewGroup) page(0).findViewById(R.id.pager);
        // The child whose left edge equals the container's scrollX is the one on screen, and only
        // it is clicked.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).performClick();
            }
        }
        host.settle(0);
        HealthMessActivity article = host.waitForScreen(HealthMessActivity.class);
        assertEquals("1001", article.getIntent().getStringExtra("id"));
        // Opened from the banner, the article hides its bottom bar.
        assertFalse(article.findViewById(R.id.ll_bottom).isShown());
    }

    @Test
    public void refreshFetchesNewerRowsAndLoadMoreOlderOnes() {
        // the cache holds only the middle three of the channel's five articles
        SQLiteDatabase db = db();
        db.delete("department_knowledge", "id in (?,?)", new String[]{"1001", "1005"});
        // Sets group 1's cache window in the manager table so refresh and load-more ask for rows
        // outside the three kept.
        db.execSQL("update manager set update_cache=?, update_cache_begin=? where groupid='1'",
                new Object[]{"2024-06-18 10:00:00", "2024-06-10 16:40:00"});
        db.close();
        XListView list = list(0);
        // The refresh brings back the newest article: 3 rows become 4, and it comes first.
        pullDown(list);
        waitRows(0, 4);
        assertEquals("夏季如何预防中暑", titles(list).get(0));

        // The footer tap brings the oldest article: 4 rows become 5, and it comes last.
        page(0).findViewById(R.id.xlistview_footer_content).performClick();
        waitRows(0, 5);
        assertEquals("体检报告怎么看", titles(list).get(4));
        // Fetched rows are written to the cache as well as shown.
        assertEquals(titles(list), cached("1"));
    }

    @Test
    public void loadMoreGoesOnWhileTheServerHasOlderRows() {
        // Channel 1 gets 25 more articles: 5 cached plus 20 on the first load-more makes 25, and
        // the last 5 make 30.
        StubServer.setExtraArticles(1, 25);
        try {
            View more = page(0).findViewById(R.id.xlistview_footer_content);
            more.performClick();
            waitRows(0, 25);
            // the footer stops loading after 1.5 s; 20 rows came, so more may follow
            host.settle(1600);
            assertEquals(View.VISIBLE, more.getVisibility());
            more.performClick();
            waitRows(0, 30);
            assertEquals(cached("1"), titles(list(0)));
            // The second load brought 5 rows, fewer than 20, and the footer is hidden.
            assertEquals(View.GONE, more.getVisibility());
        } finally {
            // Reset in finally because the stub server is shared by all tests in the JVM.
            StubServer.setExtraArticles(1, 0);
        }
    }

    @Test
    public void aFailedRefreshKeepsTheCachedRowsAndWithoutThemShowsTheFailedView() {
        // the article list's address is gone (404)
        PublicUrls.UrlBean item = PublicUrls.UrlBean.getItem("1A001");
        item.url = AppHost.server() + "/api/gone";
        // save() stores the change so the app's next lookup of this key gets the 404 address.
        item.save();
        pullDown(list(0));
        host.settle(2000);
        assertTrue(list(0).isShown());
        // After the failed refresh the five cached rows are still shown.
        assertEquals(5, titles(list(0)).size());

        // a channel not opened yet has no cached rows
        ((RadioGroup) tab.findViewById(R.id.mRadioGroup_content)).getChildAt(2).performClick();
        assertTrue(host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                return page(2) != null && page(2).findViewById(R.id.network_error).isShown();
            }
        }));
        // The loading view must be gone once the error view shows.
        assertFalse(page(2).findViewById(R.id.network_loading).isShown());
    }
}
