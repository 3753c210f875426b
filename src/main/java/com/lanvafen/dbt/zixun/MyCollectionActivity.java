/*
 * Shows the user's collected items as a paged, pull-to-refresh list and opens a detail screen for
 * the tapped row. Every fetch goes through requestDataFromNet, which sends the current pageIndex
 * and pageSize. On a reply it either replaces the adapter's list or appends to it, as isRefresh
 * chooses. Callers set pageIndex and isRefresh before calling it: onResume and onRefresh go back
 * to page 0, and onLoadMore moves on one page. Which of the loading, error, empty and list views
 * is visible is switched only through messages to mHandler.
 */
package com.lanvafen.dbt.zixun;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanvafen.dbt.AppConstants;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.activity.AbsBaseActivity;
import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.util.AndroidUtils;
import com.lanvafen.dbt.util.AppLogger;
import com.lanvafen.dbt.volley.IVolleyListener;
import com.lanvafen.dbt.volley.VolleyUtil;
import com.lanvafen.dbt.widgets.XListView;
import com.lanvafen.dbt.zixun.adapter.MyCollectionAdapter;
import com.lanvafen.dbt.zixun.bean.MyCollectionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rd.framework.core.util.android.CheckInternet;

public class MyCollectionActivity extends AbsBaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener
{
    private XListView health_lv;
    private RelativeLayout network_empty;
    private LinearLayout network_failed;
    private ProgressBar network_loading;
    private TextView btn_empty_btn;

    private MyCollectionAdapter mAdapter;
    /**
     * Zero-based page sent as the page parameter; set back to 0 by onResume and onRefresh and
     * raised by one in onLoadMore.
     */
    private int pageIndex = 0;
    /**
     * Items asked for per page; a reply with fewer items than this switches load-more off.
     */
    private int pageSize = 20;
    /**
     * Decides, when a reply arrives, whether its items replace the shown list (true) or are
     * appended to it (false).
     */
    private boolean isRefresh;

    /**
     * Handed to the adapter at creation; onItemClick reassigns it to the adapter's current list
     * before reading a row.
     */
    private List<MyCollectionBean.MyCollection.MyCollectionItem> data_all = new ArrayList<MyCollectionBean.MyCollection.MyCollectionItem>();
    /**
     * Holds the items of the latest successful reply.
     */
    private List<MyCollectionBean.MyCollection.MyCollectionItem> data = new ArrayList<MyCollectionBean.MyCollection.MyCollectionItem>();

    /**
     * Each state message makes exactly one of the spinner, error view, empty view and list visible
     * and hides the other three; codes not listed change nothing.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case AppConstants.STATE_ERROR:// 网络请求失败
                    network_loading.setVisibility(View.GONE);
                    network_failed.setVisibility(View.VISIBLE);
                    network_empty.setVisibility(View.GONE);
                    health_lv.setVisibility(View.GONE);

                    break;
                case AppConstants.STATE_EMPTY:// 数据结果为空
                    network_loading.setVisibility(View.GONE);
                    network_failed.setVisibility(View.GONE);
                    network_empty.setVisibility(View.VISIBLE);
                    health_lv.setVisibility(View.GONE);
                    break;
                case AppConstants.STATE_SUCCESSED:// 成功显示内容
                    network_loading.setVisibility(View.GONE);
                    network_failed.setVisibility(View.GONE);
                    network_empty.setVisibility(View.GONE);
                    health_lv.setVisibility(View.VISIBLE);
                    break;
                // An unloaded screen is shown the same way as one that is loading.
                case AppConstants.STATE_UNLOAD:
                case AppConstants.STATE_LOADING:
                    network_loading.setVisibility(View.VISIBLE);
                    network_failed.setVisibility(View.GONE);
                    network_empty.setVisibility(View.GONE);
                    health_lv.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollection);
        health_lv = (XListView) findViewById(R.id.health_lv);
        network_loading = (ProgressBar) findViewById(R.id.network_loading);
        network_empty = (RelativeLayout) findViewById(R.id.network_empty);
        network_failed = (LinearLayout) findViewById(R.id.network_error);
        btn_empty_btn = (TextView) findViewById(R.id.btn_empty_btn);

        ImageButton common_base_toptitle_left_img = (ImageButton) findViewById(R.id.common_base_toptitle_left_img);
        common_base_toptitle_left_img.setImageResource(R.drawable.arrow_back_black);
        common_base_toptitle_left_img.setVisibility(View.VISIBLE);

        common_base_toptitle_left_img.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // 设置网络异常页面后的重新连接按钮的事件监听
        this.network_failed.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                reConnect();
            }
        });

        ((TextView) findViewById(R.id.common_base_top_title_textview)).setText("我的收藏");
        // 设置为空界面的重新连接按钮的事件监听器
        this.btn_empty_btn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Only when a connection is found does this send a request, in refresh mode with
                // the current pageIndex; otherwise it just shows a toast.
                if(CheckInternet.checkInternet(MyCollectionActivity.this))
                {
                    mHandler.sendEmptyMessage(AppConstants.STATE_LOADING);
                    isRefresh = true;
                    requestDataFromNet();
                }
                else
                {
                    AndroidUtils.showToast(MyCollectionActivity.this, "请先检查网络");
                }
            }
        });
        health_lv.setXListViewListener(this);
        health_lv.setOnItemClickListener(this);
        // Load-more starts enabled and is switched off by the reply handling once a short page
        // arrives.
        health_lv.setPullLoadEnable(true);
        health_lv.setPullRefreshEnable(true);
        mAdapter = new MyCollectionAdapter(data_all, this);
        health_lv.setAdapter(mAdapter);
        // This only shows the spinner; the first request is sent from onResume, which the activity
        // lifecycle runs after onCreate.
        mHandler.sendEmptyMessage(AppConstants.STATE_LOADING);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every return to this screen, including back from the detail screen, so the list
        // is fetched again from the first page, as a pull-down refresh does.
        pageIndex = 0;
        isRefresh = true;
        // Re-enabled because an earlier short page may have switched load-more off.
        health_lv.setPullLoadEnable(true);
        requestDataFromNet();
    }
    /**
     * 重新连接
     */
    public void reConnect()
    {
        // Retries with whatever pageIndex and isRefresh were last set, so a failed load-more
        // retries the same page in append mode.
        if(CheckInternet.checkInternet(this))
        {
            mHandler.sendEmptyMessage(AppConstants.STATE_LOADING);
            requestDataFromNet();
        }
        else
        {
            AndroidUtils.showToast(this, "请先检查网络");
        }
    }

    private void requestDataFromNet()
    {
        // The endpoint comes from the URL table looked up by code; if there is no entry, nothing
        // is sent, an error is logged and the visible state stays as it was.
        PublicUrls.UrlBean urlBean = PublicUrls.UrlBean.getItem(AppConstants.CODE_ZIXUN_ALLCOLLECTED);
        if(null != urlBean)
        {
            String url = urlBean.url;
            Map<String, String> params = new HashMap<String, String>();
            params.clear();
            params.put("page", String.valueOf(pageIndex));// 页码
            params.put("pagesize", String.valueOf(pageSize));// 每页显示的个数
            VolleyUtil.getInstance(this).doGsonObjRequestGet(url, MyCollectionBean.class, params,
                    new IVolleyListener<MyCollectionBean>()
                    {

                        @Override
                        public void onResponse(MyCollectionBean response)
                        {
                            // A code of "0", in any letter case, counts as success; any other code
                            // shows the error view and a toast with the server's message.
                            if("0".equalsIgnoreCase(response.code))
                            {
                                data = response.data.data;
                                // Example with pageSize 20: an empty first page shows the empty
                                // view; an empty later page keeps the current view, switches
                                // load-more off and shows a toast; any items show the list.
                                if(data.size() == 0 && pageIndex == 0)
                                {
                                    mHandler.sendEmptyMessage(AppConstants.STATE_EMPTY);
                                }
                                else if(data.size() == 0 && pageIndex != 0)
                                {
                                    health_lv.setPullLoadEnable(false);
                                    AndroidUtils.showToast(getApplicationContext(), "没有更多数据了");
                                }
                                else if(data.size() > 0)
                                {
                                    mHandler.sendEmptyMessage(AppConstants.STATE_SUCCESSED);
                                }
                                // A page of 7 items is shorter than 20, so load-more is switched
                                // off; the empty cases above also pass this test.
                                if(data.size() < pageSize)
                                {
                                    health_lv.setPullLoadEnable(false);
                                }

                                // A refresh shows exactly the items of this response; a later page
                                // is added after the items already shown.
                                if(isRefresh)
                                {
                                    // The adapter now holds this response's list object itself, so
                                    // later appends add to that same object.
                                    mAdapter.setData(data);
                                }
                                else
                                {
                                    // Appends straight into the list the adapter holds, then asks
                                    // the list view to redraw.
                                    mAdapter.getList().addAll(data);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            else
                            {
                                mHandler.sendEmptyMessage(AppConstants.STATE_ERROR);
                                AndroidUtils.showToast(MyCollectionActivity.this, response.message);
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            // A failed request shows the error view whichever page was being
                            // fetched.
                            mHandler.sendEmptyMessage(AppConstants.STATE_ERROR);
                        }
                    });

        }
        else
        {
            AppLogger.e("CODE_ZIXUN_ALLCOLLECTED is null !");
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Row positions run one ahead of adapter indexes, so position 1 is item 0 and position 0
        // opens nothing.
        if(position >= 1)
        {
            data_all = mAdapter.getList();
            Intent it_mess = new Intent(this, HealthMessActivity.class);
            it_mess.putExtra("id", data_all.get(position - 1).id);
            AppLogger.e("=====id==========" + data_all.get(position - 1).id);
            it_mess.putExtra("title", data_all.get(position - 1).title);
            it_mess.putExtra("subtitle", data_all.get(position - 1).subTitle);
            it_mess.putExtra("iamgeUrl", data_all.get(position - 1).logoPictureImage);
            it_mess.putExtra("from_collection", true);
            startActivity(it_mess);
        }
    }

    @Override
    public void onRefresh()
    {
        pageIndex = 0;
        isRefresh = true;
        health_lv.setPullLoadEnable(true);
        requestDataFromNet();
        // The pull indicator is stopped after a fixed 1500 ms, whether or not the reply has
        // arrived by then.
        mHandler.postDelayed(new Runnable()
        {
            public void run()
            {
                health_lv.stopRefresh();
            }
        }, 1500);
    }

    @Override
    public void onLoadMore()
    {
        // Advanced before the request so the following page is fetched; because isRefresh is
        // false, its items are appended.
        pageIndex++;
        isRefresh = false;
        requestDataFromNet();
        mHandler.postDelayed(new Runnable()
        {
            public void run()
            {
                health_lv.stopLoadMore();
            }
        }, 1500);
    }
}
