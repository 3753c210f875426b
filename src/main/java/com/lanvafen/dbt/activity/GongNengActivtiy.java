/*
 * Loads an HTML page from the about-us endpoint and shows it in a WebView. loadingData shows the
 * loading state and sends a GET request with fixed parameters. Code "0" loads the returned content
 * into the WebView, and any other code toasts the server message. A network failure shows a
 * failure view whose click calls loadingData again, so each retry repeats the same request from
 * the start.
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

public class GongNengActivtiy extends AbsBaseActivity {
    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.about_yaodiantong);
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        webView = (WebView) findViewById(R.id.about_yaodian);
        setNavigationBarTitleText(R.string.gongneng);
        setNavigationBarBack(R.drawable.arrow_back_black, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        loadingData();
    }

    private void loadingData() {
        showLoading();
        Map<String, String> params = new HashMap<String, String>();
        params.put("appType", AppConstants.APP_TYPE);
        params.put("via", "0");
        params.put("subject", "4");
        String url = PublicUrls.UrlBean.getItem(AppConstants.CODE_ABOUTAS).url;
        VolleyUtil.getInstance(this).doGsonObjRequestGet(url, AboutYaoDianBaseModel.class, params, new IVolleyListener<AboutYaoDianBaseModel>() {
            @Override
            public void onResponse(AboutYaoDianBaseModel response) {
                // The success view is shown for every parsed response, including ones with a
                // nonzero code.
                showNetworkRequestSuccessView();
                if ("0".equals(response.getCode())) {
                    String content = response.getData().getContent();
                    // Loaded as UTF-8 HTML with no base URL, so the content does not resolve
                    // relative links against any site.
                    webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                } else if (response != null) {
                    if (response.getCode().contains("410")) {
                    } else if (response.getCode().contains("401")) {

                    }
                    ToastUtils.showToast(GongNengActivtiy.this, response.getMessage());
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppLogger.e(volleyError.getMessage());
                // The retry listener calls loadingData again, which shows the loading state and
                // sends a new request.
                showNetworkRequestFailureView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingData();
                    }
                });
            }
        });
    }

}
