/*
 * This is the last screen of the area picker. It queries the hospitals for the province, city and
 * county passed by the earlier screens and shows them. When there are none, it shows an empty
 * layout with a dial action instead. The result count goes through mHandler, which switches
 * visibility between the list and the empty layout. Tapping a hospital broadcasts it locally under
 * HOSPITAL_CHANGE. It then finishes every activity in the application's area list, this one
 * included, and clears that list.
 */
package com.lanvafen.dbt.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanvafen.dbt.AppApplication;
import com.lanvafen.dbt.AppConstants;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.adapter.SelectHospitalAdapter;
import com.lanvafen.dbt.bean.City;
import com.lanvafen.dbt.bean.Country;
import com.lanvafen.dbt.bean.HospitalResult;
import com.lanvafen.dbt.bean.Province;
import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.util.AndroidUtils;
import com.lanvafen.dbt.util.AppLogger;
import com.lanvafen.dbt.volley.IVolleyListener;
import com.lanvafen.dbt.volley.VolleyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择医院
 */
public class SelectHospitalActivity extends AbsBaseActivity {
    /**
     * Action string of the local broadcast that carries the chosen hospital; receivers must
     * register with LocalBroadcastManager for this string.
     */
    public static final String HOSPITAL_CHANGE = "hospital_change";
    /**
     * These are key prefixes: appending "_obj" gives the keys the city and county screens write,
     * e.g. PROVINCE gives "province_obj".
     */
    public static String PROVINCE = "province";
    public static String CITY = "city";
    public static String COUNTRY = "country";
    public static String FLAG = "flag";//进入选择医院界面的标识符

    /**
     * Holds the hospitals currently in the adapter; the click handler indexes this list, so it
     * must stay the same list the adapter shows.
     */
    List<HospitalResult.Result> data = new ArrayList<HospitalResult.Result>();
    List<HospitalResult.Result> data_all = new ArrayList<HospitalResult.Result>();
    private ListView mListView;
    private SelectHospitalAdapter mAdapter;
    private RelativeLayout common_listview_empty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.activity_select_hospital);
        setNavigationBarTitleText(R.string.select_hospital);
        setNavigationBarBack(R.drawable.arrow_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
        mListView = (ListView) findViewById(R.id.mListView);
        common_listview_empty = (RelativeLayout) findViewById(R.id.common_listview_empty);
        ImageView image_empty = (ImageView) findViewById(R.id.image_empty);
        TextView text_empty = (TextView) findViewById(R.id.text_empty);
        TextView tv_dial = (TextView) findViewById(R.id.tv_dial);
        // The empty layout is part of this screen's own layout, and mHandler shows it when a query
        // returns no hospitals.
        image_empty.setImageResource(R.drawable.no_hospitals);
        tv_dial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:4000000000"));
                startActivity(intent);
            }
        });

        mAdapter = new SelectHospitalAdapter(this, new ArrayList<HospitalResult.Result>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(onItemClickListener);

        requestHospitalDataFromNet();
    }

    /**
     * id使用的地域级联关系表的id，供访问网络
     */
    private void requestHospitalDataFromNet() {
        Intent intent = getIntent();
        Province province = (Province) intent.getSerializableExtra(PROVINCE + "_obj");
        City city = (City) intent.getSerializableExtra(CITY + "_obj");
        Country country = (Country) intent.getSerializableExtra(COUNTRY + "_obj");
        // If any of the three is missing, nothing is requested, and both the list and the empty
        // layout keep the visibility the layout gives them.
        if (province == null || city == null || country == null) {
            AppLogger.e("province city country obj is null!");
            AppLogger.e("province=" + province);
            AppLogger.e("city=" + city);
            AppLogger.e("country=" + country);
        } else {
            PublicUrls.UrlBean item = PublicUrls.UrlBean.getItem(AppConstants.CODE_HOSPITAL_LIST);
            if (item != null) {
                String url = item.url;
                Map<String, String> params = new HashMap<String, String>();
                params.put("provinceId", province.getId());
                params.put("cityId", city.getId());
                params.put("countyId", country.getId());
                // The three ids come from each area object's getId and are sent as strings,
                // together with an empty keyword.
                params.put("keyword", "");
                AppLogger.e("province=" + province.getId());
                AppLogger.e("city=" + city.getId());
                AppLogger.e("country=" + country.getId());
                VolleyUtil.getInstance(this).doGsonObjRequestGet(url, HospitalResult.class, params, new IVolleyListener<HospitalResult>() {
                    @Override
                    public void onResponse(HospitalResult response) {
                        // Code "0" means success. An empty or null data list sends message 0
                        // (empty layout), and a non-empty one sends message 1 (list).
                        if ("0".equals(response.code)) {
                            if (response.data != null) {
                                if (response.data.size() > 0) {
                                    mHandler.sendEmptyMessage(1);
                                } else {
                                    mHandler.sendEmptyMessage(0);
                                }
                            } else {
                                mHandler.sendEmptyMessage(0);
                            }
                            // The old list is cleared and then replaced by the response's list,
                            // which becomes the list that both the adapter and the click handler
                            // use.
                            data.clear();
                            data = response.data;
                            mAdapter.setDatas(data);
                        } else {
                            AndroidUtils.showToast(SelectHospitalActivity.this, response.message);
                            AppLogger.e(response.code + "---" + response.message);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            } else {
                AppLogger.e("请求的医院列表为空");
            }

        }
    }

    /**
     * Created while the activity is built, on the main thread, so its messages run on the thread
     * where views may be changed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mListView.setVisibility(View.GONE);
                    common_listview_empty.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mListView.setVisibility(View.VISIBLE);
                    common_listview_empty.setVisibility(View.GONE);
                    break;
            }
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Registers itself so that the loop below finishes this screen together with the city
            // and county screens.
            AppApplication.getInstance().initAreaList().add(SelectHospitalActivity.this);
            Intent intent = new Intent(HOSPITAL_CHANGE);
            intent.putExtra("Result", data.get(position));
            // Sent through LocalBroadcastManager, so only receivers inside this app get the chosen
            // hospital.
            LocalBroadcastManager.getInstance(SelectHospitalActivity.this).sendBroadcast(intent);
            for (Activity ac : AppApplication.getInstance().initAreaList()) {
                ac.finish();
            }
            // The list is cleared after the loop, not during it, so the iteration is not
            // disturbed, and the next pick starts with no stale screens.
            AppApplication.getInstance().initAreaList().clear();

        }
    };
}
