/*
 * Home tab screen that shows a total of new patients and a seven-day line chart, optionally
 * narrowed to one doctor, and can pop up a card dialog carrying a QR code. On every onResume, and
 * again whenever the card dialog is dismissed, it resets the doctor label, reloads the chart
 * through showLineData and asks getDoctorList whether any doctor exists. The chosen doctor lives
 * in doctorId and doctorName, written by onActivityResult, and -1 means no filter. xLabels and
 * yValues are shared seven-slot arrays: initXLabels seeds the labels from today, a chart response
 * overwrites them, and createLineChart redraws from them. isHasDoctor, set by getDoctorList,
 * decides whether doctorFilterClick opens the filter screen.
 */
package com.lanvafen.dbt.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanvafen.dbt.AppApplication;
import com.lanvafen.dbt.AppConstants;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.bean.DoctorListResult;
import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.bean.UserInfo;
import com.lanvafen.dbt.bean.WeekPatients;
import com.lanvafen.dbt.chart.ColorLevelLineUtils;
import com.lanvafen.dbt.util.AndroidUtils;
import com.lanvafen.dbt.util.AppLogger;
import com.lanvafen.dbt.util.StringUtils;
import com.lanvafen.dbt.util.ThreadPoolManager;
import com.lanvafen.dbt.util.ToastUtils;
import com.lanvafen.dbt.volley.IVolleyListener;
import com.lanvafen.dbt.volley.VolleyUtil;
import com.lanvafen.dbt.widgets.CardDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.achartengine.renderer.support.SupportSeriesRender;

import rd.framework.core.util.io.ImageUtil;

public class HomeActivity extends AbsBaseActivity {

    /**
     * 表示的是医生赛选的请求
     */
    private int REQUEST_CODE_DOCTOR_FILTER = 100;
    private LinearLayout ll_line;
    private TextView tv_number;
    private TextView tv_doctor;
    /**
     * Parses the server's date strings, such as "2016-04-09", before they are reformatted with sdf
     * or sdf0.
     */
    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Day-of-month only; sdf0 adds the month number and is used just for the leftmost label, so
     * the axis names the month once.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("d");
    SimpleDateFormat sdf0 = new SimpleDateFormat("M月d");

    private ColorLevelLineUtils mLineUtils;
    private String doctorName;
    /**
     * -1 is the "all doctors" state: showLineData then sends no doctorId parameter and the label
     * shows R.string.doctor_all.
     */
    private long doctorId = -1;
    /**
     * Stays false until a getDoctorList response with a non-empty list arrives, so filtering is
     * refused before the first answer.
     */
    private boolean isHasDoctor = false;
    private Dialog mLoadingDialog;
    CardDialog cardDialog;

    String[] xLabels;
    double[] yValues;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_home);
        initView();

        // The array needs seven slots because initXLabels and showLineData write indices 0 to 6;
        // initXLabels replaces every entry right away.
        xLabels = new String[]{"四月9", "10", "11", "12", "13", "14", "15"};
        initXLabels();
        // All zeros, so a chart drawn before any response shows a flat line.
        yValues = new double[]{0, 0, 0, 0, 0, 0, 0};
    }

    /**
     * 初始化xLabels属性值
     */
    private void initXLabels() {
        // Walks backwards from today, one day per step. If today is the 15th of month 4, slot 6
        // gets "15", slots 5..1 get "14".."10", and slot 0 gets "4月9".
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        Date curDate = calendar.getTime();
        String dateValue = sdf.format(curDate);
        xLabels[6] = dateValue;
        for (int i = 5; i >= 0; i--) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            Date date = calendar.getTime();
            dateValue = sdf.format(date);
            if (i == 0) {
                dateValue = sdf0.format(date);
            }
            xLabels[i] = dateValue;
        }

    }

    /**
     * Time of the last back press that showed the exit hint; 0 makes the first press always show
     * it.
     */
    private long exitTime = 0;

    private void initView() {
        ll_line = (LinearLayout) findViewById(R.id.ll_line);

        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_doctor = (TextView) findViewById(R.id.tv_doctor);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onActivityResult when returning from the filter screen, so a newly picked
        // doctor is applied here.
        if (doctorId == -1) {
            tv_doctor.setText(R.string.doctor_all);
        } else {
            setTextView(tv_doctor, doctorName);
        }
        showLineData(doctorId);
        getDoctorList();
    }

    /**
     * 查询是否已有医生，用于决定能否进行医生筛选
     */
    private void getDoctorList() {
        Map<String, String> map = new HashMap<String, String>();
        // The list is only checked for being non-empty, so the first page of up to 20 entries is
        // enough.
        map.put("page", "0");
        map.put("count", "20");
        String url = PublicUrls.UrlBean.getItem(AppConstants.CODE_DOCTOR_LIST).url;
        VolleyUtil.getInstance(this).doGsonObjRequestGet(url, DoctorListResult.class, map, new IVolleyListener<DoctorListResult>() {
            @Override
            public void onResponse(DoctorListResult response) {
                // On a non-"0" code isHasDoctor keeps its previous value; a network error also
                // leaves it unchanged.
                if ("0".equals(response.code)) {
                    if (StringUtils.isListValidate(response.data.data)) {
                        isHasDoctor = true;
                    } else {
                        isHasDoctor = false;
                    }
                } else {
                    AndroidUtils.showToast(getApplicationContext(), response.message);
                    AppLogger.e("code=" + response.code + ",msg=" + response.message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
    }

    /**
     * 加载近一周的新增患者数据并绘制折线图
     *
     * @param doctorId
     */
    private void showLineData(long doctorId) {
        String url = PublicUrls.UrlBean.getItem(AppConstants.CODE_ASY_ADD).url;
        Map<String, String> params = new HashMap<String, String>();
        // Omitting doctorId asks the server for totals across all doctors.
        if (doctorId != -1) {// 未选择医生时不传当前参数
            params.put("doctorId", "" + doctorId);
        }
        VolleyUtil.getInstance(this).doGsonObjRequestGet(url, WeekPatients.class, params, new IVolleyListener<WeekPatients>() {
            @Override
            public void onResponse(WeekPatients response) {
                if (response.code.equals("0")) {
                    WeekPatients.Result result = response.data;
                    float number = result.totalCount;
                    // Zero shows "--" instead of a number; any other total goes through
                    // formatTosepara, e.g. 12345 becomes "12,345".
                    if (number == 0) {
                        tv_number.setText("--");
                    } else {
                        String value = formatTosepara(number);
                        tv_number.setText(value);
                    }
                    List<WeekPatients.DailyNewPatient> dailyNewPatients = result.week;
                    // Entry i fills slot i of xLabels and yValues, so the server's order decides
                    // the axis order; the first entry gets the month-and-day label.
                    for (int i = 0; i < dailyNewPatients.size(); i++) {
                        WeekPatients.DailyNewPatient item = dailyNewPatients.get(i);
                        try {
                            String dateValue = sdf.format(sdfDate.parse(item.date));
                            if (i == 0) {
                                dateValue = sdf0.format(sdfDate.parse(item.date));
                            }
                            xLabels[i] = dateValue;
                            yValues[i] = item.count;
                        } catch (ParseException e) {

                        }
                    }
                }

                // Redraws even when the code is not "0", using whatever the arrays hold; a network
                // error skips the redraw.
                createLineChart();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                AppLogger.e(error.toString());
            }
        });
    }

    /**
     * 获取二维码并显示名片对话框
     */
    private void showQrCode() {
        // A new dialog per call; its dismiss listener repeats the onResume refresh so the screen
        // is reloaded after the card closes.
        cardDialog = new CardDialog(this);
        cardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (doctorId == -1) {
                    tv_doctor.setText(R.string.doctor_all);
                } else {
                    setTextView(tv_doctor, doctorName);
                }
                showLineData(doctorId);
                getDoctorList();
                AppLogger.e("cardDialog onDismiss");
            }
        });
        // Every path below that ends this request dismisses this loading dialog, including the
        // error callback.
        mLoadingDialog = AndroidUtils.showLoading(this, mLoadingDialog);
        String url = PublicUrls.UrlBean.getItem(AppConstants.CODE_QRCODE).url;
        Map<String, String> params = new HashMap<String, String>();
        final UserInfo.User user = UserInfo.User.getItem();
        // The QR code is requested for the signed-in user's id taken from the stored UserInfo.User
        // item.
        params.put("deputyId", "" + user.id);

        VolleyUtil.getInstance(this).doGsonObjRequestGet(url, UserInfo.class, params, new IVolleyListener<UserInfo>() {
            @Override
            public void onResponse(UserInfo response) {

                if (response.code.equals("0")) {
                    final String qrCodeImage = response.data.qrcodeImage;
                    AppLogger.e("qrCodeImage=" + qrCodeImage);
                    if (!TextUtils.isEmpty(qrCodeImage)) {
                        ThreadPoolManager threadPoolManager = ThreadPoolManager.getInstance();
                        // The image download runs on a pool thread so the network fetch stays off
                        // the UI thread; results return through runOnUiThread because the dialog
                        // and toast must be touched there.
                        threadPoolManager.addTask(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    final Bitmap bitmap = ImageUtil.getBitmapFromUrl(qrCodeImage);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AndroidUtils.dismissLoading(mLoadingDialog);
                                            // Prefers the full name on the card and falls back to
                                            // the username when the full name is empty.
                                            if (!TextUtils.isEmpty(user.fullName)) {
                                                cardDialog.setStoreName("" + user.fullName);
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
                                            HomeActivity.this.showToast(R.string.failuer_qrcode);
                                            AndroidUtils.dismissLoading(mLoadingDialog);
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        HomeActivity.this.showToast(R.string.failuer_qrcode);
                        AndroidUtils.dismissLoading(mLoadingDialog);
                    }
                } else {
                    HomeActivity.this.showToast(R.string.failuer_qrcode);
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
     * 将数字转化为千位分割方式
     *
     * @param data
     */
    public String formatTosepara(float data) {
        // "#,###" groups digits in threes and prints no fraction digits, so 1234.6 rounds to
        // "1,235"; the separator follows the default locale.
        DecimalFormat df = new DecimalFormat("#,###");
        return df.format(data);
    }

    public void createLineChart() {
        // Clears the previous chart so repeated refreshes replace it rather than stacking charts
        // inside ll_line.
        ll_line.removeAllViews();

        mLineUtils = new ColorLevelLineUtils(getApplicationContext());
        mLineUtils.setXLabels(xLabels);
        mLineUtils.setYValues(yValues);
        GraphicalView gView = mLineUtils.initLineGraphView();
        final SupportSeriesRender lineSeriesRender = mLineUtils.getLineSeriesRender();

        ll_line.addView(gView);
        gView.handPointClickEvent(lineSeriesRender, "");

    }

    public void doctorFilterClick(View view) {
        // Depends on the latest getDoctorList answer; before it arrives the toast is shown
        // instead.
        if (isHasDoctor) {
            Intent intent = new Intent(this, DoctorFilterActivity.class);
            startActivityForResult(intent, REQUEST_CODE_DOCTOR_FILTER);
        } else {
            AndroidUtils.showToast(getApplicationContext(), "您还没有添加医生，不能进行筛选哦");
        }
    }

    public void qrcodeOnclick(View view) {
        showQrCode();
    }


    @Override
    protected void onActivityResult(int request_code, int result_code, Intent data) {
        super.onActivityResult(request_code, result_code, data);
        // Only updates the fields; the label and chart refresh happens in the onResume that
        // follows.
        if (request_code == REQUEST_CODE_DOCTOR_FILTER && result_code == RESULT_OK) {
            // A result without "doctor_id" falls back to -1, returning the screen to the
            // unfiltered state.
            doctorId = data.getLongExtra("doctor_id", -1);
            doctorName = data.getStringExtra("doctor_name");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two back presses within 2000 ms exit: a press at t shows the hint, a press at t+1500
            // finishes and calls exitApp, and a press at t+2500 shows the hint again and restarts
            // the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showToast(this, R.string.app_exit_hint);
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                AppApplication.getInstance().exitApp();
            }
            // Returning true consumes the back key so the default back handling never runs here.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
