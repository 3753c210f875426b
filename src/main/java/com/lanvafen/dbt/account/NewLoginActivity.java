/*
 * Login screen that checks a phone number and password, posts them to the login URL and, on
 * success, saves the credentials and the login flag before opening the main tab screen. The phone
 * field is prefilled from the stored user name. When the screen is started with the relogin extra,
 * the stored password is filled in as well and login runs at once. Other buttons open
 * registration, the user protocol page and the password reset screen.
 */
package com.lanvafen.dbt.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanvafen.dbt.AppConstants;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.activity.MainTabMenuBottomActivity;
import com.lanvafen.dbt.activity.UserActivity;
import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.bean.UserInfo;
import com.lanvafen.dbt.bean.req.Req10002;
import com.lanvafen.dbt.util.AndroidUtils;
import com.lanvafen.dbt.util.AppLogger;
import com.lanvafen.dbt.util.StringUtils;
import com.lanvafen.dbt.util.ToastUtils;
import com.lanvafen.dbt.volley.IVolleyListener;
import com.lanvafen.dbt.volley.VolleyUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewLoginActivity extends Activity implements View.OnClickListener {
    private Button btn_regist, btn_login;
    private EditText et_phone, et_pwd;
    private TextView tv_forget;
    /**
     * Tracks whether onPswImageClick has revealed the password. It starts false to match the
     * masked field.
     */
    boolean isShowPassword = false;
    /**
     * Loading dialog opened by login and closed in both network callbacks. showLoading receives
     * the previous instance, and its return value is stored back here.
     */
    private Dialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        initView();

        // 带 relogin 标记启动时直接登录
        boolean reLogin = getIntent().getBooleanExtra(AppConstants.TRANS_BOOLEAN_RELOGIN, false);
        if (reLogin) {
            et_pwd.setText(AppConstants.getLoginPassword(this));
            login();
        }
    }

    public void initView() {
        findViewById(R.id.protocol).setOnClickListener(this);
        btn_regist = (Button) findViewById(R.id.btn_regist);
        btn_regist.setOnClickListener(this);
        tv_forget = (TextView) findViewById(R.id.forget);
        tv_forget.setOnClickListener(this);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_phone.setText(AppConstants.getLoginUserName(this));

    }

    /**
     * Same order as the reset screen but without the code check: empty phone, phone format, empty
     * password, then the rule of 6 to 16 letters or digits for the whole text. Each failure toasts
     * one message, and the method returns true only when all checks pass.
     */
    private boolean checkValid() {
        boolean isValid = false;
        if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
            AndroidUtils.showToast(getApplicationContext(), "请输入手机号");
        } else if (!StringUtils.isMobileNO(et_phone.getText().toString())) {
            AndroidUtils.showToast(getApplicationContext(),"手机号格式不正确");
        } else if (TextUtils.isEmpty(et_pwd.getText().toString().trim())) {

            AndroidUtils.showToast(getApplicationContext(),"请输入密码");
        } else {
            //判断输入的字符
            Pattern pat = Pattern.compile("[\\da-zA-Z]{6,16}");//正则表达式
            Matcher mat = pat.matcher(et_pwd.getText().toString());
            if (!mat.matches()) {
                ToastUtils.showToast("密码必须是6-16位的数字或字母");
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Switches the password field between masked and visible, flips isShowPassword to match, and
     * moves the cursor back to the end of the text.
     */
    public void onPswImageClick(View view) {
        et_pwd.setTransformationMethod(isShowPassword ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        isShowPassword = !isShowPassword;
        //切换后将EditText光标置于末尾
        et_pwd.setSelection(et_pwd.getText().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                if (checkValid()) {
                    login();
                }
                break;
            case R.id.btn_regist:
                Intent it_regist = new Intent(this, RegistActivity.class);
                startActivity(it_regist);
                break;
            case R.id.protocol:
                Intent intent = new Intent(this, UserActivity.class);
                startActivity(intent);
                break;
            case R.id.forget:
                Intent it_forget = new Intent(this, FindPwdActivity.class);
                startActivity(it_forget);
                break;
        }
    }

    /**
     * Shows a loading dialog, then posts the user name, the password and via 0 to the CODE_LOGIN
     * URL. On code "0" with data present, the typed name, password and logged-in flag are saved,
     * the user record goes through insertOrUpdate, and the main tab screen replaces this one. A
     * "0" reply with null data only closes the dialog. Other codes toast the server message. When
     * no URL is registered, a log line is written and nothing is sent.
     */
    private void login() {
        mLoadingDialog = AndroidUtils.showLoading(NewLoginActivity.this, mLoadingDialog);
        Req10002 req10002 = new Req10002();
        req10002.setUsername(et_phone.getText().toString());
        req10002.setPassword(et_pwd.getText().toString());
        req10002.setVia(0);
        PublicUrls.UrlBean item = PublicUrls.UrlBean.getItem(AppConstants.CODE_LOGIN);
        if (item != null) {
            String url = item.url;
            VolleyUtil.getInstance(this).doGsonObjRequestPost(url, req10002, UserInfo.class, new IVolleyListener<UserInfo>() {
                @Override
                public void onResponse(UserInfo response) {
                    AndroidUtils.dismissLoading(mLoadingDialog);
                    if ("0".equals(response.code)) {
                        if (response.data != null) {
                            AppConstants.putLoginUserName(NewLoginActivity.this, et_phone.getText().toString());
                            AppConstants.putLoginPassword(NewLoginActivity.this, et_pwd.getText().toString());
                            AppConstants.putIsLogin(NewLoginActivity.this, true);
                            UserInfo.User.insertOrUpdate(response.data);
                            Intent intent = new Intent(NewLoginActivity.this, MainTabMenuBottomActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        AndroidUtils.showToast(getApplicationContext(), response.message);
                        AppLogger.e("code=" + response.code + ",msg=" + response.message);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    AndroidUtils.showToast(NewLoginActivity.this, "登录失败");
                    AndroidUtils.dismissLoading(mLoadingDialog);
                }
            });
        } else {
            AppLogger.e("CODE_LOGIN is null!");
        }
    }
}
