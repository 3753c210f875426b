/*
 * Main screen with a bottom tab bar that switches among four screens, home first. onCreate starts
 * one version check per app process, guarded by a flag on AppApplication. onCreateMenuData builds
 * one MenuDataItemVO per menu text from parallel arrays of icons, tags and activity classes, all
 * indexed together. A double back press within two seconds ends the process.
 */
package com.lanvafen.dbt.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lanvafen.dbt.AppApplication;
import com.lanvafen.dbt.AppConstants;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.account.PersonalActivity;
import com.lanvafen.dbt.appversion.AppVersionCheckTool;
import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.sysbeans.MenuDataItemVO;
import com.lanvafen.dbt.util.AppLogger;
import com.lanvafen.dbt.zixun.NutritionCollegeActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 主界面(底部有可切换的tab选项卡，以及主要内容区)
 */
public class MainTabMenuBottomActivity extends AbsBottomMenuTabFragmentActivity {
    public static final String TAB_TAG_HOME = "TAB_TAG_HOME";
    private static final String TAB_TAG_ORDER = "TAB_TAG_ORDER";
    private static final String TAB_TAG_CUSTOMER = "TAB_TAG_CUSTOMER";
    private static final String TAB_TAG_ME = "TAB_TAG_ME";

    private String[] mMenuTabTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is set only after a check is started, so if the URL item is missing the check
        // is retried on the next onCreate.
        if (!AppApplication.getInstance().isVersionChecked()) {

            PublicUrls.UrlBean item = PublicUrls.UrlBean.getItem(AppConstants.CODE_GET_VERSION_BY_VIA);
            if (null == item) {
                AppLogger.e("CODE_GET_VERSION_BY_VIA is null !");
            } else {
                String url = item.url;

                Map<String, String> params = new HashMap<String, String>();
                params.put("appType", AppConstants.APP_TYPE);
                params.put("via", AppConstants.VIA_ANDROID);
                // The two params identify the app type and the Android channel for the server's
                // version lookup.
                AppVersionCheckTool versionCheckTool = new AppVersionCheckTool(this, url, params, R.drawable.app_icon, false);
                versionCheckTool.startCheckVersion();

                AppApplication.getInstance().setVersionCheck(true);
            }


        }
    }


    @Override
    protected void onCreateMenuData() {
        mMenuTexts = getResources().getStringArray(R.array.menu_texts);
        mMenuIcons = new int[]{R.drawable.menu_btnhome, R.drawable.menu_doctor, R.drawable.menu_knowledge, R.drawable.menu_mine};
        mMenuTabTag = new String[]{TAB_TAG_HOME, TAB_TAG_ORDER, TAB_TAG_CUSTOMER, TAB_TAG_ME};
        Class[] clazz = {HomeActivity.class, DoctorManagerActivity.class, NutritionCollegeActivity.class, PersonalActivity.class};
        // Loops over the menu text resource, so R.array.menu_texts may hold no more than four
        // entries or the icon, tag and class arrays are overrun.
        for (int j = 0; j < mMenuTexts.length; j++) {
            MenuDataItemVO menuDataItemVO = new MenuDataItemVO();
            menuDataItemVO.setText(mMenuTexts[j]);
            menuDataItemVO.setIconDrawableResourceId(this, mMenuIcons[j]);
            menuDataItemVO.setTextColorDrawable(this, R.drawable.menu_colors);
            menuDataItemVO.setActivityClass(clazz[j]);
            menuDataItemVO.setTag(mMenuTabTag[j]);
            //标签未读图片
            menuDataItemVO.setMsgTipBgDrawable(this, R.drawable.unread);
            // Only the first tab gets a fixed unread count of 3; other tabs keep the default.
            if (j == 0) {
                // 初始化标签数据
                menuDataItemVO.setMsgNum(3);
            }
            mMenuItemList.add(menuDataItemVO);
        }

    }

    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Same two-second double-press rule as HomeActivity, but the second press calls
            // System.exit to end the whole process.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0); // 退出程序
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
