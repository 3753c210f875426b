/*
 * Shows a white page holding a WebView, under a navigation bar titled from R.string.gongneng.
 */
package com.lanvafen.dbt.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lanvafen.dbt.R;

/**
 * describe：通用的webView页面
 */
public class CommonWebViewActivity extends AbsBaseActivity {
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.activity_webview);
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        webView = (WebView) findViewById(R.id.webView);
        setNavigationBarTitleText(R.string.gongneng);
        setNavigationBarBack(R.drawable.arrow_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back simply finishes the activity and sets no result for the caller.
                finish();
            }
        });
    }
}
