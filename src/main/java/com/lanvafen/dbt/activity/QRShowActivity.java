/*
 * Shows a doctor's QR card. On creation it requests the doctor's QR record by the "doctorId"
 * intent extra; a response with code "0" and a record is stored in data and handed to handler,
 * which fills the avatar, QR image, name and hospital, plus job title and department through
 * dictionary lookups. Once data is set, onSaveClick downloads the QR image into a folder named
 * after the doctor and asks the media scanner to index it. Leaving by the toolbar back arrow or
 * the back key first sends a local FLAG_REFRESH_DOCTOR_MANAGER broadcast.
 */
package com.lanvafen.dbt.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanvafen.dbt.AppApplication;
import com.lanvafen.dbt.AppConstants;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.bean.DoctorQrcodeResult;
import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.db.DictDatasModel;
import com.lanvafen.dbt.util.AndroidUtils;
import com.lanvafen.dbt.util.AppLogger;
import com.lanvafen.dbt.util.StringUtils;
import com.lanvafen.dbt.volley.IVolleyListener;
import com.lanvafen.dbt.volley.VolleyUtil;
import com.lanvafen.dbt.widgets.BLTNetImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码显示界面
 */
public class QRShowActivity extends AbsBaseActivity {

    private BLTNetImageView header_image;
    private BLTNetImageView header_image_small;
    private BLTNetImageView qr_image;
    private TextView qr_name;
    private TextView tv_job_title;
    private TextView tv_dept;
    private TextView tv_hospital;
    /**
     * Last record received; it stays null until a successful response, and until then the save
     * action does nothing.
     */
    private DoctorQrcodeResult.Result data;
    /**
     * Loading dialog for the download, separate from the inherited mLoadingDialog used while
     * fetching.
     */
    private Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.activity_qrshow);
        setNavigationBarTitleText(R.string.qr_string);
        setNavigationBarBack(R.drawable.arrow_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same broadcast as in onKeyDown, so both ways out notify listeners of
                // FLAG_REFRESH_DOCTOR_MANAGER before closing.
                Intent intent = new Intent(AppConstants.FLAG_REFRESH_DOCTOR_MANAGER);
                LocalBroadcastManager.getInstance(QRShowActivity.this).sendBroadcast(intent);
                scrollToFinishActivity();
            }
        });
        //医生头像
        header_image = (BLTNetImageView) findViewById(R.id.header_image);
        //医生头像(缩略图)
        header_image_small = (BLTNetImageView) findViewById(R.id.header_image_small);
        //二维码图片
        qr_image = (BLTNetImageView) findViewById(R.id.qr_image);
        //医生昵称
        qr_name = (TextView) findViewById(R.id.qr_name);
        //医生医院职务
        tv_job_title = (TextView) findViewById(R.id.tv_job_title);
        //医生所在科室
        tv_dept = (TextView) findViewById(R.id.tv_dept);
        //医生所在医院
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        getQRCodeImage();
    }

    /**
     * 保存二维码图片的点击事件
     *
     * @param view
     */
    public void onSaveClick(View view) {
        if (null != data) {
            saveQRPic2Album();
        }
    }

    /**
     * 保存二维码图片到本地
     */
    private void saveQRPic2Album() {
        // Needs mounted external storage; otherwise only a toast appears and nothing is
        // downloaded.
        if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            // Default folder and file name, used when the doctor has no full name.
            String qrname = "一药通";
            if (!StringUtils.isNullOrEmpty(data.fullName)) {
                qrname = data.fullName;
            }
            // Folder and file share one name: a full name X gives DIR/X/X.png.
            File dir = new File(AppApplication.DIR + File.separator + qrname);
            AppLogger.e("dir=" + dir.getAbsolutePath());
            if (!dir.exists()) {
                // mkdirs also creates any missing parent folders.
                dir.mkdirs();
            }
            loadingDialog = AndroidUtils.showLoading(this, loadingDialog);
            HttpUtils httpUtils = new HttpUtils();
            String qrcodeImage = data.qrcodeImage;
            AppLogger.e("qrcodeImage=" + qrcodeImage);
            final String qrFilePath = dir + File.separator + qrname + ".png";
            AppLogger.e("qrFilePath=" + qrFilePath);
            httpUtils.download(qrcodeImage, qrFilePath, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    //插入图库
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + qrFilePath)));
                    AndroidUtils.dismissDialog(loadingDialog);
                    AndroidUtils.showToast(getApplicationContext(), "图片保存成功");
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Both callbacks dismiss loadingDialog, so the dialog never stays up after the
                    // download ends.
                    AndroidUtils.dismissDialog(loadingDialog);
                    AndroidUtils.showToast(getApplicationContext(), "图片保存失败");
                }
            });
        } else {
            AndroidUtils.showToast(getApplicationContext(), "SD尚未挂载");
        }
    }


    /**
     * 获取二维码数据
     */
    public void getQRCodeImage() {
        mLoadingDialog = AndroidUtils.showLoading(this, mLoadingDialog);
        PublicUrls.UrlBean item = PublicUrls.UrlBean.getItem(AppConstants.CODE_DOCTOR_QRCODE);
        String url = item.url;
        Map<String, String> params = new HashMap<String, String>();
        // A missing extra sends doctorId 0.
        params.put("doctorId", String.valueOf(getIntent().getLongExtra("doctorId", 0)));
        VolleyUtil.getInstance(this).doGsonObjRequestGet(url, DoctorQrcodeResult.class, params, new IVolleyListener<DoctorQrcodeResult>() {
            @Override
            public void onResponse(DoctorQrcodeResult response) {
                AndroidUtils.dismissLoading(mLoadingDialog);
                // A success with a null record dismisses the dialog but leaves every view blank.
                if (response.code.equals("0")) {
                    data = response.data;
                    if (null != data) {
                        Message msg = new Message();
                        msg.obj = data;
                        handler.sendMessage(msg);
                    }
                } else {
                    showToast(R.string.failuer_qrcode);
                    AndroidUtils.dismissLoading(mLoadingDialog);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                AndroidUtils.dismissLoading(mLoadingDialog);
            }

        });

    }

    /**
     * Runs on the main thread, since it was created with the activity; it reads the record from
     * msg.obj rather than the data field.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DoctorQrcodeResult.Result data = (DoctorQrcodeResult.Result) msg.obj;
            VolleyUtil.getInstance(QRShowActivity.this).displayImage(data.headImage, header_image, R.drawable.header_default, R.drawable.header_default);
            VolleyUtil.getInstance(QRShowActivity.this).displayImage(data.qrcodeImage, qr_image, R.drawable.login_logo, R.drawable.login_logo);
            setTextView(qr_name, data.fullName);
            setTextView(tv_hospital, data.hospitalName);
            // An id of 0 means no value, and an id missing from the local dictionary leaves the
            // label as laid out.
            if (0 != data.jobId) {
                // 字典类型 4: 职称
                DictDatasModel.DictDatasModelBean jobTitleBean = DictDatasModel.DictDatasModelBean.getItem(AppConstants.TYPE_DIC_JOB_TITLE,String.valueOf(data.jobId));
                if(null != jobTitleBean){
                    String jobTitle = jobTitleBean.name;
                    setTextView(tv_job_title, jobTitle);
                }
            }
            if (0 != data.deptId) {
                // 字典类型 2: 科室
                DictDatasModel.DictDatasModelBean deptBean = DictDatasModel.DictDatasModelBean.getItem(AppConstants.TYPE_DIC_DEPARTMENT,String.valueOf(data.deptId));
                if (null != deptBean) {
                    String dept = deptBean.name;
                    setTextView(tv_dept, dept);
                }
            }
            setTextView(tv_hospital, data.hospitalName);
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat events from a held key are skipped, so the broadcast goes out once; super still
        // handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent(AppConstants.FLAG_REFRESH_DOCTOR_MANAGER);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        return super.onKeyDown(keyCode, event);
    }
}
