// Stand-in for the zbar scanner screen (not served by any registry): the camera is a device and is
// not rebuilt, so the barcode is typed in; submitting it does what a decode leads to (code 12005).
package com.zbar.lib;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.lanvafen.dbt.AppConstants;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.activity.AbsBaseActivity;
import com.lanvafen.dbt.bean.BaseResponse;
import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.util.AndroidUtils;
import com.lanvafen.dbt.volley.IVolleyListener;
import com.lanvafen.dbt.volley.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

public class CaptureActivity extends AbsBaseActivity {
    private long doctorId;
    private EditText et_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.activity_qr_scan);
        setNavigationBarBack(R.drawable.arrow_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setNavigationBarTitleText(R.string.title_right_scan);
        doctorId = getIntent().getLongExtra("doctorId", 0);
        et_text = (EditText) findViewById(R.id.et_text);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String barcode = et_text.getText().toString().trim();
                if (barcode.length() == 0) {
                    showToast(R.string.scan_tips);
                } else {
                    submitBarcode(barcode);
                }
            }
        });
    }

    /**
     * 12005: records the barcode for the doctor; on success the screen closes and the list reloads.
     */
    private void submitBarcode(String barcode) {
        mLoadingDialog = AndroidUtils.showLoading(this, mLoadingDialog);
        Map<String, String> params = new HashMap<String, String>();
        params.put("doctorId", doctorId + "");
        params.put("barcode", barcode);
        String url = PublicUrls.UrlBean.getItem(AppConstants.CODE_DOCTOR_RECIPE_SCAN).url;
        VolleyUtil.getInstance(this).doGsonObjRequestGet(url, BaseResponse.class, params, new IVolleyListener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                AndroidUtils.dismissLoading(mLoadingDialog);
                if ("0".equals(response.code)) {
                    AndroidUtils.showToast(getApplicationContext(), "提交成功");
                    finish();
                } else {
                    AndroidUtils.showToast(getApplicationContext(), response.message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                AndroidUtils.dismissLoading(mLoadingDialog);
                AndroidUtils.showToast(getApplicationContext(), "提交失败");
            }
        });
    }
}
