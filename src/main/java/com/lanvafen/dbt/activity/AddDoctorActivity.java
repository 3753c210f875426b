/*
 * Collects a new doctor's name, phone, hospital, department, job title, speciality and
 * introduction, posts them to the server, and opens the doctor's QR page on success. Department,
 * job title, speciality and introduction come back from child screens through onActivityResult,
 * keyed by the CODE_ constants, while the hospital arrives as a local broadcast caught by
 * HospitalReceiver. Each pick stores a display string in its TextView and the chosen object in a
 * field. onSaveClick reads the text fields, canSaveOrNot checks that they are filled, and
 * addDoctor builds the request from the stored objects. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.lanvafen.dbt.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanvafen.dbt.AppConstants;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.bean.DepartmentResult;
import com.lanvafen.dbt.bean.DoctorQRInfoBean;
import com.lanvafen.dbt.bean.HospitalResult;
import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.bean.Req12003;
import com.lanvafen.dbt.db.DictDatasModel;
import com.lanvafen.dbt.util.AndroidUtils;
import com.lanvafen.dbt.util.AppLogger;
import com.lanvafen.dbt.util.StringUtils;
import com.lanvafen.dbt.volley.IVolleyListener;
import com.lanvafen.dbt.volley.VolleyUtil;
import com.lanvafen.dbt.widgets.CommonDialog;

/**
 * describe：添加快捷医生--需要保存到服务器
 */
public class AddDoctorActivity extends AbsBaseActivity {

    private EditText mName;
    private EditText mPhone;
    private TextView mHospital;
    private TextView mDepartment;
    private TextView mJobTitle;

    /**
     * These are snapshots of the text fields taken in onSaveClick; the speciality and introduction
     * strings are set only from EditIntroduceActivity results.
     */
    private String mNameStr;
    private String mPhoneStr;
    private String mDepartmentStr;
    private String mHospitalStr;
    private String mJobTitleStr;
    private String mGoodAtStr;
    private String mIntroduceStr;
    /**
     * Request codes for startActivityForResult, which onActivityResult branches on. CODE_HOSPITAL
     * has no branch there, because the hospital comes by broadcast.
     */
    public static final int CODE_DEPARTMENT = 1000;
    public static final int CODE_JOB_TITLE = 1001;
    public static final int CODE_HOSPITAL = 1002;
    public static final int CODE_INTRODUCE = 1003;
    public static final int CODE_GOOD_AT = 1004;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRdContentView(R.layout.activity_add_doctor);
        setNavigationBarTitleText(R.string.adddoctor);
        setNavigationBarBack(R.drawable.arrow_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
        mName = (EditText) findViewById(R.id.doctor_name);
        mPhone = (EditText) findViewById(R.id.doctor_phone);
        // Limits input to 11 characters, the length the save toast asks for; the number's format
        // is checked by StringUtils.isMobileNO at save time.
        mPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        mHospital = (TextView) findViewById(R.id.doctor_hospital);
        mDepartment = (TextView) findViewById(R.id.doctor_department);
        mJobTitle = (TextView) findViewById(R.id.doctor_job_title);
        // Registered here so the hospital broadcast is caught while the selection screens are on
        // top of this one.
        registerBrocaseReceiver();

    }

    // 创建广播获取所选医院
    private void registerBrocaseReceiver() {
        // Only the HOSPITAL_CHANGE action gets through this filter, and onReceive checks the
        // action again.
        IntentFilter intentFilter = new IntentFilter(SelectHospitalActivity.HOSPITAL_CHANGE);
        hospitalReceiver = new HospitalReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(hospitalReceiver, intentFilter);

    }
    private HospitalReceiver hospitalReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same instance that onCreate registered, so the manager no longer holds a
        // reference into this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(hospitalReceiver);
    }
    /**
     * The chosen hospital, set only by HospitalReceiver; it is null until a broadcast arrives.
     */
    private HospitalResult.Result hospital;

    //接收选中的医院的广播
    class HospitalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SelectHospitalActivity.HOSPITAL_CHANGE.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                // Sets hospital, which addDoctor reads for hospitalId. The "Result" extra must hold
                // a HospitalResult.Result.
                hospital = (HospitalResult.Result) extras.get("Result");
                // Updates the visible name, which canSaveOrNot later reads as the hospital field.
                mHospital.setText(hospital.name);
            }
        }
    }

    /**
     * 选择医院
     *
     * @param view
     */
    public void onSelectHospitalClick(View view) {
        // Starts hospital selection at the province step. The chosen hospital is read from
        // HospitalReceiver's broadcast, because onActivityResult has no branch for CODE_HOSPITAL.
        Intent intent = new Intent(AddDoctorActivity.this, SelectProvinceActivity.class);
        startActivityForResult(intent, CODE_HOSPITAL);
    }

    /**
     * 选择部门
     *
     * @param view
     */
    public void onSelectDepartmentClick(View view) {
        Intent intent = new Intent(AddDoctorActivity.this, SelectDepartmentActivity.class);
        startActivityForResult(intent, CODE_DEPARTMENT);
    }

    private DepartmentResult.CategoryInfo department;

    /**
     * 选择职称
     *
     * @param view
     */
    public void onSelectJobTitleClick(View view) {
        Intent intent = new Intent(AddDoctorActivity.this, SelectJobTitleActivity.class);
        startActivityForResult(intent, CODE_JOB_TITLE);
    }

    private DictDatasModel.DictDatasModelBean jobTitle;

    /**
     * 点击擅长
     *
     * @param view
     */
    public void onGoodAtClick(View view) {
        Intent intent = new Intent(AddDoctorActivity.this, EditIntroduceActivity.class);
        intent.putExtra("title", getString(R.string.goodat));
        // Passes the current text as content so the editor opens with it; the value is null on
        // first use.
        intent.putExtra("content", mGoodAtStr);
        startActivityForResult(intent, CODE_GOOD_AT);
    }

    /**
     * 点击简介
     *
     * @param view
     */
    public void onIntroduceClick(View view) {
        Intent intent = new Intent(AddDoctorActivity.this, EditIntroduceActivity.class);
        intent.putExtra("title", getString(R.string.introduce));
        intent.putExtra("content", mIntroduceStr);
        startActivityForResult(intent, CODE_INTRODUCE);
    }

    /**
     * 点击保存
     *
     * @param view
     */
    public void onSaveClick(View view) {
        // Text is read from the views rather than from the picked objects, so the check below sees
        // what the user sees.
        mNameStr = mName.getText().toString();
        mPhoneStr = mPhone.getText().toString();
        mDepartmentStr = mDepartment.getText().toString();
        mHospitalStr = mHospital.getText().toString();
        mJobTitleStr = mJobTitle.getText().toString();

        if (canSaveOrNot()) {
            // The format is checked only after every required field passes, so an empty phone
            // shows the dialog rather than this toast.
            if (!StringUtils.isMobileNO(mPhoneStr)) {
                AndroidUtils.showToast(AddDoctorActivity.this, "手机号码只能是11位数字");
            } else {
                addDoctor();
            }
        }
    }

    /**
     * 判断是否可以保存
     *
     * @return 必填项都已填写时为true
     */
    public boolean canSaveOrNot() {

        //判断必填项是否为空
        if (TextUtils.isEmpty(mNameStr) || TextUtils.isEmpty(mPhoneStr) || TextUtils.isEmpty(mDepartmentStr) ||
                TextUtils.isEmpty(mHospitalStr) || TextUtils.isEmpty(mJobTitleStr)) {
            // 提示哪些必填项为空
            final CommonDialog dialog = new CommonDialog(this);
            // Every message except the first starts with "、" so they join into one sentence. For
            // example, if only the phone is empty, the text becomes "、手机号码不能为空,请继续完善信息" and the
            // leading "、" is stripped below.
            StringBuilder sBuilder = new StringBuilder();
            if (TextUtils.isEmpty(mNameStr)) {
                sBuilder.append("医生姓名不能为空");
            }
            if (TextUtils.isEmpty(mPhoneStr)) {
                sBuilder.append("、手机号码不能为空");
            }
            if (TextUtils.isEmpty(mHospitalStr)) {
                sBuilder.append("、医院不能为空");
            }
            if (TextUtils.isEmpty(mDepartmentStr)) {
                sBuilder.append("、科室不能为空");
            }
            if (TextUtils.isEmpty(mJobTitleStr)) {
                sBuilder.append("、职称不能为空");
            }
            sBuilder.append(",请继续完善信息");
            String title = sBuilder.toString();
            String trimmedTitle;
            if (title.startsWith("、")) {
                // substring(1, length) removes only that one leading separator.
                trimmedTitle = title.substring(1, title.length());
            } else {
                trimmedTitle = title;
            }
            dialog.setTittle(trimmedTitle);
            dialog.addPositiveButton(getString(R.string.know), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            // Returns false after the dialog is shown, so onSaveClick stops; the dialog's button
            // only dismisses it.
            return false;
        }
        return true;
    }

    /**
     * The parent department id from the department screen's result; getLongExtra gives 0 when the
     * extra is missing.
     */
    private Long deptdId;

    public void addDoctor() {
        // The loading dialog is dismissed in both callbacks below.
        mLoadingDialog = AndroidUtils.showLoading(AddDoctorActivity.this, mLoadingDialog);
        Req12003 req12003 = new Req12003();
        req12003.fullName = mNameStr;
        AppLogger.e("fullName=" + mNameStr);
        req12003.telephone = mPhoneStr;
        AppLogger.e("telephone=" + mPhoneStr);
        // deptId carries the parent department id, and deptChildId carries the chosen department's
        // own id.
        req12003.deptId = deptdId;
        // This runs only after canSaveOrNot passed. By then department, hospital and jobTitle have
        // been set along with their text fields.
        req12003.deptChildId = department.id;
        AppLogger.e("deptId==" + deptdId);
        AppLogger.e("deptChildId==" + department.id);

        req12003.hospitalId = hospital.id;
        req12003.jobId = jobTitle.code;
        // These fields stay null if their editor was never used, so they are passed through
        // StringUtils.nullStrToEmpty.
        req12003.introduce = StringUtils.nullStrToEmpty(mIntroduceStr);
        req12003.speciality = StringUtils.nullStrToEmpty(mGoodAtStr);
        String url = PublicUrls.UrlBean.getItem(AppConstants.CODE_DOCTOR_ADD).url;
        VolleyUtil.getInstance(this).doGsonObjRequestPost(url, req12003,
                DoctorQRInfoBean.class, new IVolleyListener<DoctorQRInfoBean>() {
                    @Override
                    public void onResponse(DoctorQRInfoBean t) {
                        AndroidUtils.dismissLoading(mLoadingDialog);
                        // A code of "0" marks success; any other code shows the server message and
                        // keeps the form open.
                        if (t.code.equals("0")) {
                            AndroidUtils.showToast(getApplicationContext(), "保存成功");
                            Intent intent = new Intent(AddDoctorActivity.this, QRShowActivity.class);
                            try {
                                // doctorId comes back as a string; if it does not parse,
                                // QRShowActivity is still started, just without this extra.
                                intent.putExtra("doctorId", Long.parseLong(t.data.doctorId));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            startActivity(intent);
                            // finish removes this form from the back stack, so Back from the QR
                            // page does not return to it.
                            finish();
                        } else {
                            AndroidUtils.showToast(getApplicationContext(), t.message);
                            AppLogger.e("message=" + t.message + ",code=" + t.code);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        AndroidUtils.dismissLoading(mLoadingDialog);
                        // On a network failure only the loading dialog closes, and the form stays
                        // as entered for another try.
                        AppLogger.e(volleyError.getLocalizedMessage());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the earlier choice unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_DEPARTMENT) {
                //科室的返回
                department = (DepartmentResult.CategoryInfo) data.getSerializableExtra("department");
                deptdId = data.getLongExtra("deptId", 0);
                mDepartment.setText(department.name);
            } else if (requestCode == CODE_JOB_TITLE) {
                jobTitle = (DictDatasModel.DictDatasModelBean) data.getSerializableExtra("jobTitle");
                mJobTitle.setText(jobTitle.name);
            } else if (requestCode == CODE_INTRODUCE) {
                // Stored but not displayed; it is passed back as content the next time the editor
                // opens.
                mIntroduceStr = data.getStringExtra("content");
            } else if (requestCode == CODE_GOOD_AT) {
                mGoodAtStr = data.getStringExtra("content");
            }
        }
    }
}
