/*
 * Opens an article from the list on the third tab, with a logged-in AppHost, and checks how the
 * article screen behaves. The @Before method waits for the list rows and then for the WebView to
 * receive its HTML, so every test starts with a loaded article in the article field. The tests
 * check collecting and uncollecting, against the collection list and the icon; the WeChat request
 * that share captures from the activity's api field; the offline cache; and sharing when the
 * picture address gives no image.
 */
package com.lanvafen.dbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvafen.dbt.widgets.XListView;
import com.lanvafen.dbt.zixun.HealthMessActivity;
import com.lanvafen.dbt.zixun.NutritionCollegeActivity;
import com.lanvafen.dbt.zixun.db.dao.SQLHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J18: a row opens the article: its HTML, collect and uncollect with the icon following, share to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own host and launch.
     */
    private final AppHost host = new AppHost();
    private HealthMessActivity article;

    @Before
    public void openThirdRow() {
        host.launchLoggedIn();
        host.click(R.id.rb_tab3);
        host.waitForScreen(NutritionCollegeActivity.class);
        // The list must have more than five entries, so that positions 4 and 5, which the tests
        // open, exist.
        assertTrue(host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                return ((ListView) host.view(R.id.health_lv)).getCount() > 5;
            }
        }));
        // pull header and banner come first
        host.item(R.id.health_lv, 4);
        article = host.waitForScreen(HealthMessActivity.class);
        // Waiting for loadDataWithBaseURL guarantees that the tests can read the article's HTML
        // straight from the WebView shadow.
        assertTrue(host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                return shadowOf((WebView) article.findViewById(R.id.show_details)).getLastLoadDataWithBaseURL() != null;
            }
        }));
    }

    /**
     * Clicks collect, waits until the latest toast is exactly the expected text, then checks which
     * drawable resource the icon was created from. Waiting on the toast first means the icon is
     * checked only after the answer has been handled.
     */
    private void tapCollect(final String toast, int icon) {
        host.click(R.id.ll_collected);
        assertTrue(host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertEquals(icon, shadowOf(((ImageView) article.findViewById(R.id.iv_collected)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void showsTheHtmlAndCollectsThenUncollects() {
        assertTrue(shadowOf((WebView) article.findViewById(R.id.show_details)).getLastLoadDataWithBaseURL().data.contains("睡眠不足的危害"));
        // The collection is checked before and after each tap, so both directions are proven
        // against the collection list and not only against the toast.
        assertFalse(MyCollectionTest.collected(host).contains("1003"));
        tapCollect("收藏成功", R.drawable.details_collection_yes);
        assertTrue(MyCollectionTest.collected(host).contains("1003"));
        tapCollect("取消收藏成功", R.drawable.details_collection_no);
        assertFalse(MyCollectionTest.collected(host).contains("1003"));
    }

    private SendMessageToWX.Req share() {
        host.click(R.id.iv_share);
        host.click(R.id.ll_weixin);
        // The activity's api field is read by reflection; its lastReq stays null until a request
        // is sent, which is what the wait polls for.
        final IWXAPI api = ReflectionHelpers.getField(article, "api");
        assertTrue(host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                return api.lastReq != null;
            }
        }));
        return (SendMessageToWX.Req) api.lastReq;
    }

    @Test
    public void shareHandsTheArticleToWeChat() {
        SendMessageToWX.Req req = share();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("睡眠不足的危害", req.message.title);
        assertEquals("每天睡够七小时", req.message.description);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("/1003.htm"));
        assertNotNull(req.message.thumbData);
    }

    @Test
    public void offlineAReadArticleComesFromTheCacheAndAnotherFails() {
        // Goes back to the list first; a null active network then means no connection at all.
        host.click(R.id.common_base_toptitle_left_img);
        ConnectivityManager cm = (ConnectivityManager) article.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        host.item(R.id.health_lv, 4);
        HealthMessActivity again = host.waitForScreen(HealthMessActivity.class);
        // A new activity instance showing the text proves the HTML was read again without a
        // network.
        assertTrue(again != article);
        assertTrue(shadowOf((WebView) again.findViewById(R.id.show_details)).getLastLoadDataWithBaseURL().data.contains("睡眠不足的危害"));

        host.click(R.id.common_base_toptitle_left_img);
        // Position 5 was never opened in this test, so it has nothing cached: the error view
        // shows, and tapping it while offline gives the network toast.
        host.item(R.id.health_lv, 5);
        assertTrue(host.view(R.id.network_error).isShown());
        host.click(R.id.network_error);
        assertEquals("请先检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPictureAddressThatGivesNoImageStillShares() {
        // the row's picture address answers with something that is no picture, which decodes to null as on a phone
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        SQLiteDatabase db = new SQLHelper(article).getWritableDatabase();
        // The cached row's pictureUrl is rewritten directly in the app's database, so the next
        // read from the cache carries the new address.
        db.execSQL("update department_knowledge set pictureUrl=? where id='1003'", new Object[]{AppHost.server() + "/api/1A004"});
        db.close();
        host.click(R.id.common_base_toptitle_left_img);
        // pulled down, the list reads its rows from the cache again
        KnowledgeTest.pullDown((XListView) host.view(R.id.health_lv));
        host.settle(2000);
        host.item(R.id.health_lv, 4);
        article = host.waitForScreen(HealthMessActivity.class);
        // The extra is read under the key "iamgeUrl", exactly as spelled here, to prove the
        // rewritten address reached the article screen.
        assertTrue(article.getIntent().getStringExtra("iamgeUrl").endsWith("/api/1A004"));
        // Sharing still builds a request with the article's title even though its thumbnail could
        // not be decoded.
        assertEquals("睡眠不足的危害", share().message.title);
    }
}
