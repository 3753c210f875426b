/*
 * Supplies a ViewPager with one ImageView per banner item and loads each item's coverImage through
 * VolleyUtil, passing knowledge_default for both drawable arguments. A tap on a page goes to an
 * optional listener together with that page's position. Views are created per page and are removed
 * from the container when the pager destroys them.
 */
package com.lanvafen.dbt.zixun.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvafen.dbt.R;
import com.lanvafen.dbt.volley.VolleyUtil;
import com.lanvafen.dbt.zixun.bean.BannerBean;

import java.util.List;

/**
 * 资讯首页轮播图，每项一张图片
 */
public class HomeBannerAdapter extends PagerAdapter {

    private Context context;
    private List<BannerBean.BannerItem> list;
    /**
     * Optional, and read at tap time, so a listener set after the pages exist still receives
     * clicks.
     */
    private OnPageItemClickListener onPageItemClickListener;

    public interface OnPageItemClickListener {
        void onItemClick(View v, int pos);
    }

    public HomeBannerAdapter(Context context, List<BannerBean.BannerItem> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnPageItemClickListener(OnPageItemClickListener listener) {
        this.onPageItemClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        VolleyUtil.getInstance(context).displayImage(list.get(position).coverImage, iv,
                R.drawable.knowledge_default, R.drawable.knowledge_default);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPageItemClickListener != null) {
                    // position is the final parameter captured by this page's listener, so each
                    // image reports the index it was built for.
                    onPageItemClickListener.onItemClick(v, position);
                }
            }
        });
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }
}
