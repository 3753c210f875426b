/*
 * Lets the user send written feedback or open the phone dialer. initView binds the submit button
 * and phone image to this activity's onClick. Submit runs checkValid and, only if the text isn't
 * blank, HttpPutData posts it as a Req10015. A "0" reply code shows success and closes the screen,
 * any other code toasts the server message, and a network error toasts a failure while keeping the
 * text for another try.
 */
package com.lanvafen.dbt.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.lanvafen.dbt.AppConstants;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.bean.BaseResponse;
import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.bean.req.Req10015;
import com.lanvafen.dbt.util.AndroidUtils;
import com.lanvafen.dbt.util.AppLogger;
import com.lanvafen.dbt.util.StringUtils;
import com.lanvafen.dbt.volley.IVolleyListener;
import com.lanvafen.dbt.volley.VolleyUtil;

/**
 *       意见反馈
 */
public class SuggestFeedbackActivity extends AbsBaseActivity implements View.OnClickListener{
    private EditText mine_feedback_edit;
    private EditText edit_num;
    private Button btn_submit;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.mine_feedback);
        setNavigationBarTitleText(R.string.suggestback);
        setNavigationBarBack(R.drawable.arrow_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
    }
    public void initView(){
         // Both clickable views share one listener, this activity, and onClick tells them apart by
         // id.
         btn_submit=(Button)findViewById(R.id.btn_submit);
         btn_submit.setOnClickListener(this);
         mine_feedback_edit=(EditText)findViewById(R.id.mine_feedback_edit);
         findViewById(R.id.image_phone).setOnClickListener(this);
    }

    /**
     * Returns false after a toast when the text is blank or null as judged by StringUtils, so no
     * request is sent for empty feedback.
     */
    public boolean checkValid() {
        boolean flag = true;

        if (StringUtils.isBlankOrNull(mine_feedback_edit.getText().toString())) {
            AndroidUtils.showToast( this,"请输入反馈内容");
            flag = false;
        }

        return flag;
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.image_phone:
               // ACTION_DIAL only opens the dialer with the number filled in; the user still has
               // to place the call.
               Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:4000000000"));
               startActivity(intent);
               break;
           case R.id.btn_submit:
               if (checkValid()) {
                   HttpPutData();
               }
               break;
       }
    }

    /**
     *    提交反馈建议
     */
    public void HttpPutData(){
        Req10015 req10015=new Req10015();
        // The content is trimmed before sending, so leading and trailing spaces never reach the
        // server.
        req10015.setContent(mine_feedback_edit.getText().toString().trim());
        PublicUrls.UrlBean item = PublicUrls.UrlBean.getItem(AppConstants.CODE_FEEDBACK);
        // With no URL entry for CODE_FEEDBACK nothing is sent and only a log line is written; the
        // user sees no toast.
        if (item!=null) {
            String url=item.url;
            VolleyUtil.getInstance(SuggestFeedbackActivity.this).doGsonObjRequestPost(url, req10015, BaseResponse.class, new IVolleyListener<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse baseResponse) {
                    String code=baseResponse.code;
                    String msg=baseResponse.message;
                    // Comparing with the literal first means a null code falls into the else
                    // branch instead of throwing.
                    if ("0".equals(code)){
                        AndroidUtils.showToast(getApplicationContext(), "提交成功");
                        finish();
                    }else {
                        AndroidUtils.showToast(getApplicationContext(),msg);
                        AppLogger.e("code=" + baseResponse.code + ",msg=" + baseResponse.message);
                    }
                }
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    AndroidUtils.showToast(getApplicationContext(), "提交失败");
                }
            });

        }else {
            AppLogger.e("CODE_FEEDBACK is null!");
        }

    }

}
