/*
 * Password reset screen: the user enters a phone number, asks for a verification code, then
 * submits that code with a new password. The countdown button's click listener checks the phone
 * number and calls HttpCode, which posts a type-1 code request and starts the 60-second countdown
 * only when the server answers with code "0". The reset button must pass checkValid before
 * HttpFindPwd posts phone, password and code together, and a successful reset closes the screen.
 * The eye icon switches the password field between masked and visible, and isShowPassword tracks
 * which one is showing.
 */
package com.lanvafen.dbt.account;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.lanvafen.dbt.AppConstants;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.activity.AbsBaseActivity;
import com.lanvafen.dbt.bean.BaseResponse;
import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.bean.Req10007;
import com.lanvafen.dbt.bean.req.Req10003;
import com.lanvafen.dbt.util.AndroidUtils;
import com.lanvafen.dbt.util.AppLogger;
import com.lanvafen.dbt.util.StringUtils;
import com.lanvafen.dbt.util.ToastUtils;
import com.lanvafen.dbt.volley.IVolleyListener;
import com.lanvafen.dbt.volley.VolleyUtil;
import com.lanvafen.dbt.widgets.CounterButton;
import com.lanvafen.dbt.widgets.VerificationInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindPwdActivity extends AbsBaseActivity {

    private EditText et_dy_phone, et_dy_yz, et_dy_pwd;
    private ImageView image_dy_see;
    private Button rl_regist;
    private CounterButton btn_code;
    /**
     * False while the password field masks its text. The eye-icon handler reads it to pick the
     * transformation and then flips it, so the flag and the field's look always change together.
     */
    boolean isShowPassword = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.find_pwd);
        setNavigationBarTitleText("找回密码");
        setTitleBackgroundColor(Color.WHITE, false);
        setBackgroundColor(Color.WHITE);
        setNavigationBarBack(R.drawable.arrow_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
    }

    public void initView() {
        et_dy_phone = (EditText) findViewById(R.id.et_dy_phone);
        et_dy_yz = (EditText) findViewById(R.id.et_dy_yz);
        et_dy_pwd = (EditText) findViewById(R.id.et_dy_pwd);

        image_dy_see = (ImageView) findViewById(R.id.image_dy_see);
        image_dy_see.setOnClickListener(click);
        rl_regist = (Button) findViewById(R.id.rl_regist);
        rl_regist.setOnClickListener(click);
        btn_code = (CounterButton) findViewById(R.id.dy_cb);
        // The countdown lasts 60 * 1000 = 60000 ms in 1000 ms ticks, or 60 steps. It is only
        // started from HttpCode's success branch, never from this setup.
        btn_code.setTimeCount(60 * 1000, 1000);
        btn_code.setOnTimerCountClickListener(new CounterButton.OnTimerCountClickListener() {
            @Override
            public VerificationInfo onClick(View v) {
                if (TextUtils.isEmpty(et_dy_phone.getText().toString().trim())) {
                    ToastUtils.showToast("请输入手机号");
                } else if (!StringUtils.isMobileNO(et_dy_phone.getText().toString())) {
                    ToastUtils.showToast(FindPwdActivity.this, "请输入正确的手机号码");
                } else {
                    // A request goes out only when the button text equals the idle label exactly.
                    // Any other text on the button skips the request.
                    if (btn_code.getText().toString().equals("获取验证码")) {
                        HttpCode();
                    }
                }
                return null;
            }
        });
    }

    /**
     * Posts the reset request to the URL registered under CODE_FIND_PASSWORD, using the three
     * fields as typed with no trimming. Server code "0" shows a toast asking the user to log in
     * again and closes the screen. Any other code shows the server's message and leaves the screen
     * open. When no URL is registered, a log line is written and no request is sent.
     */
    public void HttpFindPwd() {
        Req10003 req10003=new Req10003();
        req10003.setTelephone(et_dy_phone.getText().toString());
        req10003.setPassword(et_dy_pwd.getText().toString());
        req10003.setVerifyCode(et_dy_yz.getText().toString());
        PublicUrls.UrlBean item= PublicUrls.UrlBean.getItem(AppConstants.CODE_FIND_PASSWORD);
        if(item != null){
            String url=item.url;
            VolleyUtil.getInstance(this).doGsonObjRequestPost(url, req10003, BaseResponse.class, new IVolleyListener<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse response) {
                    if("0".equals(response.code)){
                        AppLogger.e("code="+ response.code+",msg="+ response.message);
                        AndroidUtils.showToast(getApplicationContext(),"密码修改成功，请重新登录");
                        finish();
                    }else {
                        AndroidUtils.showToast(getApplicationContext(),response.message);
                        AppLogger.e("code="+ response.code+",msg="+ response.message);

                    }
                }
                @Override
                public void onErrorResponse(VolleyError error) {
                    AndroidUtils.showToast(getApplicationContext(), "密码修改失败");
                }
            });
        }else {
            AppLogger.e("CODE_FIND_PASSWORD is null!");
        }

    }
    /**
     * Requests a verification code for the entered phone with type 1. On code "0" it starts the
     * button countdown and moves focus to the code field so the user can type it next. Otherwise
     * the server message is shown and the countdown does not start.
     */
    public void HttpCode() {
        Req10007 req10007 = new Req10007();
        req10007.setTelephone(et_dy_phone.getText().toString());
        req10007.setType(1);
        String url = PublicUrls.UrlBean.getItem(AppConstants.CODE_YZM).url;
        VolleyUtil.getInstance(this).doGsonObjRequestPost(url, req10007, BaseResponse.class, new IVolleyListener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                if(response.code.equals("0")){
                    btn_code.startTimer();
                    et_dy_yz.requestFocus();
                    AndroidUtils.showToast(FindPwdActivity.this, R.string.verifySuccess);
                }else {
                    AndroidUtils.showToast(FindPwdActivity.this,response.message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                AndroidUtils.showToast(FindPwdActivity.this, R.string.verifyFail);
            }
        });
    }

    View.OnClickListener click = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.image_dy_see:
                    // If the password is currently shown it is masked again, and if it is masked
                    // it is revealed. The flag flips only after the method is set, so afterwards
                    // it describes the new state.
                    et_dy_pwd.setTransformationMethod(isShowPassword ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
                    isShowPassword = !isShowPassword;

                    //切换后将EditText光标置于末尾
                    et_dy_pwd.setSelection(et_dy_pwd.getText().length());
                    break;
                case R.id.rl_regist:
                    if (checkValid()) {
                        HttpFindPwd();
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Checks the fields in a fixed order and toasts only the first problem: empty phone, bad phone
     * format, empty code, empty password, then password format. Returns true only when every check
     * passes.
     */
    protected boolean checkValid() {
        boolean isValid = false;
        if (TextUtils.isEmpty(et_dy_phone.getText().toString().trim())) {
            ToastUtils.showToast("请输入手机号");

        } else if(!StringUtils.isMobileNO(et_dy_phone.getText().toString())){
            ToastUtils.showToast("手机号格式不正确");
        }else if (TextUtils.isEmpty(et_dy_yz.getText().toString().trim())) {
            ToastUtils.showToast("请输入验证码");
        } else if (TextUtils.isEmpty(et_dy_pwd.getText().toString().trim())) {
            ToastUtils.showToast("请输入密码");
        }else {
            //判断输入的字符

            Pattern pat = Pattern.compile("[\\da-zA-Z]{6,16}");//正则表达式
            Matcher mat = pat.matcher(et_dy_pwd.getText().toString());

            // matches() needs the whole text to be 6 to 16 ASCII letters or digits. So "abc123"
            // passes, while "abc12" (5 characters) and "abc_123" (underscore) fail.
            if (!mat.matches()) {

                ToastUtils.showToast("密码必须是6-16位的数字或字母");
            } else {
                isValid=true;
            }
        }

        return isValid;
    }
}
