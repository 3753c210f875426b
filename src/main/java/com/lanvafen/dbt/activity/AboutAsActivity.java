/*
 * Fetches an "about us" HTML page from the server and shows it in a WebView. onCreate sets up the
 * bar and calls loadingData. That method shows the loading view, sends a GET with query parameters
 * to a URL looked up by a code constant, then reacts to the parsed reply. On a network error the
 * failure view's retry button calls loadingData again, which restarts the same cycle.
 */
package com.lanvafen.dbt.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanvafen.dbt.AppConstants;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.bean.AboutYaoDianBaseModel;
import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.bean.Req00011;
import com.lanvafen.dbt.util.AppLogger;
import com.lanvafen.dbt.util.ToastUtils;
import com.lanvafen.dbt.volley.IVolleyListener;
import com.lanvafen.dbt.volley.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 关于我们
 * <p>
 */
public class AboutAsActivity extends AbsBaseActivity {
    private TextView title;
    private TextView content;
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.aboutas);
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        webView = (WebView) findViewById(R.id.webview);
        setNavigationBarTitleText(R.string.aboutas);
        setNavigationBarLeftButton(R.drawable.arrow_back_black);
        setNavigationBarBack(R.drawable.arrow_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs after the layout is attached, so the WebView and the loading views the request
        // switches between already exist.
        loadingData();

    }

    /**
     * 加载数据
     */
    private void loadingData() {
        // Hides the content and shows the spinner until one of the callbacks below swaps the view.
        showLoading();
        Req00011 req00011 = new Req00011();
        req00011.appType = 5;
        req00011.subject = 5;
        req00011.via = 0;

        // These string values are what the request actually sends.
        Map<String, String> params = new HashMap<>();
        params.put("appType", AppConstants.APP_TYPE);
        params.put("via", "0");
        params.put("subject", "5");
        // The endpoint comes from a URL table keyed by the about-us code constant rather than a
        // literal.
        String url = PublicUrls.UrlBean.getItem(AppConstants.CODE_ABOUTAS).url;
        VolleyUtil.getInstance(this).doGsonObjRequestGet(url, AboutYaoDianBaseModel.class, params, new IVolleyListener<AboutYaoDianBaseModel>() {
            @Override
            public void onResponse(AboutYaoDianBaseModel t) {
                // Called before the code is checked, so the content area is shown for error
                // replies too; those leave the WebView empty and raise a toast.
                showNetworkRequestSuccessView();
                AppLogger.d("message = " + t.getMessage());
                // Only code "0" counts as success. The body is taken as an HTML fragment in
                // data.content.
                if ("0".equals(t.getCode())) {
                    String content = t.getData().getContent();
                    // A null base URL leaves nothing for relative links or images in the HTML to
                    // resolve against, so only absolute references load.
                    webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);

                } else {
                    if (t != null) {
                        if (!t.getCode().contains("410")) {

                        } else if (t.getCode().contains("401")) {

                        }
                        ToastUtils.showToast(AboutAsActivity.this, t.getMessage());
                    }
                }


            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AppLogger.e(volleyError.getMessage());
                // The retry button reruns the whole load, including the loading view, so a user
                // can retry any number of times.
                showNetworkRequestFailureView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingData();
                    }
                });
            }
        });

    }

    ;
}
