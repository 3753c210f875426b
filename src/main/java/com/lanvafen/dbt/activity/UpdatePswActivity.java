/*
 * Changes the login password. onOldPswImageClick and onPswImageClick toggle plain or masked
 * display of the old and new fields. onCompleteClick runs checkValid and then updatePsw, which
 * posts both trimmed values as a Req10014 to the CODE_MY_INFO_PWD URL while a loading dialog
 * shows. On code "0" the new password is stored through AppConstants.putLoginPassword and the
 * screen closes; other codes toast the server message, and a network error toasts a failure.
 */
package com.lanvafen.dbt.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.lanvafen.dbt.AppConstants;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.bean.BaseResponse;
import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.bean.req.Req10014;
import com.lanvafen.dbt.util.AndroidUtils;
import com.lanvafen.dbt.util.AppLogger;
import com.lanvafen.dbt.util.ToastUtils;
import com.lanvafen.dbt.volley.IVolleyListener;
import com.lanvafen.dbt.volley.VolleyUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdatePswActivity extends AbsBaseActivity {
    private EditText edit_old;
    private EditText edit_new;
    /**
     * True while the new-password field shows plain text; both flags start false, matching masked
     * fields.
     */
    private boolean showPsw = false;
    private boolean showOldPsw = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationBarTitleText(R.string.update_psw);
        setNavigationBarBack(R.drawable.arrow_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
        setRdContentView(R.layout.activity_update_psw);
        edit_old = (EditText) findViewById(R.id.edit_old);
        edit_new = (EditText) findViewById(R.id.edit_new);
    }

    public void onOldPswImageClick(View view) {
        // The flag still holds the old state here: false switches to plain text, true switches
        // back to masking, and only then is the flag flipped.
        edit_old.setTransformationMethod(!showOldPsw ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Keeps the caret at the end of the text after the display change.
        edit_old.setSelection(edit_old.getText().length());
        showOldPsw = !showOldPsw;
    }



    public void onPswImageClick(View view) {
        edit_new.setTransformationMethod(!showPsw ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        edit_new.setSelection(edit_new.getText().length());
        showPsw = !showPsw;
    }

    /**
     * Checks in order and stops at the first failure with one toast: old field empty, new field
     * empty, then the pattern. Emptiness is tested on trimmed text but the pattern on the raw
     * text, so "abc123 " with a trailing space passes the empty check yet fails the pattern.
     */
    protected boolean checkValid() {
        boolean flag = false;
        if (TextUtils.isEmpty(edit_old.getText().toString().trim())) {
            ToastUtils.showToast("请输入原密码");

        }
        else if (TextUtils.isEmpty(edit_new.getText().toString().trim())) {
            ToastUtils.showToast("请输入新密码");

        }
        else {
            // matches() needs the whole string to fit: "abc12" (5 chars) fails, "abc123" passes,
            // and 17 characters fail.
            Pattern pat = Pattern.compile("[\\da-zA-Z]{6,16}");
            Matcher mat = pat.matcher(edit_new.getText().toString());
            if (mat.matches()) {
                flag = true;
            } else {
                ToastUtils.showToast("新密码必须是6-16位的数字或字母");

            }
        }
        return flag;
    }

    public void onCompleteClick(View view) {
        if (checkValid()) {
            updatePsw();
        }
    }

    public void updatePsw() {
        mLoadingDialog = AndroidUtils.showLoading(this, mLoadingDialog);
        Req10014 req10014 = new Req10014();
        req10014.setNewPassword(edit_new.getText().toString().trim());
        req10014.setOldPassword(edit_old.getText().toString().trim());
        String url = PublicUrls.UrlBean.getItem(AppConstants.CODE_MY_INFO_PWD).url;
        VolleyUtil.getInstance(this).doGsonObjRequestPost(url, req10014, BaseResponse.class, new IVolleyListener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse t) {
                AndroidUtils.dismissLoading(mLoadingDialog);
                if (t.code.equals("0")) {
                    ToastUtils.showToast("密码修改成功");
                    // Stores the same trimmed value that was sent, so the saved login password
                    // matches the server's new one.
                    AppConstants.putLoginPassword(UpdatePswActivity.this, edit_new.getText().toString().trim());
                    finish();
                } else {
                    AndroidUtils.showToast(getApplicationContext(), t.message);
                    AppLogger.e("code=" + t.code + ",msg=" + t.message);
                }

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AndroidUtils.dismissLoading(mLoadingDialog);
                showToast("密码修改失败");
            }
        });
    }
}
