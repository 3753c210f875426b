/*
 * Checks the collections screen against what StubServer holds for the logged-in user. ask() sends
 * collect, uncollect and list requests straight through VolleyUtil under the app's session and
 * polls with host.waitFor until the answer arrives; collected() turns the list answer into article
 * ids. @Before logs in and collects 1001 then 3002, and @After uncollects both, so each test
 * starts from the same two collections. open() reaches the collections screen from the Knowledge
 * tab and waits until the list holds items besides its two extra rows.
 */
package com.lanvafen.dbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.volley.IVolleyListener;
import com.lanvafen.dbt.volley.VolleyUtil;
import com.lanvafen.dbt.zixun.HealthMessActivity;
import com.lanvafen.dbt.zixun.MyCollectionActivity;
import com.lanvafen.dbt.zixun.NutritionCollegeActivity;
import com.lanvafen.dbt.zixun.bean.MyCollectionBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.server.StubServer;

/** J19: the Knowledge tab's right text opens the collections the server holds; a row opens the article. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionTest {
    private final AppHost host = new AppHost();

    /** Sends code (1A005 collect, 1A006 uncollect, 1A007 list) for the logged-in user and waits for the answer. */
    static MyCollectionBean ask(AppHost host, String code, String id) {
        // A one-element array lets the anonymous listener store the answer; an error leaves it
        // null, so waitFor returns false and the assert fails.
        final MyCollectionBean[] answer = new MyCollectionBean[1];
        Map<String, String> params = new HashMap<String, String>();
        // With an id the request carries "id"; without one it carries "page" = "0", the first page
        // of the list.
        params.put(id == null ? "page" : "id", id == null ? "0" : id);
        VolleyUtil.getInstance(RuntimeEnvironment.getApplication()).doGsonObjRequestGet(PublicUrls.UrlBean.getItem(code).url,
                MyCollectionBean.class, params, new IVolleyListener<MyCollectionBean>() {
                    public void onResponse(MyCollectionBean response) {
                        answer[0] = response;
                    }

                    public void onErrorResponse(VolleyError error) {
                    }
                });
        assertTrue(host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                return answer[0] != null;
            }
        }));
        return answer[0];
    }

    /** Ids of the articles the server holds as collected by the user. */
    static List<String> collected(AppHost host) {
        List<String> ids = new ArrayList<String>();
        // Only the first page is read, so ids beyond it are not in this list.
        for (MyCollectionBean.MyCollection.MyCollectionItem item : ask(host, "1A007", null).data.data) {
            ids.add(item.id);
        }
        return ids;
    }

    @Before
    public void collectTwo() {
        host.launchLoggedIn();
        ask(host, "1A005", "1001");
        // 3002's channel is not opened before, so no local row holds it
        ask(host, "1A005", "3002");
    }

    @After
    public void uncollect() {
        // @After runs even when a test fails, so both collections are always undone.
        ask(host, "1A006", "1001");
        ask(host, "1A006", "3002");
    }

    private MyCollectionActivity open() {
        host.click(R.id.rb_tab3);
        host.waitForScreen(NutritionCollegeActivity.class);
        host.click(R.id.common_base_right_title_textview);
        MyCollectionActivity screen = host.waitForScreen(MyCollectionActivity.class);
        final ListView list = (ListView) screen.findViewById(R.id.health_lv);
        assertTrue(host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                // The list counts two rows besides the items, one of them before the items, so the
                // first item sits at position 1 and getCount() - 2 is the item count.
                return list.getCount() > 2;
            }
        }));
        return screen;
    }

    @Test
    public void listsWhatTheServerHoldsAndARowOpensTheArticle() {
        MyCollectionActivity screen = open();
        ListView list = (ListView) screen.findViewById(R.id.health_lv);
        List<String> held = collected(host);
        assertEquals(held.size(), list.getCount() - 2);
        // The latest collection comes first, and 3002 was collected after 1001.
        assertEquals("3002", ((MyCollectionBean.MyCollection.MyCollectionItem) list.getItemAtPosition(1)).id);
        assertEquals("早餐吃什么更健康", host.text(R.id.knowloge_item_title1));

        // An item's list position is its index in the server's list plus 1 for the row before the
        // items.
        host.item(R.id.health_lv, held.indexOf("1001") + 1);
        HealthMessActivity article = host.waitForScreen(HealthMessActivity.class);
        assertEquals("1001", article.getIntent().getStringExtra("id"));
        assertFalse(article.findViewById(R.id.iv_share).isShown());
    }

    @Test
    public void anArticleWithoutALocalRowCanBeUncollected() {
        open();
        // Position 1 holds 3002, the article with no local row.
        host.item(R.id.health_lv, 1);
        final HealthMessActivity article = host.waitForScreen(HealthMessActivity.class);
        final ImageView icon = (ImageView) article.findViewById(R.id.iv_collected);
        assertTrue(host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                // Waits until the article has loaded its collected state, read from the resource
                // id the icon's drawable was made from.
                return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.details_collection_yes;
            }
        }));
        host.click(R.id.ll_collected);
        assertTrue(host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                return "取消收藏成功".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertEquals(R.drawable.details_collection_no, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The server must no longer list 3002 after the uncollect.
        assertFalse(collected(host).contains("3002"));

        // back on the list, the server's answer is shown again
        host.click(R.id.common_base_toptitle_left_img);
        final ListView list = (ListView) host.waitForScreen(MyCollectionActivity.class).findViewById(R.id.health_lv);
        assertTrue(host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                // Waits until the list, refreshed from the server on return, no longer starts with
                // 3002.
                return !"3002".equals(((MyCollectionBean.MyCollection.MyCollectionItem) list.getItemAtPosition(1)).id);
            }
        }));
    }

    @Test
    public void pullingUpAddsTheNextPageAndAReturnShowsTheFirstPageAgain() {
        // setExtraArticles(9, 21) makes 21 more articles and returns their ids; the finally block
        // sets the count back to 0 even when an assertion fails.
        List<String> ids = StubServer.setExtraArticles(9, 21);
        try {
            for (String id : ids) {
                ask(host, "1A005", id);
            }
            // 23 collected, the latest first: a page of 20, then 3 more
            final ListView list = (ListView) open().findViewById(R.id.health_lv);
            View more = host.view(R.id.xlistview_footer_content);
            // Clicking the footer asks for the next page: 20 items first, then 3 more, for 23.
            more.performClick();
            assertTrue(host.waitFor(new AppHost.Condition() {
                public boolean holds() {
                    return list.getCount() - 2 == 23;
                }
            }));
            // The last id collected heads the list, and 1001, collected first, ends it at position
            // 23.
            assertEquals("9120", ((MyCollectionBean.MyCollection.MyCollectionItem) list.getItemAtPosition(1)).id);
            assertEquals("1001", ((MyCollectionBean.MyCollection.MyCollectionItem) list.getItemAtPosition(23)).id);

            host.item(R.id.health_lv, 1);
            host.waitForScreen(HealthMessActivity.class);
            host.click(R.id.common_base_toptitle_left_img);
            host.waitForScreen(MyCollectionActivity.class);
            // the list starts again from the first page
            assertTrue(host.waitFor(new AppHost.Condition() {
                public boolean holds() {
                    // After the return only the first 20 are listed again, and the footer stays
                    // visible because a further page exists.
                    return list.getCount() - 2 == 20;
                }
            }));
            assertEquals("9120", ((MyCollectionBean.MyCollection.MyCollectionItem) list.getItemAtPosition(1)).id);
            assertEquals(View.VISIBLE, more.getVisibility());
        } finally {
            StubServer.setExtraArticles(9, 0);
        }
    }
}
