/*
 * Process-wide holder that repeats the stored-credential login for callers outside the splash
 * screen and reports the result through AutoLoginCallback. It sends the same request as the splash
 * auto-login, but it does not open any screen. On success it saves the returned user. Every
 * failure is reported as a VolleyError whose message is RELOGIN_ERROR.
 */
package com.lanvafen.dbt.account;

import com.android.volley.VolleyError;
import com.lanvafen.dbt.AppApplication;
import com.lanvafen.dbt.AppConstants;
import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.bean.UserInfo;
import com.lanvafen.dbt.bean.req.Req10002;
import com.lanvafen.dbt.util.AppLogger;
import com.lanvafen.dbt.volley.IVolleyListener;
import com.lanvafen.dbt.volley.VolleyUtil;

import java.io.Serializable;

public class User implements Serializable {
    /**
     * Message carried by every error passed to onfailure, so callers can tell a failed re-login
     * apart from other errors.
     */
    public static final String RELOGIN_ERROR = "error_relogin";

    private AutoLoginCallback mAutoLoginCallback;
    private static User mUser;

    /**
     * Created on first use and then kept in a static field for the rest of the process.
     */
    public static User getInstance() {
        if (mUser == null) {
            mUser = new User();
        }
        return mUser;
    }

    public void autoLogin(AutoLoginCallback autoLoginCallback) {

        // Both listeners read this field when the reply arrives. If autoLogin is called again
        // before an earlier reply comes back, that earlier reply also goes to the newer callback.
        mAutoLoginCallback = autoLoginCallback;

        Req10002 req10002 = new Req10002();
        req10002.setUsername(AppConstants.getLoginUserName(AppApplication.getInstance()));
        req10002.setPassword(AppConstants.getLoginPassword(AppApplication.getInstance()));
        req10002.setVia(0);

        PublicUrls.UrlBean item = PublicUrls.UrlBean.getItem(AppConstants.CODE_LOGIN);
        // When no login URL is stored, the callback is never called and only an error is logged.
        if(item != null) {
            String url = item.url;

            VolleyUtil.getInstance(AppApplication.getInstance()).doGsonObjRequestPost(url, req10002, UserInfo.class, new IVolleyListener<UserInfo>() {

                @Override
                public void onResponse(UserInfo response) {
                    if (mAutoLoginCallback != null){
                        if ("0".equals(response.code)) {
                            UserInfo.User.insertOrUpdate(response.data);
                            mAutoLoginCallback.onSuccess();
                        } else {
                            mAutoLoginCallback.onfailure(new VolleyError(RELOGIN_ERROR));
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (mAutoLoginCallback != null){
                        mAutoLoginCallback.onfailure(new VolleyError(RELOGIN_ERROR));
                    }
                }
            });
        } else  {
            AppLogger.e("CODE_LOGIN is null!");
        }
    }

    public interface AutoLoginCallback {
        public void onSuccess();

        public void onfailure(VolleyError error);
    }

}
