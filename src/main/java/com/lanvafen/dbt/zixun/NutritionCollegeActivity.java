/*
 * Builds the news screen: a horizontal strip of channel buttons above a ViewPager that holds one
 * DepartmentKnowledgeFragment per channel. When a network is up it fetches the channel list and
 * rewrites the ChannelDao tables with it. It then always builds the UI from those local tables,
 * and when offline it builds from them straight away. A button tap moves the pager, and a page
 * change checks and centres the button, so the button index and the page index must stay equal.
 * refreshData retries the fetch only while no pages exist.
 */
package com.lanvafen.dbt.zixun;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.VolleyError;
import com.lanvafen.dbt.AppConstants;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.activity.AbsBaseActivity;
import com.lanvafen.dbt.bean.BaseResponse;
import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.util.AndroidUtils;
import com.lanvafen.dbt.volley.IVolleyListener;
import com.lanvafen.dbt.volley.VolleyUtil;
import com.lanvafen.dbt.zixun.bean.ChannelItem;
import com.lanvafen.dbt.zixun.db.dao.ChannelDao;

import java.util.ArrayList;
import java.util.List;

import rd.framework.core.util.android.CheckInternet;

/**
 * 资讯（底部第三个tab）：顶部栏目条 + 每个栏目一个科室知识页
 */
public class NutritionCollegeActivity extends AbsBaseActivity {

    private HorizontalScrollView mColumnHorizontalScrollView;
    private RadioGroup mRadioGroup_content;
    private ViewPager mViewPager;
    private ChannelDao channelDao;
    /**
     * Holds one fragment per channel, in the same order as the buttons in mRadioGroup_content;
     * initChannels clears and refills it on every call.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    /** 1A004 栏目列表 */
    public static class ChannelResult extends BaseResponse {
        /**
         * Filled from the response's data array; onResponse checks it for null before touching the
         * cache.
         */
        public List<ChannelItem> data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.activity_nutri_college);
        setNavigationBarTitleText("资讯");
        setNavigationBarRightText("我的收藏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NutritionCollegeActivity.this, MyCollectionActivity.class));
            }
        });
        mColumnHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (RadioGroup) findViewById(R.id.mRadioGroup_content);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        // 滑动页面时选中对应栏目
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Runs both for swipes and for the setCurrentItem calls that button taps make, so
                // the strip keeps in step with the page.
                selectChannel(position);
            }
        });
        channelDao = new ChannelDao(this);
        if (CheckInternet.checkInternet(this)) {
            requestChannels();
        } else {
            initChannels();
        }
    }

    /** 从服务器取栏目并存入本地，失败时用本地缓存的栏目 */
    private void requestChannels() {
        String url = PublicUrls.UrlBean.getItem(AppConstants.CODE_ZIXUN_GETINFOGROUPLIST).url;
        VolleyUtil.getInstance(this).doGsonObjRequestGet(url, ChannelResult.class, null, new IVolleyListener<ChannelResult>() {
            @Override
            public void onResponse(ChannelResult response) {
                // Only code "0" together with a data list replaces the cache, and the old rows are
                // cleared first so channels the server dropped do not linger. Any other answer
                // shows the server's message and keeps the old rows.
                if ("0".equals(response.code) && response.data != null) {
                    channelDao.clearFeedTable();
                    channelDao.deleteCacheRelative();
                    for (ChannelItem item : response.data) {
                        channelDao.addCache(item);
                        channelDao.addCacheRelative(item);
                    }
                } else {
                    AndroidUtils.showToast(NutritionCollegeActivity.this, response.message);
                }
                // Runs on every answer, so the screen is built from the store whether or not this
                // fetch refreshed it.
                initChannels();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or parse failure falls back to the channels that an earlier fetch
                // stored.
                initChannels();
            }
        });
    }

    /** 无网络进入后网络恢复时，重新取栏目 */
    @Override
    protected void refreshData() {
        // Pages exist after any successful build, so a reconnect refetches only when the first
        // attempt produced nothing, for example an offline start with an empty store.
        if (fragments.isEmpty()) {
            requestChannels();
        }
    }

    /** 按本地栏目建立栏目条和页面 */
    private void initChannels() {
        List<ChannelItem> channels = channelDao.getUserChannel();
        // With no stored channels, the strip and the pager are left as they were and only a toast
        // is shown.
        if (channels.isEmpty()) {
            AndroidUtils.showToast(this, "暂无栏目");
            return;
        }
        // Converts 12 dp to pixels; at density 2.0 this gives 24 px of padding on each side of a
        // label.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        // Clearing both the buttons and the fragment list keeps them the same length when this
        // runs again after a refetch.
        mRadioGroup_content.removeAllViews();
        fragments.clear();
        for (int i = 0; i < channels.size(); i++) {
            ChannelItem channel = channels.get(i);
            RadioButton rb = new RadioButton(this);
            rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            rb.setGravity(Gravity.CENTER);
            rb.setPadding(padding, 0, padding, 0);
            rb.setTextSize(16);
            rb.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            rb.setText(channel.getName());
            // Copied to a final local because the click listener captures it, so each button jumps
            // to the page with its own index.
            final int index = i;
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            mRadioGroup_content.addView(rb, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT));

            Bundle args = new Bundle();
            args.putInt("id", channel.getId());
            args.putBoolean("isFirst", i == 0);// 默认频道带轮播图
            DepartmentKnowledgeFragment fragment = new DepartmentKnowledgeFragment();
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // Checks and centres the first button, so the strip matches the pager's starting page.
        selectChannel(0);
    }

    /** 选中栏目并把它滚到栏目条中间 */
    private void selectChannel(int position) {
        RadioButton rb = (RadioButton) mRadioGroup_content.getChildAt(position);
        rb.setChecked(true);
        // Scrolls so that the button's centre lands at the strip's centre. For a button spanning
        // 400 to 600 px in a 720 px strip, the target is 500 - 360 = 140. HorizontalScrollView
        // clamps targets that fall below zero or past the end.
        mColumnHorizontalScrollView.smoothScrollTo(rb.getLeft() + rb.getWidth() / 2 - mColumnHorizontalScrollView.getWidth() / 2, 0);
    }
}
