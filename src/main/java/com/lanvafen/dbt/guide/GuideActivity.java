/*
 * Builds one indicator dot per PAGES entry, then a ViewPager whose pages are images of those
 * drawables, stretched to fill. onPageSelected feeds showPage, which keeps the dots and the enter
 * button in step with the current page. enter is the only way out: it writes IS_FIRST_IN as false
 * through SharedPreferencesUtil, opens NewLoginActivity and finishes.
 */
package com.lanvafen.dbt.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvafen.dbt.AppConstants;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.account.NewLoginActivity;
import com.lanvafen.dbt.util.SharedPreferencesUtil;

/**
 * First-run guide: swipes through the guide pages; "立即体验" on the last page or back clears the
 * first-run flag and opens the login screen.
 */
public class GuideActivity extends Activity {
    /**
     * Page order and count come from this array alone; adding a drawable adds a page and a dot,
     * and moves the button to the new last page.
     */
    private static final int[] PAGES = {R.drawable.guide_00, R.drawable.guide_01, R.drawable.guide_02};
    private LinearLayout ll_dots;
    private View btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewPager viewPager = (ViewPager) findViewById(R.id.guid_viewpager);
        ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
        btn_submit = findViewById(R.id.btn_submit);

        // This puts a 4 dp gap on each side of a dot; for example, density 2 gives 8 px, so
        // neighbouring dots sit 16 px apart.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < PAGES.length; i++) {
            ImageView dot = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            ll_dots.addView(dot, params);
        }
        // This runs before the adapter is set because onPageSelected does not fire for the first
        // page, so dot 0 and the hidden button must be set by hand.
        showPage(0);

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity check is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(GuideActivity.this);
                page.setScaleType(ImageView.ScaleType.FIT_XY);
                page.setImageResource(PAGES[position]);
                // The pager needs the view added to container here, and destroyItem removes that
                // same object when the pager drops the page.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enter();
            }
        });
    }

    /** Marks the dot of the current page; the button shows on the last page only. */
    private void showPage(int position) {
        for (int i = 0; i < ll_dots.getChildCount(); i++) {
            ((ImageView) ll_dots.getChildAt(i)).setImageResource(
                    i == position ? R.drawable.feature_point_cur : R.drawable.feature_point);
        }
        // INVISIBLE, rather than GONE, keeps the button's space, so the layout does not shift when
        // the button appears.
        btn_submit.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        enter();
    }

    private void enter() {
        // The flag is written before leaving, and commit stores it synchronously.
        SharedPreferencesUtil.Build(this).putBooleanValue(AppConstants.IS_FIRST_IN, false);
        startActivity(new Intent(this, NewLoginActivity.class));
        // finish takes the guide off the back stack, so pressing back on the login screen does not
        // return here.
        finish();
    }
}
