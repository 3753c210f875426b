/*
 * Startup screen that loads the server's URL table and then sends the user on to the next screen.
 * onCreate reads the login and first-run flags, posts a request for the map of URL codes to URLs,
 * and schedules redirectActivity after DELAY_TIME milliseconds. When that map arrives it is
 * written to the UrlBean table, and a message on mHandler then fetches the dictionary data and the
 * region map. Both of those look up their own URLs in that table. Routing either logs in again
 * with the stored credentials and opens the main tabs, or opens the guide or login screen.
 */
package com.lanvafen.dbt.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.activeandroid.ActiveAndroid;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvafen.dbt.AppApplication;
import com.lanvafen.dbt.AppConstants;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.activity.MainTabMenuBottomActivity;
import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.bean.UserInfo;
import com.lanvafen.dbt.bean.req.Req10002;
import com.lanvafen.dbt.db.DictDatasModel;
import com.lanvafen.dbt.db.DictUpdateTimeModel;
import com.lanvafen.dbt.db.RegionsIdsMapModel;
import com.lanvafen.dbt.guide.GuideActivity;
import com.lanvafen.dbt.util.AndroidUtils;
import com.lanvafen.dbt.util.AppLogger;
import com.lanvafen.dbt.util.SharedPreferencesUtil;
import com.lanvafen.dbt.util.StringUtils;
import com.lanvafen.dbt.util.ToastUtils;
import com.lanvafen.dbt.util.thread.ThreadPoolUtil;
import com.lanvafen.dbt.volley.GsonRequest;
import com.lanvafen.dbt.volley.IVolleyListener;
import com.lanvafen.dbt.volley.VolleyUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends Activity {

    /**
     * Milliseconds the splash stays up before routing, so 2500 gives 2.5 s. This timer does not
     * wait for the URL request to finish.
     */
    private static long DELAY_TIME = 2500;

    /**
     * Defaults to true when the preference key has never been written, so a fresh install with no
     * stored login goes to the guide screen.
     */
    private Boolean is_first_in;
    private SharedPreferencesUtil util;
    private boolean is_login;

    /**
     * Created while the activity is constructed, so it is bound to the main looper. Message 1 is
     * sent only by saveToDb after the URL rows are written, and both methods it calls read those
     * rows.
     */
    Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    getDictData();
                    getAddressIdCodeMap();
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcomen_splash);

        util = SharedPreferencesUtil.Build(this);
        is_login = AppConstants.getIsLogin(this);

        is_first_in = util.getBooleanValue(AppConstants.IS_FIRST_IN, true);
        initPublicUrls();

        // The redirect runs on its own timer, separate from the URL request. The isFinishing check
        // stops a new screen from being started after the user has already left the splash.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!isFinishing()) {
                    redirectActivity();
                }

            }
        }, DELAY_TIME);
    }

    protected void initPublicUrls() {

        RequestQueue queue = AppApplication.getHttpRequestQueue(this);
        // Posts an empty parameter map. Only a reply whose code is "0" is stored; any other code
        // is dropped without a log, and network errors are only logged.
        GsonRequest<PublicUrls> request = new GsonRequest<>(Request.Method.POST, AppConstants.HOST_ALLURLS, PublicUrls.class, new Response.Listener<PublicUrls>() {
            @Override
            public void onResponse(PublicUrls response) {

                if (response.code.equals("0")) {
                    saveToDb(response.data);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLogger.d(error.toString());
            }
        }, new HashMap<String, String>());

        queue.add(request);
    }

    /**
     * Writes each code/url pair as a UrlBean inside one ActiveAndroid transaction, so a failure
     * partway through commits none of this batch. If an exception is thrown, the dictionary and
     * region fetches are never started.
     */
    private void saveToDb(Map<String, String> urlData) {
        try {
            ActiveAndroid.beginTransaction();
            for(String key : urlData.keySet()) {
                PublicUrls.UrlBean urlBean = new PublicUrls.UrlBean();
                urlBean.code = key;
                urlBean.url = urlData.get(key);
                PublicUrls.UrlBean.insertOrUpdate(urlBean);
            }
            // The message is handled on a later pass of the main looper, after endTransaction in
            // the finally block has committed. This ensures the fetches it starts read URL rows
            // that are already saved.
            ActiveAndroid.setTransactionSuccessful();
            //获取字典数据库信息
            mHandler.sendEmptyMessage(1);
        }catch (Exception e){
            AppLogger.d(e.toString());
        }finally {
            ActiveAndroid.endTransaction();
        }

    }

    /**
     * A stored login takes priority, then first run, then the login screen. For example, is_login
     * false and is_first_in true opens GuideActivity.
     */
    private void redirectActivity() {
        if (is_login) {
            autoLogin();
        } else if (is_first_in) {
            startActivity(new Intent(SplashActivity.this, GuideActivity.class));
            finish();
        } else {
            // 这里跳转到登录注册
            startActivity(new Intent(SplashActivity.this, NewLoginActivity.class));
            finish();
        }

    }

    /**
     * 自动登录
     *
     */
    private void autoLogin() {

        // Sends the stored user name and password to the login URL, with via always set to 0.
        Req10002 req10002 = new Req10002();
        req10002.setUsername(AppConstants.getLoginUserName(this));
        req10002.setPassword(AppConstants.getLoginPassword(this));
        req10002.setVia(0);

        // The login URL comes from the table filled by saveToDb. Because routing runs on a fixed
        // delay, that row may not be there yet, and in that case only an error is logged.
        PublicUrls.UrlBean item = PublicUrls.UrlBean.getItem(AppConstants.CODE_LOGIN);
        if(item != null) {
            String url = item.url;

            VolleyUtil.getInstance(this).doGsonObjRequestPost(url, req10002, UserInfo.class, new IVolleyListener<UserInfo>() {

                @Override
                public void onResponse(UserInfo response) {
                    // Code "0" stores the returned user and opens the main tabs. Any other code
                    // shows the server message and falls back to the login screen, as a network
                    // error does. Every branch finishes the splash, so pressing back does not
                    // return to it.
                    if ("0".equals(response.code)) {
                        UserInfo.User.insertOrUpdate(response.data);

                        Intent intent = new Intent(SplashActivity.this, MainTabMenuBottomActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        AndroidUtils.showToast(getApplicationContext(), response.message);
                        AppLogger.e("code=" + response.code + ",msg=" + response.message);

                        // 启动登录界面
                        Intent intent = new Intent(SplashActivity.this, NewLoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // 启动登录界面
                    Intent intent = new Intent(SplashActivity.this, NewLoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            AppLogger.e("CODE_LOGIN is null!");
        }
    }

    /**
     * 请求地址与id的映射表，并存入数据库
     */
    protected void getAddressIdCodeMap() {

        // 获得地址映射的url
        PublicUrls.UrlBean item = PublicUrls.UrlBean.getItem(AppConstants.CODE_REGIONS_MAP);
        if(item != null) {
            String url = item.url;

            // Passes null params, unlike the dictionary requests. The parsed map is saved on a
            // ThreadPoolUtil worker so the database writes stay off the main thread, and request
            // errors are ignored.
            VolleyUtil.getInstance(this).doGsonObjRequestGet(url, RegionsIdsMapModel.class, null, new IVolleyListener<RegionsIdsMapModel>() {
                @Override
                public void onResponse(final RegionsIdsMapModel response) {
                    if ("0".equals(response.code)) {
                        // 把响应的数据存入数据库
                        ThreadPoolUtil.execute(new Runnable() {
                            @Override
                            public void run() {
                                saveCodeAddressMapToDB(response.getData());
                            }
                        });


                    } else {
                        AppLogger.e(response.getCode() + "--" + response.getMessage());
                    }

                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }else {
            AppLogger.e("00021对象为空");
        }

    }

    /**
     * 保存省市区和其对应id的映射表
     * @param data
     */
    private void saveCodeAddressMapToDB(Map<String, String> data) {
        // Same pattern as saveToDb: each region code and name pair is upserted inside one
        // transaction, so the table is updated all or nothing. This code runs on the worker
        // thread, not the main thread.
        try {
            ActiveAndroid.beginTransaction();
            for(String key : data.keySet()){

                RegionsIdsMapModel.RegionsIdsMapBean regionsIdsMapBean = new RegionsIdsMapModel.RegionsIdsMapBean();
                regionsIdsMapBean.code = key;
                regionsIdsMapBean.region = data.get(key);

                RegionsIdsMapModel.RegionsIdsMapBean.insertOrUpdate(regionsIdsMapBean);
            }
            ActiveAndroid.setTransactionSuccessful();

            AppLogger.e("地址和id的映射表存到数据库中完毕！");
        }catch (Exception e){
            AppLogger.e(e.toString());
        }finally {
            ActiveAndroid.endTransaction();
        }

    }

    /**
     * 请求字典的更新时间
     */
    public void getDictUpdateTime() {

        // Compares the server's update time for entry 2 with the one stored locally. When they
        // differ, it fetches all dictionary data again and saves the new time for entry 2. The
        // list must hold at least five entries, because indexes 2 and 4 are read.
        String url = PublicUrls.UrlBean.getItem(AppConstants.CODE_DIC_TIME).url;

        Map<String, String> params = new HashMap<String, String>();
        VolleyUtil.getInstance(this).doGsonObjRequestGet(url, DictUpdateTimeModel.class, params, new IVolleyListener<DictUpdateTimeModel>() {
            @Override
            public void onResponse(DictUpdateTimeModel response) {

                if ("0".equals(response.getCode())) {
                    List<DictUpdateTimeModel.DictUpdateTimeBean> data = response.data;
                    if(StringUtils.isListValidate(data)){
                        String dept_time = data.get(2).updateTime;
                        String dept_localTime = DictUpdateTimeModel.DictUpdateTimeBean.getUpdateTime(2);

                        String updateTime = data.get(4).updateTime;
                        String load_updateTime = DictUpdateTimeModel.DictUpdateTimeBean.getUpdateTime(4);

                            if (!dept_time.equals(dept_localTime)) {
                                getDictData();
                                DictUpdateTimeModel.saveUpdateTimeToDB(data.get(2));
                            }
                    }
                } else {
                    ToastUtils.showToast(SplashActivity.this, response.getMessage());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the raw body of an HTTP error reply is logged, decoded with the platform
                // default charset. Errors that carry no response, such as timeouts, log nothing.
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    byte[] data = networkResponse.data;
                    AppLogger.e(new String(data));
                }
            }
        });
    }

    /**
     * 请求字典的数据
     */
    public void getDictData() {
        // 获得更新的url
        String url = PublicUrls.UrlBean.getItem(AppConstants.CODE_DIC_INFO).url;

        Map<String, String> params = new HashMap<String, String>();
        VolleyUtil.getInstance(this).doGsonObjRequestGet(url, DictDatasModel.class, params, new IVolleyListener<DictDatasModel>() {
            @Override
            public void onResponse(final DictDatasModel response) {

                // A "0" reply passes the whole dictionary payload to DictDatasModel to be stored;
                // any other code shows the server message as a toast.
                if ("0".equals(response.getCode())) {

                    DictDatasModel.saveUpdateDataToDB(response.getData());

                } else {
                    ToastUtils.showToast(SplashActivity.this, response.getMessage());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    byte[] data = networkResponse.data;
                    AppLogger.e(new String(data));
                }
            }
        });
    }

}
