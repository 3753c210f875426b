/*
 * Builds a bottom-menu tab screen inside an ActivityGroup: a subclass supplies the menu items, and
 * each item becomes both a radio button in the bottom bar and a TabHost tab that hosts that item's
 * activity. onCreate binds the layout views first, then asks the subclass for items, then styles
 * the buttons and badges, and finally creates the tabs; each step reads what the step before it
 * set up. Items are matched to buttons, tip views and tabs by their list position, and a button
 * click switches tabs by the item's tag. Subclasses can later change a badge count or toggle a
 * translucent overlay.
 */
package com.lanvafen.dbt.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanvafen.dbt.R;
import com.lanvafen.dbt.sysbeans.MenuDataItemVO;
import com.lanvafen.dbt.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBottomMenuTabFragmentActivity extends ActivityGroup {

    private static final String TAB_TAG_HOME = "TAB_TAG_HOME";
    private static final String TAB_TAG_MESSAGE = "TAB_TAG_MESSAGE";
    private static final String TAB_TAG_SMS = "TAB_TAG_SMS";
    private static final String TAB_TAG_SETTING = "TAB_TAG_Setting";
    private TabHost mTabHost;
    private Intent mHomeIntent;
    private Intent mMessageIntent;
    private Intent mSMSIntent;
    private Intent mMoreIntent;

    /**
     * The subclass fills this in onCreateMenuData; an item's index picks its radio button and tip
     * view, and its tag names its tab.
     */
    protected List<MenuDataItemVO> mMenuItemList = new ArrayList<MenuDataItemVO>();

    protected int[] mMenuIcons;
    protected String[] mMenuTexts;

    /**
     * 菜单显示区
     */
    protected RadioGroup mMenuContainer;

    protected LinearLayout tv_msgTip1;
    protected LinearLayout tv_msgTip2;
    protected LinearLayout tv_msgTip3;
    protected LinearLayout tv_msgTip4;
    protected LinearLayout tv_msgTip5;
    /**
     * Holds the five tip views in bottom-bar order, so index i is the badge for menu item i; built
     * in initBottomMenuView.
     */
    List<View> mMsgTipViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu_tab_bottom);
        // Views must be bound before showMenu runs, because showMenu reads mMenuContainer and
        // mMsgTipViews.
        initBottomMenuView();
        // 初始化底部菜单数据
        initMenuData();
        // Runs after the subclass has filled mMenuItemList; with an empty list no button is
        // touched and no tab is added.
        showMenu();
        // 初始化Fragment列表信息
        try {
            initFragmentList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 开启Intent解析
        setupIntent();
    }

    /**
     * 初始化菜单数据
     */
    private void initMenuData() {
        onCreateMenuData();
    }

    /**
     * 填充菜单数据
     */
    protected abstract void onCreateMenuData();

    /**
     * 初始化Fragment
     */
    private void initFragmentList() throws Exception {

    }

    private void setupIntent() {
        mTabHost = (TabHost) findViewById(R.id.tabhost);
        // TabHost needs setup with the LocalActivityManager before it can host tabs whose content
        // is an Intent; without it, adding those tabs fails.
        mTabHost.setup(getLocalActivityManager());

        int position = 0;
        for (final MenuDataItemVO item : mMenuItemList) {
            mTabHost.addTab(buildTabSpec(item.getTag(), new Intent(this, item.getActivityClass())));
            position++;
        }
    }

    private TabHost.TabSpec buildTabSpec(String tag, Intent content) {
        // The tag is also used as the indicator label, and it is the key that setTabOnChecked
        // later looks up.
        return mTabHost.newTabSpec(tag).setIndicator(tag).setContent(content);
    }

    /**
     * 填充底部菜单
     */
    private void showMenu() {
        for (int i = 0; i < mMenuItemList.size(); i++) {
            final MenuDataItemVO item = mMenuItemList.get(i);
            // The i-th child of the container is the i-th item's button, so the container needs at
            // least as many RadioButton children as there are items, and the list may hold at most
            // five items because mMsgTipViews has five entries.
            RadioButton menu = (RadioButton)mMenuContainer.getChildAt(i);
            menu.setVisibility(View.VISIBLE);
            // 文字和图标
            if(!StringUtils.isEmptyOrNull(item.getText()) && item.getIconDrawable() != null) {
                // Text and icon are set only when both are present; otherwise the button keeps the
                // text and icon from the layout. The icon is placed above the text.
                menu.setText(item.getText());
                menu.setCompoundDrawablesWithIntrinsicBounds(null, item.getIconDrawable(), null, null);
            }
            // 消息提示红点显示
            if(item.getMsgTipBgDrawable() != null) {

                // A non-null tip background turns the badge on; the drawable itself is not applied
                // here.
                mMsgTipViews.get(i).setVisibility(View.VISIBLE);
                LinearLayout linearLayout = (LinearLayout) mMsgTipViews.get(i);
                TextView tv_num = (TextView) linearLayout.getChildAt(0);
                //判断是否需要显示消息数目
                if(item.getMsgNum()>0){ //有数目
                    tv_num.setText(""+item.getMsgNum());
                }else{//无数目
                    // With a count of zero or less only the number is hidden, so the badge stays
                    // as a plain dot; for example, msgNum 3 shows "3" and msgNum 0 shows just the
                    // dot.
                    tv_num.setVisibility(View.GONE);
                }
            }else{
                mMsgTipViews.get(i).setVisibility(View.GONE);
            }
            // 监听被选中的指定Menu
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Switches tabs by tag, so a tab with this tag must already have been added by
                    // setupIntent; clicks only arrive after onCreate has finished.
                    setTabOnChecked(item.getTag());
                }
            });
        }
    }

    /**
     * 初始化底部布局View
     */
    private void initBottomMenuView() {

        fl_root = (FrameLayout) this.findViewById(R.id.fl_root);
        ll_alpha = (LinearLayout) this.findViewById(R.id.ll_alpha);
        mMenuContainer = (RadioGroup) this.findViewById(R.id.tabs);
        tv_msgTip1 = (LinearLayout) this.findViewById(R.id.tv_msg1);
        tv_msgTip2 = (LinearLayout) this.findViewById(R.id.tv_msg2);
        tv_msgTip3 = (LinearLayout) this.findViewById(R.id.tv_msg3);
        tv_msgTip4 = (LinearLayout) this.findViewById(R.id.tv_msg4);
        tv_msgTip5 = (LinearLayout) this.findViewById(R.id.tv_msg5);
        mMsgTipViews = new ArrayList<>();
        mMsgTipViews.add(tv_msgTip1);
        mMsgTipViews.add(tv_msgTip2);
        mMsgTipViews.add(tv_msgTip3);
        mMsgTipViews.add(tv_msgTip4);
        mMsgTipViews.add(tv_msgTip5);
    }

    /**
     * 设置指定TAB选中
     */
    private void setTabOnChecked(String tab_tag) {
        mTabHost.setCurrentTabByTag(tab_tag);
    }

    /**
     * 为位置为position的设置提示数目角标
     */
    protected void setNumByPosition(int position, int num){
        // position is a menu index from 0 to 4. A positive num shows the badge and its number. A
        // num of 0 or less hides only the number and leaves the badge's own visibility as it was,
        // so a badge that is showing stays as a dot.
        LinearLayout ll_msg = (LinearLayout) mMsgTipViews.get(position);
        if (num > 0){
            ll_msg.setVisibility(View.VISIBLE);
            TextView child = (TextView) ll_msg.getChildAt(0);
            child.setVisibility(View.VISIBLE);
            child.setText(num + "");
        } else {
            ll_msg.getChildAt(0).setVisibility(View.GONE);
        }
    }

    private FrameLayout fl_root;
    private LinearLayout ll_alpha;
    /**
     * 显示半透明层当前显示
     * <p>
     * 若childCanEvent为true，表示onTouch()事件只能由当前的Fragment处理
     */
    public void showOverlayVisible(boolean isVisible) {
        // Because the touch listener returns isVisible, the overlay consumes the touches it
        // receives while shown, so they do not reach the views below it; when hidden it is GONE
        // and gets no touches.
        ll_alpha.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        final boolean childCanEvent = isVisible; // 当半透明层显示时，onTouch事件交由当前的Fragment处理
        ll_alpha.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return childCanEvent;
            }
        });
    }
    private FragmentManager fragmentManager;
    private List<FragmentActivity> fragmentList;
}
