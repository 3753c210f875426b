/*
 * Shows an about page by requesting HTML content from the server and rendering it in a WebView.
 * onCreate sets up the page and calls loadingData, which shows a loading state, sends a GET with
 * fixed query parameters, and switches to the normal view when a response arrives. A code of "0"
 * loads the returned HTML; any other code shows the server's message as a toast; a network error
 * shows a failure view whose click retries loadingData.
 */
package com.lanvafen.dbt.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.android.volley.VolleyError;
import com.lanvafen.dbt.AppConstants;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.bean.AboutYaoDianBaseModel;
import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.util.AppLogger;
import com.lanvafen.dbt.util.ToastUtils;
import com.lanvafen.dbt.volley.IVolleyListener;
import com.lanvafen.dbt.volley.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * describe：关于药店通
 */
public class BanBenActivity extends AbsBaseActivity {

    WebView webView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.about_yaodiantong);
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        webView = (WebView) findViewById(R.id.about_yaodian);
        setNavigationBarTitleText(R.string.banben);
        setNavigationBarBack(R.drawable.arrow_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BanBenActivity.this.finish();
            }
        });

        loadingData();

    }

    private void loadingData() {
        showLoading();
        Map<String,String> params = new HashMap<String,String>();
        // The same fixed values are sent on every request, including retries.
        params.put("appType",AppConstants.APP_TYPE);
        params.put("via","0");
        params.put("subject","3");
        String url = PublicUrls.UrlBean.getItem(AppConstants.CODE_ABOUTAS).url;
        VolleyUtil.getInstance(this).doGsonObjRequestGet(url, AboutYaoDianBaseModel.class, params,
                new IVolleyListener<AboutYaoDianBaseModel>() {
                    @Override
                    public void onResponse(AboutYaoDianBaseModel t) {
                        // The success view is shown for every parsed response, including ones that
                        // carry an error code, so the loading state ends here in both cases.
                        showNetworkRequestSuccessView();
                        if("0".equals(t.getCode())){//返回正常
                            String content = t.getData().getContent();
                            // Given as HTML text in UTF-8, not as a data URL, so '#' and '%' stay
                            // as they are.
                            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                        }else if(t!=null){
                            if(t.getCode().contains("410")){
                            }else if(t.getCode().contains("401")){
                            }
                            ToastUtils.showToast(BanBenActivity.this,t.getMessage());
                        }
                    }
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        AppLogger.e(volleyError.getMessage());
                        showNetworkRequestFailureView(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A retry reruns the whole request, so the loading view appears
                                // again.
                                loadingData();
                            }
                        });
                    }
                });
    }
}
