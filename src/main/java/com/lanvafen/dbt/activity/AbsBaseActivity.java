/*
 * Base for the app's screens. It builds a common frame: a navigation bar, a content LinearLayout
 * that subclasses fill through setRdContentView, a loading panel, a request-failure panel and an
 * offline banner. onCreate inflates that frame first, so every setter here needs super.onCreate to
 * have returned. Subclasses switch between content, loading and failure with the three show
 * methods. A connectivity receiver is registered in onCreate and unregistered in onDestroy. It
 * shows the banner while offline and stores a flag in shared preferences, so that the next online
 * broadcast calls refreshData once. Further helpers swap fragments, set list empty views and show
 * progress dialogs.
 */
package com.lanvafen.dbt.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvafen.dbt.AppApplication;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.swipeback.SwipeBackActivity;
import com.lanvafen.dbt.util.SharedPreferencesUtil;
import com.lanvafen.dbt.util.StringUtils;
import com.lanvafen.dbt.util.ToastUtils;

import rd.framework.core.util.android.CheckInternet;

/**
 * 类描述：所有使用本层级表现层类型继承的类 需要实现的统一接口
 */
public abstract class AbsBaseActivity extends SwipeBackActivity {


    protected RelativeLayout commonLayout;// navigationbar中用来添加自定义的layout
    protected Dialog mLoadingDialog;// 加载框
    protected ImageView right_msg_image;
    protected TextView right_msg_text;
    protected ImageButton leftButton;
    protected ImageButton rightButton;
    protected TextView top_textview;
    protected ViewGroup navigationBarLayout;
    protected FrameLayout framelayout;
    protected LinearLayout mainlayout;// 中间内容部分
    protected TextView right_text;
    protected TextView right_textview;
    /**
     * Offline banner, shown and hidden only by the network receiver.
     */
    RelativeLayout rl_nonetwork;
    /**
     * Shared by both progress helper pairs; only the most recently created dialog can be
     * dismissed.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Together with mainlayout these form three panels, and the show methods keep exactly one of
     * them visible.
     */
    private LinearLayout common_nonetwork, common_loading;
    /**
     * Preference store the network receiver reads and writes the offline flag through.
     */
    private SharedPreferencesUtil util;
    /**
     * Cached after the first icon-based setEmptyView call, which makes later calls to that
     * overload do nothing.
     */
    private View emptyView;
    /**
     * Preference key that records the app went offline, so a later reconnect can trigger
     * refreshData. One key per screen class: every open screen refreshes, not only the first.
     */
    private String SP_NONETWORK_KEY = "sp_no_network" + getClass().getName();
    SharedPreferencesUtil spBuilder;
    /**
     * 网络状态广播
     */
    private BroadcastReceiver networkBroadcast = new BroadcastReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the frame must be inflated before anything touches the bar or content
        // views, and the receiver can fire only after the views it toggles have been looked up.
        super.onCreate(savedInstanceState);
        util = SharedPreferencesUtil.Build(this);
        setBaseContentView();
        // Adds this screen to the application-wide activity list.
        AppApplication.getInstance().activityManager.add(this);
        spBuilder = SharedPreferencesUtil.Build(this);
        registerNetworkReceiver();
    }

    /**
     * 注册网络状态广播
     */
    private void registerNetworkReceiver() {
        // Connectivity-change broadcasts drive the offline banner and the refresh on reconnect.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkBroadcast, filter);
    }

    /**
     * 注销网络状态广播
     */
    private void unRegisterNetworkReceiver() {
        // Matches the single registration in onCreate. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so this runs only from onDestroy.
        unregisterReceiver(networkBroadcast);
    }

    protected void setBackgroundColor(int color) {
        // Colours the content area only, not the navigation bar.
        mainlayout.setBackgroundColor(color);
    }

    ;

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 保留原先接口，替换内容部分的背景色，推荐使用setBackgroundColor(int color)
     *
     * @param backgroundResource 背景资源
     */
    protected void setContentBackground(int backgroundResource) {
        mainlayout.setBackgroundResource(backgroundResource);
    }

    ;

    /**
     * 设置标题栏颜色
     *
     * @param backgroudColor 颜色
     */
    protected void setTitleBackgroundColor(int backgroudColor) {
        navigationBarLayout.setBackgroundColor(backgroudColor);
    }

    ;

    /**
     * 设置标题栏颜色和标题栏分割线的颜色
     *
     * @param backgroudColor 颜色
     * @param showNavLine    是否显示标题栏分割线
     */
    protected void setTitleBackgroundColor(int backgroudColor, boolean showNavLine) {
        navigationBarLayout.setBackgroundColor(backgroudColor);
        // The divider is looked up on each call instead of being cached in a field.
        View nav_diver_line = findViewById(R.id.nav_diver_line);
        nav_diver_line.setVisibility(showNavLine ? View.VISIBLE : View.GONE);
    }

    ;


    /**
     * 在请求失败时调用，提示错误信息。
     *
     * @param errorMsg 错误提示
     */
    protected void onFailuredToLogin(String errorMsg) {
        ToastUtils.showToast(this, errorMsg);
    }

    ;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops broadcasts that would otherwise reach this destroyed screen's views.
        unRegisterNetworkReceiver();
    }

    /**
     * 标题栏的设置（包括标题栏内容区域在内）
     */
    private void setBaseContentView() {
        // 设置视图，初始化成员变量
        setContentView(R.layout.common_basemain);

        // All lookups rely on the ids in common_basemain; a missing id leaves its field null, and
        // the matching setter would then throw.
        framelayout = (FrameLayout) findViewById(R.id.common_base_main_fragmentlayout);
        top_textview = (TextView) findViewById(R.id.common_base_top_title_textview);
        leftButton = (ImageButton) findViewById(R.id.common_base_toptitle_left_img);
        rightButton = (ImageButton) findViewById(R.id.common_base_toptitle_right_img);
        right_textview = (TextView) findViewById(R.id.common_base_toptitle_right_textview);

        navigationBarLayout = (ViewGroup) findViewById(R.id.common_basemain_navigationbar_layout);
        mainlayout = (LinearLayout) findViewById(R.id.common_basemain_main_layout);
        right_text = (TextView) findViewById(R.id.common_base_right_title_textview);
        rl_nonetwork = (RelativeLayout) findViewById(R.id.rl_nonetwork);

        common_nonetwork = (LinearLayout) this.findViewById(R.id.common_nonetwork);
        common_loading = (LinearLayout) this.findViewById(R.id.common_loading);
    }

    /**
     * 加载时显示
     */
    public void showLoading() {
        // Shows the loading panel and hides the other two.
        mainlayout.setVisibility(View.GONE);
        common_nonetwork.setVisibility(View.GONE);
        common_loading.setVisibility(View.VISIBLE);
    }

    /**
     * 网络请求失败时显示
     *
     * @param refreshClickListener 网络连接失败时，用户点击刷新
     */
    public void showNetworkRequestFailureView(View.OnClickListener refreshClickListener) {
        common_loading.setVisibility(View.GONE);
        mainlayout.setVisibility(View.GONE);
        common_nonetwork.setVisibility(View.VISIBLE);
        // The retry button is looked up on each call and its listener replaced, so only the latest
        // listener runs.
        Button btn_empty_btn = (Button) this.findViewById(R.id.btn_empty_btn);
        btn_empty_btn.setOnClickListener(refreshClickListener);
    }

    /**
     * 网络连接失败后恢复时显示mainlayout
     */
    public void showNetworkRequestSuccessView() {
        // Reveals the content area and hides both status panels.
        mainlayout.setVisibility(View.VISIBLE);
        common_nonetwork.setVisibility(View.GONE);
        common_loading.setVisibility(View.GONE);
    }

    /**
     * 网络连接恢复可调用该方法刷新数据
     */
    protected void refreshData() {

    }

    /**
     * 只需要传入布局即可设置背景（不需要调用inflate获取到view）
     *
     * @param contentResource id资源
     */
    protected void setRdContentView(int contentResource) {
        // Inflating with a null root drops the root element's layout_* attributes, and the view
        // gets the LinearLayout's default params. Each call appends below earlier content.
        View view = LayoutInflater.from(this).inflate(contentResource, null);
        mainlayout.addView(view);
    }

    /**
     * 显示进度条对话框
     *
     * @param msg 提示语
     */
    protected void showProgressDialog(String msg) {
        // Builds a new dialog on each call and overwrites the field, so an earlier dialog still
        // showing can no longer be dismissed here.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * 隐藏进度条对话框
     */
    protected void dismissProgressDialog() {
        // Safe to call before any dialog exists.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected void showToast(String content) {
        ToastUtils.showToast(this, content);
    }

    protected void showToast(int resId) {
        ToastUtils.showToast(this, getString(resId));
    }

    protected void setRdContentView(View view) {
        mainlayout.addView(view);
    }

    // 元视图下设置titile
    protected void setNavigationBarTitleText(String titleText) {
        // Every bar setter makes the bar visible, so calling any one of them is enough to reveal
        // it.
        navigationBarLayout.setVisibility(View.VISIBLE);
        top_textview.setText(titleText);
    }

    // 元视图下设置titile
    protected void setNavigationBarTitleText(int stringResourceId) {
        navigationBarLayout.setVisibility(View.VISIBLE);
        top_textview.setText(getString(stringResourceId));
    }


    // 设置元视图rightbuttonText
    protected void setNavigationBarRightText(String text, View.OnClickListener clickListener) {
        navigationBarLayout.setVisibility(View.VISIBLE);
        right_text.setText(text);
        right_text.setOnClickListener(clickListener);
    }

    // 设置元视图rightbuttonText
    protected void setNavigationBarRightText(int resID, View.OnClickListener clickListener) {
        navigationBarLayout.setVisibility(View.VISIBLE);
        right_text.setText(getString(resID));
        right_text.setOnClickListener(clickListener);
    }

    protected void setNavigationBarRightClick(String text, View.OnClickListener clickListener) {
    }


    // 设置元视图上leftbutton的图层图片
    protected void setNavigationBarLeftButton(int resoureId) {
        navigationBarLayout.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(resoureId);
    }

    /**
     * Sets the icon through the resource overload, then replaces its listener with the caller's.
     */
    protected void setNavigationBarBack(int resoureId, View.OnClickListener onclick) {
        setNavigationBarLeftButton(resoureId);
        leftButton.setOnClickListener(onclick);
    }

    // 设置元视图上leftbutton的图层图片
    protected void setNavigationBarLeftButton(Drawable drawable) {
        navigationBarLayout.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageDrawable(drawable);
        // Unlike the resource overload, this one always wires the button to finish the screen.
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    // 设置元视图上rightbutton的图层图片
    protected void setNavigationBarRightButton(int resoureId) {
        navigationBarLayout.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(resoureId);
    }


    // 设置元视图上rightbutton的图层图片
    protected void setNavigationBarRightButton(Drawable drawable) {
        navigationBarLayout.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageDrawable(drawable);
    }

    /**
     * Unlike the two overloads above, this one also sets the click listener.
     */
    protected void setNavigationBarRightButton(Drawable drawable, View.OnClickListener onClickListener) {
        navigationBarLayout.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageDrawable(drawable);
        rightButton.setOnClickListener(onClickListener);
    }

    /**
     * 设置带特殊标示（红色）的右上角按钮
     *
     * @param resId           指内容
     * @param onClickListener 点击事件
     */
    protected void setNavigationBarRightTextWithFlag(int resId, View.OnClickListener onClickListener) {
        right_msg_text.setText(getString(resId));
        right_msg_text.setVisibility(View.VISIBLE);
        right_msg_text.setOnClickListener(onClickListener);
    }

    /**
     * 设置带特殊标示（红色）的右上角按钮,仅显示或隐藏标示
     *
     * @param show 是否显示
     */
    protected void setNavigationBarRightImageWithFlag(boolean show) {
        right_msg_image.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // 设置navigationbarview部分,如果不传listener则不会添加touch事件，需
    // 自行添加
    protected void setNavigationBarView(View view, View.OnClickListener listener) {
        commonLayout.addView(view);
        if (listener != null) {
            view.setOnClickListener(listener);
        }
    }

    // 设置navigationbarview部分,如果不传listener则不会添加touch事件，需
    // 自行添加
    protected void setNavigationBarView(int resourceId, View.OnClickListener listener) {
        LayoutInflater.from(this).inflate(resourceId, commonLayout);
        commonLayout.setVisibility(View.VISIBLE);
        if (listener != null) {
            commonLayout.setOnClickListener(listener);
        }
    }

    /**
     * 设置未申请数量
     */
    protected void setRightReferText(int refenum) {
        // Hidden for zero; 3 shows "3". A negative count is shown as-is, for example "-1".
        if (right_textview != null) {
            if (refenum == 0) {
                right_textview.setVisibility(View.GONE);
            } else {
                right_textview.setVisibility(View.VISIBLE);
                right_textview.setText(refenum + "");
            }
        }
    }


    public void replaceFragmentView(FragmentManager fragmentManager,
                                    int layoutResource, Fragment fragment, Fragment nextFragment) {
        // Does nothing when the target fragment is already added. Otherwise it removes the current
        // fragment if it is attached and replaces the container's contents with the next fragment,
        // fading between them.
        if (!nextFragment.isAdded()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            if (fragment.isAdded()) {
                ft.remove(fragment);
            }
            ft.replace(layoutResource, nextFragment);
            // Allowing state loss lets the swap commit even after the activity has saved its
            // state, at the cost of the swap not being restored.
            ft.commitAllowingStateLoss();
            ft.show(nextFragment);
        }
    }

    /**
     * 设置view的显示
     *
     * @param fragmentManager
     * @param layoutResource  容器id
     * @param showview        需要隐藏的
     * @param hideview        需要显示的
     */
    public void setFragmentView(FragmentManager fragmentManager, int layoutResource,
                                Fragment showview, Fragment hideview) {
        // The first call for a fragment adds it to the container; later calls only hide and show,
        // so both fragment instances and their views stay in memory.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        if (!hideview.isAdded()) {//当hideview未添加到activity时候
              /* 隐藏fragment，添加fragment */
            ft.hide(showview).add(layoutResource, hideview).commitAllowingStateLoss();
            ft.show(hideview);
        } else {//当hideview已经添加到activity时候
            ft.hide(showview).show(hideview).commitAllowingStateLoss();
        }
    }

    /**
     * 设置view的显示
     * 单独做的动画
     *
     * @param fragmentManager
     * @param layoutResource  容器id
     * @param showview        需要隐藏的
     * @param hideview        需要显示的
     */
    public void setFragmentViewTimeShort(FragmentManager fragmentManager, int layoutResource,
                                         Fragment showview, Fragment hideview) {
        // Same logic as setFragmentView, but uses the app's short fade animations.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.common_fade_in_short, R.anim.common_fade_out_short);
        if (!hideview.isAdded()) {//当hideview未添加到activity时候
              /* 隐藏fragment，添加fragment */
            ft.hide(showview).add(layoutResource, hideview).commitAllowingStateLoss();
            ft.show(hideview);
        } else {//当hideview已经添加到activity时候
            ft.hide(showview).show(hideview).commitAllowingStateLoss();
        }
    }


    /**
     * 未添加时添加并显示nextFragment
     */
    public void setFragmentView(int layoutResource, Fragment nextFragment) {
        // Add-only variant on the support manager; an already added fragment is left as it is.
        if (!nextFragment.isAdded()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            ft.add(layoutResource, nextFragment);
            ft.show(nextFragment);
            ft.commitAllowingStateLoss();
        }
    }


    protected void showProgressBar() {
        // Reuses the existing dialog when there is one, unlike showProgressDialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.show();
    }

    protected void dismissProgressBar() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * Expects an Integer at params[0] and a String at params[1]. Other types throw
     * ClassCastException, and fewer than two arguments throw ArrayIndexOutOfBoundsException. It
     * always returns true.
     */
    protected boolean AfterUserInfoChanged(Object... params) {
        // params[0] 为登录状态，params[1] 为附带数据
        int loginStatus = (Integer) params[0];
        String jsonObject = (String) params[1];
        return true;
    }


    protected void setTabBtnStyle(Button next, Button orginal) {
        // Either button being null makes the call a no-op.
        if (orginal == null || next == null) {
            return;
        }
        orginal.setSelected(false);
        next.setSelected(true);
    }

    protected void setTabBtnStyle(TextView next, TextView... orginal) {
        // Called with no extra views, orginal is an empty array rather than null, so only next is
        // selected.
        if (orginal == null || next == null) {
            return;
        }
        for (TextView textView : orginal) {
            textView.setSelected(false);
        }
        next.setSelected(true);
    }

    protected void setEmptyView(ListView listView, int iconResourceId, int resId) {
        // Only the first call builds and attaches the view. Later calls, even for another list,
        // icon or text, change nothing.
        if (emptyView == null) {
            emptyView = getLayoutInflater().inflate(R.layout.common_listview_empty, null, false);
            // The list must already have a ViewGroup parent. Any previous empty view is removed
            // first, and the empty view fills the parent.
            if (listView.getEmptyView() != null) {
                ((ViewGroup) listView.getParent()).removeView(listView.getEmptyView());
            }
            ((ViewGroup) listView.getParent()).addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // ListView then toggles between the list and this view, based on whether the adapter
            // is empty.
            listView.setEmptyView(emptyView);

            TextView textView = (TextView) emptyView.findViewById(R.id.text_empty);
            ImageView imageView = (ImageView) emptyView.findViewById(R.id.image_empty);
            imageView.setImageResource(iconResourceId);
            textView.setText(getString(resId));
        }
    }

    protected void setEmptyView(ListView listView, Bitmap bitmap, int resId) {
        // This local shadows the cached field, so each call inflates and attaches a new empty
        // view.
        View emptyView = getLayoutInflater().inflate(R.layout.common_listview_empty, null, false);
        if (listView.getEmptyView() != null) {
            ((ViewGroup) listView.getParent()).removeView(listView.getEmptyView());
        }
        ((ViewGroup) listView.getParent()).addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listView.setEmptyView(emptyView);

        TextView textView = (TextView) emptyView.findViewById(R.id.text_empty);
        ImageView imageView = (ImageView) emptyView.findViewById(R.id.image_empty);
        imageView.setImageBitmap(bitmap);
        textView.setText(getString(resId));
    }

    protected void setTextView(TextView t, String content) {
        // Empty and null both become "", which clears text left from earlier content.
        if (StringUtils.isNullOrEmpty(content)) {
            t.setText("");
        } else {
            t.setText(content);
        }
    }

    /**
     * 网络广播接受者
     */
    public class BroadcastReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Offline: records the flag so the next online broadcast knows to refresh, then shows
            // the banner. Tapping it opens the system wireless settings.
            if (!CheckInternet.checkInternet(AbsBaseActivity.this)) {
                util.putBooleanValue(SP_NONETWORK_KEY, true);
                rl_nonetwork.setVisibility(View.VISIBLE);
                rl_nonetwork.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // Above API 10 the public settings action is used; older releases are
                        // reached by naming the settings component directly.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                            intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                        } else {
                            intent = new Intent();
                            ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                            intent.setComponent(component);
                            intent.setAction(Intent.ACTION_VIEW);
                        }
                        startActivity(intent);
                    }
                });
            } else {
                // Online: hides the banner. The stored flag means refreshData runs once per
                // offline-to-online change, not on every connectivity broadcast.
                rl_nonetwork.setVisibility(View.GONE);
                if (util.getBooleanValue(SP_NONETWORK_KEY, false)) {
                    //如果是无网络状态进入，之后有网络时刷新界面数据
                    refreshData();
                    // Cleared after the refresh, so a later online broadcast with no offline
                    // period in between does not refresh again.
                    util.putBooleanValue(SP_NONETWORK_KEY, false);
                }
            }
        }
    }

}
