/*
 * Registration screen inside a fragment: the user enters a phone number, requests a verification
 * code, sets a password and submits. Views are bound in initView after onActivityCreated, and one
 * shared click listener handles the submit button, the protocol link and the password visibility
 * toggle. Submission runs checkValid, then HttpRegist posts the form through VolleyUtil. A success
 * code of "0" chains into autoLogin, which reads the same phone and password fields again to log
 * in. Both autoLogin outcomes close the host activity, opening either the main tab screen or the
 * login screen.
 */
package com.lanvafen.dbt.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.lanvafen.dbt.AppConstants;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.account.NewLoginActivity;
import com.lanvafen.dbt.activity.MainTabMenuBottomActivity;
import com.lanvafen.dbt.activity.UserActivity;
import com.lanvafen.dbt.bean.BaseResponse;
import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.bean.Req10007;
import com.lanvafen.dbt.bean.UserInfo;
import com.lanvafen.dbt.bean.req.Req10001;
import com.lanvafen.dbt.bean.req.Req10002;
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

public class DyFragment extends Fragment {

    /**
     * Root layout kept from onCreateView so initView can look up its children; it is null until
     * onCreateView has run.
     */
    View view;
    private EditText et_dy_phone, et_dy_yz, et_dy_pwd;
    private Button btn_regist;

    private CounterButton btn_code;
    private ImageView image_dy_see;
    /**
     * Tracks the password field's current mode, where false means masked; it starts false to match
     * a masked field and the toggle flips it after each switch.
     */
    boolean isShowPassword = false;
    /**
     * Host activity captured in onActivityCreated; the code-request toast and autoLogin use it, so
     * it must be set before any click can reach them.
     */
    Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.dy_frag,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // Runs only after onCreateView has set view, because every lookup in initView goes through
        // that field.
        initView();
    }

    /**
     * 初始化界面
     */
    public void initView() {
        btn_regist = (Button) view.findViewById(R.id.rl_regist);
        btn_regist.setOnClickListener(click);

        btn_code = (CounterButton) view.findViewById(R.id.dy_cb);
        et_dy_phone = (EditText) view.findViewById(R.id.et_dy_phone);
        et_dy_yz = (EditText) view.findViewById(R.id.et_dy_yz);
        image_dy_see=(ImageView)view.findViewById(R.id.image_dy_see);
        view.findViewById(R.id.user_protocol).setOnClickListener(click);
        image_dy_see.setOnClickListener(click);
        btn_code.setTimeCount(60000L, 1000L);
        btn_code.setOnTimerCountClickListener(new CounterButton.OnTimerCountClickListener() {
            @Override
            public VerificationInfo onClick(View v) {

                // These checks mirror the first two checks of checkValid, and no request is sent
                // if either fails; the listener returns null in every branch.
                if (TextUtils.isEmpty(et_dy_phone.getText().toString().trim())) {
                    ToastUtils.showToast("请输入手机号");
                }else if(!StringUtils.isMobileNO(et_dy_phone.getText().toString())){
                    ToastUtils.showToast(mActivity,"请输入正确的手机号码");
                }
                else {
                    // A request is sent only when the button's text equals this exact label; any
                    // other text makes the tap do nothing.
                    if (btn_code.getText().toString().equals("获取验证码")){
                        HttpCode();
                    }
                }
                return null;
            }
        });
        et_dy_pwd = (EditText) view.findViewById(R.id.et_dy_pwd);
    }

    /**
     * 点击事件
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener is shared by three views and dispatches on view id; any other id falls
            // through to default and does nothing.
            switch (v.getId()) {
                case R.id.rl_regist:
                    if (checkValid()) {
                        HttpRegist();
                    }
                    break;
                case R.id.user_protocol:
                    Intent intent = new Intent(getActivity(), UserActivity.class);
                    startActivity(intent);
                    break;
                case R.id.image_dy_see:
                    // When isShowPassword is false the field switches to
                    // HideReturnsTransformationMethod (plain text) and the flag becomes true; the
                    // next tap restores PasswordTransformationMethod.
                    et_dy_pwd
                            .setTransformationMethod(isShowPassword ? PasswordTransformationMethod.getInstance() :
                                    HideReturnsTransformationMethod.getInstance());
                    isShowPassword = !isShowPassword;
                    //切换后将EditText光标置于末尾
                    et_dy_pwd.setSelection(et_dy_pwd.getText().length());
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 校验
     */
    protected boolean checkValid() {
        // Checks run in order and stop at the first failure, each with its own toast; ret stays
        // false unless every check passes.
        boolean ret = false;
        if (TextUtils.isEmpty(et_dy_phone.getText().toString().trim())) {
            ToastUtils.showToast("请输入手机号");
        } else if (!StringUtils.isMobileNO(et_dy_phone.getText().toString())) {
            ToastUtils.showToast("手机号格式不正确");
        } else if (TextUtils.isEmpty(et_dy_yz.getText().toString().trim())) {
            ToastUtils.showToast("请输入验证码");
        } else if (TextUtils.isEmpty(et_dy_pwd.getText().toString().trim())) {
            ToastUtils.showToast("请输入密码");
        } else {
            // Whole-string match of 6 to 16 ASCII digits or letters: "abc123" passes, "abc12" is
            // too short, and "abc 123" fails on the space. Unlike the emptiness check, the value
            // is not trimmed here, so leading or trailing spaces fail.
            Pattern pat = Pattern.compile("[\\da-zA-Z]{6,16}");
            Matcher mat = pat.matcher(et_dy_pwd.getText().toString());
            if (mat.matches()) {
                ret = true;
            } else {
                ToastUtils.showToast("密码必须是6-16位的数字或字母");
            }
        }
        return ret;
    }

    /**
     * 注册请求
     */
    public void HttpRegist() {
        // The three values are taken straight from the fields, untrimmed, exactly as checkValid
        // accepted them.
        Req10001 req10001 = new Req10001();
        req10001.setUsername(et_dy_phone.getText().toString());
        req10001.setPassword(et_dy_pwd.getText().toString());
        req10001.setVerifyCode(et_dy_yz.getText().toString());
        // The URL is looked up by constant on each call; if no entry exists, the request is
        // skipped and only an error is logged, with no message to the user.
        PublicUrls.UrlBean item = PublicUrls.UrlBean.getItem(AppConstants.CODE_REGISTER);
        if (null != item) {
            String url = item.url;
            VolleyUtil.getInstance(getActivity()).doGsonObjRequestPost(url, req10001, BaseResponse.class, new IVolleyListener<BaseResponse>() {

                @Override
                public void onResponse(BaseResponse response) {
                    // Only code "0" counts as success; comparing from the literal side also treats
                    // a null code as failure.
                    if ("0".equals(response.code)) {
                        // 注册成功，自动登录
                        autoLogin();

                    } else {
                        // On failure the server's own message is shown and the code is logged for
                        // diagnosis.
                        AndroidUtils.showToast(getActivity(), response.message);
                        AppLogger.e("code=" + response.code + ",msg=" + response.message);
                    }

                }
                @Override
                public void onErrorResponse(VolleyError error) {
                    AndroidUtils.showToast(getActivity(), "注册失败");
                }
            });
        } else {
            AppLogger.e("CODE_REGISTER is null!");
        }

    }

    /**
     * 获取验证码
     */
    public void HttpCode() {
        Req10007 req10007 = new Req10007();
        req10007.setTelephone(et_dy_phone.getText().toString());
        req10007.setType(2);
        String url = PublicUrls.UrlBean.getItem(AppConstants.CODE_YZM).url;
        VolleyUtil.getInstance(getActivity()).doGsonObjRequestPost(url, req10007, BaseResponse.class, new IVolleyListener<BaseResponse>() {

            @Override
            public void onResponse(BaseResponse response) {
                if (response.code.equals("0")) {
                    // The timer starts only after the server accepts the request, and focus then
                    // moves to the code field for entry.
                    btn_code.startTimer();
                    et_dy_yz.requestFocus();
                    AndroidUtils.showToast(getActivity(), R.string.verifySuccess);
                } else {
                    AndroidUtils.showToast(getActivity(), response.message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                AndroidUtils.showToast(getActivity(), R.string.verifyFail);
            }
        });

    }
    /**
     * 注册成功后自动登录
     */
    private void autoLogin() {
        // Logs in with the phone and password just registered, read again from the fields, so they
        // must not be cleared between HttpRegist and this call.
        Req10002 req10002 = new Req10002();
        req10002.setUsername(et_dy_phone.getText().toString());
        req10002.setPassword(et_dy_pwd.getText().toString());
        req10002.setVia(0);
        PublicUrls.UrlBean item = PublicUrls.UrlBean.getItem(AppConstants.CODE_LOGIN);
        if (null != item) {
            String url = item.url;
            VolleyUtil.getInstance(mActivity).doGsonObjRequestPost(url, req10002, UserInfo.class, new IVolleyListener<UserInfo>() {

                @Override
                public void onResponse(UserInfo response) {
                    if ("0".equals(response.code)) {
                        // On success the credentials and a logged-in flag are stored through
                        // AppConstants, the returned user data is saved, and the host activity is
                        // replaced by the main tab screen.
                        AppConstants.putLoginUserName(getActivity(), et_dy_phone.getText().toString());
                        AppConstants.putLoginPassword(getActivity(),et_dy_pwd.getText().toString() );
                        AppConstants.putIsLogin(mActivity, true);
                        UserInfo.User.insertOrUpdate(response.data); // 保存登陆用户信息
                        Intent intent = new Intent(mActivity, MainTabMenuBottomActivity.class);
                        startActivity(intent);
                        mActivity.finish();
                    } else {
                        AndroidUtils.showToast(mActivity, response.message);
                        AppLogger.e("code=" + response.code + ",msg=" + response.message);
                        // A rejected login still finishes the registration screen and sends the
                        // user to the login screen to sign in by hand.
                        Intent intent = new Intent(mActivity, NewLoginActivity.class);
                        startActivity(intent);
                        mActivity.finish();
                    }

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors take the same route as a rejected login, but without a toast.
                    Intent intent = new Intent(mActivity, NewLoginActivity.class);
                    startActivity(intent);
                    mActivity.finish();
                }
            });
        } else {
            // With no login URL the fragment stays open and the user is not told, although
            // registration has already succeeded by this point.
            AppLogger.e("CODE_LOGIN is null!");
        }
    }
}
