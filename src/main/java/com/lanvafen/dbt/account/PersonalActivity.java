/*
 * Personal center screen. Every onResume reloads the profile from the CODE_MY_INFO URL, shows the
 * name and avatar, and keeps the result in mData for the edit screen. One shared click listener
 * routes the rows to profile editing, the QR card, password change, about, feedback and the
 * version check, and also handles logout. The QR card takes two steps: a request for the card
 * data, then a pool thread that downloads the image before the dialog is shown on the UI thread.
 * Pressing back twice within two seconds closes the app.
 */
package com.lanvafen.dbt.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanvafen.dbt.AppApplication;
import com.lanvafen.dbt.AppConstants;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.activity.AboutActivity;
import com.lanvafen.dbt.activity.AbsBaseActivity;
import com.lanvafen.dbt.activity.ModifyInfoActivity;
import com.lanvafen.dbt.activity.SuggestFeedbackActivity;
import com.lanvafen.dbt.activity.UpdatePswActivity;
import com.lanvafen.dbt.appversion.AppVersionCheckTool;
import com.lanvafen.dbt.bean.BaseResponse;
import com.lanvafen.dbt.bean.PersonInfoResult;
import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.bean.UserInfo;
import com.lanvafen.dbt.util.AndroidUtils;
import com.lanvafen.dbt.util.AppLogger;
import com.lanvafen.dbt.util.ThreadPoolManager;
import com.lanvafen.dbt.util.ToastUtils;
import com.lanvafen.dbt.volley.IVolleyListener;
import com.lanvafen.dbt.volley.VolleyUtil;
import com.lanvafen.dbt.widgets.BLTNetImageView;
import com.lanvafen.dbt.widgets.CardDialog;

import java.util.HashMap;
import java.util.Map;

import rd.framework.core.util.io.ImageUtil;

public class PersonalActivity extends AbsBaseActivity {

    private RelativeLayout rl_one, rl_two, rl_safe, rl_about, rl_suggest, rl_update;
    private Button btn_logout;
    private TextView mTextName;
    private BLTNetImageView mImageView;
    /**
     * The last profile stored by parseData. It stays null until the first successful load and is
     * passed as the "data" extra when the edit screen opens.
     */
    private PersonInfoResult.Result mData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setNavigationBarTitleText(R.string.person_title);
        setRdContentView(R.layout.person);
        initView();
    }


    public void initView() {
        rl_one = (RelativeLayout) findViewById(R.id.rl_one);
        rl_one.setOnClickListener(clickListener);
        rl_two = (RelativeLayout) findViewById(R.id.rl_two);
        rl_two.setOnClickListener(clickListener);
        rl_safe = (RelativeLayout) findViewById(R.id.rl_safe);
        rl_safe.setOnClickListener(clickListener);
        rl_about = (RelativeLayout) findViewById(R.id.rl_about);
        rl_about.setOnClickListener(clickListener);
        rl_suggest = (RelativeLayout) findViewById(R.id.rl_suggest);
        rl_suggest.setOnClickListener(clickListener);
        rl_update = (RelativeLayout) findViewById(R.id.rl_update);
        rl_update.setOnClickListener(clickListener);
        btn_logout = (Button) findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(clickListener);
        mTextName = (TextView) findViewById(R.id.person_name);
        mImageView = (BLTNetImageView) this.findViewById(R.id.person_image);

        findViewById(R.id.tv_version).setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_one:
                    Intent it_modify = new Intent(PersonalActivity.this, ModifyInfoActivity.class);
                    // Passes whatever profile is loaded at the moment of the tap. Before the first
                    // successful load this is null.
                    it_modify.putExtra("data", mData);
                    startActivity(it_modify);
                    break;
                case R.id.rl_two:
                    showQrCode();
                    break;
                case R.id.rl_safe:
                    Intent it_pwd = new Intent(PersonalActivity.this, UpdatePswActivity.class);
                    startActivity(it_pwd);
                    break;
                case R.id.rl_about:
                    Intent it_about = new Intent(PersonalActivity.this, AboutActivity.class);
                    startActivity(it_about);
                    break;
                case R.id.rl_suggest:
                    Intent it_back = new Intent(PersonalActivity.this, SuggestFeedbackActivity.class);
                    startActivity(it_back);
                    break;
                case R.id.rl_update:
                    // The version check sends the app type and the Android via value to the
                    // CODE_GET_VERSION_BY_VIA URL. It runs only when that URL is registered;
                    // otherwise only a log line is written.
                    PublicUrls.UrlBean item = PublicUrls.UrlBean.getItem(AppConstants.CODE_GET_VERSION_BY_VIA);
                    if (item != null) {
                        String url = item.url;
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("appType", AppConstants.APP_TYPE);
                        params.put("via", AppConstants.VIA_ANDROID);
                        //检查版本

                        AppVersionCheckTool check = new AppVersionCheckTool(PersonalActivity.this, url, params, R.drawable.app_icon, true, true);
                        check.startCheckVersion();
                    } else {
                        AppLogger.e("CODE_GET_VERSION_BY_VIA is null !");
                    }
                    break;
                case R.id.btn_logout:
                    // Logout is a GET with no parameters. Only on code "0" is the login flag
                    // cleared, the app exited through exitApp, and the login screen started. Any
                    // other code shows the raw message and code, and a network error shows a
                    // failure toast; in both cases the login flag is unchanged.
                    String url = PublicUrls.UrlBean.getItem(AppConstants.CODE_LOGIN_OUT).url;
                    VolleyUtil.getInstance(PersonalActivity.this)
                            .doGsonObjRequestGet(url,
                                    BaseResponse.class,
                                    new HashMap<String, String>(),
                                    new IVolleyListener<BaseResponse>() {
                                        @Override
                                        public void onResponse(BaseResponse t) {
                                            if(t.code.equals("0")) {
                                                AppConstants.putIsLogin(PersonalActivity.this, false);
                                                AppApplication.getInstance().exitApp();
                                                AndroidUtils.startActivity(PersonalActivity.this, NewLoginActivity.class);
                                            }else{
                                                AndroidUtils.showToast(getApplicationContext(), "message="+ t.message +",code="+ t.code);
                                            }
                                        }

                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {
                                            AndroidUtils.showToast(getApplicationContext(), "退出失败");
                                        }
                                    });

                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means that returning from another screen, such as profile
        // editing, refreshes the name and avatar from the server.
        loadData();
    }

    /**
     * Replies with a code other than "0" are ignored, and network errors are only logged. In both
     * cases the views keep their previous contents.
     */
    private void loadData() {
        String url = PublicUrls.UrlBean.getItem(AppConstants.CODE_MY_INFO).url;
        VolleyUtil.getInstance(this)
                .doGsonObjRequestGet(url,
                        PersonInfoResult.class,
                        new HashMap<String, String>(),
                        new IVolleyListener<PersonInfoResult>() {
                            @Override
                            public void onResponse(PersonInfoResult t) {
                                if (t.code.equals("0")) {
                                    parseData(t);
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                AppLogger.e(volleyError.getLocalizedMessage());
                            }
                        });

    }

    /**
     * The name is always set. The avatar URL is applied only when headImage is non-empty, so an
     * empty value leaves the current image in place.
     */
    private void parseData(PersonInfoResult data) {
        mData = data.data;
        mTextName.setText(data.data.fullName);
        if (!TextUtils.isEmpty(data.data.headImage)) {

            mImageView.setImageUrl(data.data.headImage, AppApplication.getImageLoader(this));

        }
    }

    /**
     * Replaced with a new instance on every QR request. The background task fills in and shows
     * whichever instance showQrCode created.
     */
    private CardDialog cardDialog;

    /**
     * Builds a new card dialog, shows the loading dialog and requests card data with the cached
     * user's id as deputyId. When the reply carries a QR image URL, the bitmap is fetched on the
     * thread pool, and the result comes back through runOnUiThread so the dialog is only touched
     * on the UI thread. Every path below ends by dismissing the loading dialog.
     */
    private void showQrCode() {
        cardDialog = new CardDialog(this);
        mLoadingDialog = AndroidUtils.showLoading(this, mLoadingDialog);
        String url = PublicUrls.UrlBean.getItem(AppConstants.CODE_QRCODE).url;
        Map<String, String> params = new HashMap<String, String>();
        final UserInfo.User user = UserInfo.User.getItem();
        // Concatenating with "" turns the id into its string form for the parameter map.
        params.put("deputyId", user.id + "");
        VolleyUtil
                .getInstance(this)
                .doGsonObjRequestGet(url,
                        UserInfo.class,
                        params,
                        new IVolleyListener<UserInfo>() {
                            @Override
                            public void onResponse(UserInfo response) {
                                if (response.code.equals("0")) {
                                    final String qrCodeImage = response.data.qrcodeImage;
                                    if (!TextUtils.isEmpty(qrCodeImage)) {
                                        ThreadPoolManager.getInstance().addTask(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    final Bitmap bitmap = ImageUtil.getBitmapFromUrl(qrCodeImage);
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            AndroidUtils.dismissLoading(mLoadingDialog);

                                                            // The card title uses the full name, or the user
                                                            // name when the full name is null or empty.
                                                            if (!TextUtils.isEmpty(user.fullName)) {
                                                                cardDialog.setStoreName(user.fullName);
                                                            } else {
                                                                cardDialog.setStoreName(user.username);
                                                            }
                                                            cardDialog.setStoreQR(bitmap);
                                                            cardDialog.show();
                                                        }
                                                    });

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            AndroidUtils.dismissLoading(mLoadingDialog);
                                                            showToast(R.string.failuer_qrcode);
                                                        }
                                                    });
                                                }

                                            }
                                        });
                                    } else {
                                        // Code "0" but no image URL: the loading dialog closes
                                        // with no card and no message.
                                        AndroidUtils.dismissLoading(mLoadingDialog);
                                    }
                                } else {
                                    showToast(R.string.failuer_qrcode);
                                    AndroidUtils.dismissLoading(mLoadingDialog);
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                AndroidUtils.dismissLoading(mLoadingDialog);
                                AppLogger.e(error.toString());
                            }
                        });
    }

    /**
     * Time of the last back press that showed the exit hint. The value 0 means no hint yet, so the
     * first press always shows the hint.
     */
    private long exitTime = 0;

    /**
     * The first back press, or one that comes more than 2000 ms after the last hint, shows the
     * hint and records the time. A press within 2000 ms finishes this screen and exits the app.
     * For example, presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms only show
     * the hint again. Back is consumed either way, and other keys go to the default handler.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showToast(this, R.string.app_exit_hint);
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                AppApplication.getInstance().exitApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
