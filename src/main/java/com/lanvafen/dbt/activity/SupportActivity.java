/*
 * Fetches an HTML page from the CODE_ABOUTAS endpoint with subject "6" and shows it in a WebView.
 * loadingData shows the loading state and sends appType, via and subject as GET parameters. Any
 * parsed reply restores the normal view: code "0" loads data.content into the page, and other
 * codes toast the server message. A network error logs and shows the failure view, whose click
 * calls loadingData again.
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
 * 给我们点赞
 */
public class SupportActivity extends AbsBaseActivity {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.support);
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        webView = (WebView) findViewById(R.id.support_wv);
        setNavigationBarTitleText(R.string.support);
        setNavigationBarBack(R.drawable.arrow_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportActivity.this.finish();
            }
        });
        loadingData();
    }

    private void loadingData() {
        // Each retry re-enters here, so the loading state is shown again before every request.
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("appType", AppConstants.APP_TYPE);
        params.put("via", "0");
        params.put("subject", "6");
        // The entry is dereferenced directly, so a CODE_ABOUTAS entry must exist in PublicUrls
        // before this screen opens.
        String url = PublicUrls.UrlBean.getItem(AppConstants.CODE_ABOUTAS).url;
        VolleyUtil.getInstance(this).doGsonObjRequestGet(url, AboutYaoDianBaseModel.class, params, new IVolleyListener<AboutYaoDianBaseModel>() {
            @Override
            public void onResponse(AboutYaoDianBaseModel t) {
                // Called before the code check so the loading state ends whatever code the server
                // returns.
                showNetworkRequestSuccessView();
                if ("0".equals(t.getCode())) {
                    String content = t.getData().getContent();
                    // The server's HTML is loaded as a string rather than from a URL, with no base
                    // URL and UTF-8 encoding.
                    webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                } else {
                    if (t != null) {
                        if (t.getCode().contains("410")) {

                        } else if (t.getCode().contains("401")) {

                        }
                        ToastUtils.showToast(SupportActivity.this, t.getMessage());
                    }

                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppLogger.e(volleyError.getMessage());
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
