/*
 * Shows one doctor's profile and weekly visiting schedule, fetched by the doctorId intent extra.
 * onCreate binds the views and then calls getDoctorInfo, which sends a GET request; on success it
 * toggles the charity-only views, fills the profile through setData and passes the schedule,
 * padded by getSevenList, to ScheduleAdapter. The doctorId field is set before the request and is
 * later read by the recipe click handler. mLoadingDialog is shown before the request and dismissed
 * in both callbacks. The scroll listener fades the title bar in as the page scrolls.
 */
package com.lanvafen.dbt.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanvafen.dbt.AppConstants;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.adapter.ScheduleAdapter;
import com.lanvafen.dbt.bean.DoctorInfoResult;
import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.db.DictDatasModel;
import com.lanvafen.dbt.util.AndroidUtils;
import com.lanvafen.dbt.util.StringUtils;
import com.lanvafen.dbt.volley.IVolleyListener;
import com.lanvafen.dbt.volley.VolleyUtil;
import com.lanvafen.dbt.widgets.CircleImageView;
import com.lanvafen.dbt.widgets.XScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctorInfoActivity extends AbsBaseActivity {

	private ScheduleAdapter mAdapter;
	private CircleImageView mImageView;
	private TextView mNameText, mIntroduce, mGoodAt;
	private TextView mJobTitle, mHospital, mDeptTitle;
	private XScrollView mScrollView;
	private Button mLove;
	private RelativeLayout mRecipe;//处方提交
	private View mRecipeLine;//处方提交位置下划线
	private long doctorId;
	private ListView mListView;

	private List<DoctorInfoResult.DoctorVisitInfo> doctorVisit;
	private List<DoctorInfoResult.DoctorVisitInfo> doctorVisit_all = new ArrayList<DoctorInfoResult.DoctorVisitInfo>();
	private ImageButton leftButton, rightButton;
	private TextView mTitleName;
	private RelativeLayout top_bar, title_bar;
	private View title_bottom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_info);
		mNameText=(TextView) findViewById(R.id.info_name);
		mTitleName=(TextView) findViewById(R.id.title_name);
		mIntroduce=(TextView) findViewById(R.id.info_introduce);
		mGoodAt=(TextView) findViewById(R.id.info_good_at);
		mImageView=(CircleImageView) findViewById(R.id.headerImage);
		mImageView.setBorderColor(android.R.color.transparent);
		mHospital=(TextView) findViewById(R.id.info_hospital);
		mJobTitle=(TextView) findViewById(R.id.info_job_title);
		mDeptTitle=(TextView) findViewById(R.id.info_job_dept);
		mLove=(Button) findViewById(R.id.btn_love);
		mRecipeLine=findViewById(R.id.recipe_line);
		mScrollView=(XScrollView) findViewById(R.id.scrollView);



		mListView=(ListView)findViewById(R.id.mListView);
		// The list sits inside the scroll view, so it is kept from taking focus and its height is
		// set by AndroidUtils.setListViewHeight, here with an empty adapter and again once data
		// arrives.
		mListView.setFocusable(false);
		mAdapter=new ScheduleAdapter(this);
		mListView.setAdapter(mAdapter);
		AndroidUtils.setListViewHeight(mListView);
		mScrollView.setOnScrollListener(onScrollChangedListener);

		mRecipe = (RelativeLayout) findViewById(R.id.rl_recipe);//处方单
		mRecipe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(DoctorInfoActivity.this,RecipeActivity.class);
				mIntent.putExtra("doctorId", doctorId);
				startActivity(mIntent);

			}
		});
		leftButton = (ImageButton) findViewById(R.id.title_left_img);
		rightButton = (ImageButton) findViewById(R.id.title_right_img);
		top_bar=(RelativeLayout) findViewById(R.id.top_bar);
		title_bar=(RelativeLayout) findViewById(R.id.title_bar);
		title_bottom=findViewById(R.id.title_bottom);

		// A missing extra gives 0, and the request is still sent with doctorId "0".
		doctorId = getIntent().getLongExtra("doctorId", 0);
		getDoctorInfo(doctorId);
	}

	/**
	 * 返回
	 *
	 * @param view
	 */
	public void onBackClick(View view) {
		scrollToFinishActivity();
	}

	/**
	 * 二维码分享
	 *
	 * @param view
	 */
	public void onQRClick(View view) {
		Intent mIntent = new Intent(DoctorInfoActivity.this, QRShowActivity.class);
		// Reads the same extra as the doctorId field, so both screens receive the same id.
		mIntent.putExtra("doctorId", getIntent().getLongExtra("doctorId", 0));
		startActivity(mIntent);
	}

	/**
	 * 获取医生信息
	 * @param doctorId
	 */
	public void getDoctorInfo(long doctorId) {

		mLoadingDialog = AndroidUtils.showLoading(this, mLoadingDialog);// 显示加载的对话框
		Map<String, String> maps = new HashMap<String, String>();

		maps.put("doctorId", doctorId + "");
		
		String url = PublicUrls.UrlBean.getItem(AppConstants.CODE_DOCTOR_DETAIL).url;
		VolleyUtil.getInstance(this).doGsonObjRequestGet(url, DoctorInfoResult.class, maps, new IVolleyListener<DoctorInfoResult>() {

			@Override
			public void onResponse(DoctorInfoResult response) {
				AndroidUtils.dismissLoading(mLoadingDialog);
				// Code "0" means success; any other code only toasts the server message and leaves
				// the views unchanged.
				if ("0".equals(response.code)) {
					DoctorInfoResult.Result data = response.data;
					// Only isCharity == 1 shows the recipe entry, its underline and the love
					// button; any other value, or missing data, hides all three.
					if (data != null && data.doctorUserInfo != null && data.doctorUserInfo.isCharity == 1) {//义诊
						mRecipe.setVisibility(View.VISIBLE);
						mRecipeLine.setVisibility(View.VISIBLE);
						mLove.setVisibility(View.VISIBLE);
					}else {//非义诊
						mRecipe.setVisibility(View.GONE);
						mRecipeLine.setVisibility(View.GONE);
						mLove.setVisibility(View.GONE);
					}
					if (data != null) {
						setData(data);
						doctorVisit=data.doctorVisit;
						// The list is padded to seven weekday slots before the adapter gets it,
						// and the height is recomputed because the row count changed.
						mAdapter.setData(getSevenList(doctorVisit));
						AndroidUtils.setListViewHeight(mListView);
					}
				} else {
					AndroidUtils.showToast(getApplicationContext(),response.message);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error only closes the dialog; no message is shown and the views keep
				// their layout defaults.
				AndroidUtils.dismissLoading(mLoadingDialog);
			}
		});
	}

	/**
	 * 补足一周七天的出诊列表，缺失的日期以 null 占位
	 */
	public List<DoctorInfoResult.DoctorVisitInfo> getSevenList(List<DoctorInfoResult.DoctorVisitInfo> doctorVisit){
		// A list that fails StringUtils.isListValidate is returned as is. Otherwise the passed
		// list is changed in place, so data.doctorVisit and the doctorVisit field hold the padded
		// result.
		if (StringUtils.isListValidate(doctorVisit)){
			int len = doctorVisit.size();
			if (len < 7){
				// Pads to at least seven entries so that get(0..6) below stays in range; for
				// example, two entries get five nulls added.
				for (int i = 0; i < (7 - len); i++) {
					doctorVisit.add(null);
				}
			}
		   // Entries are placed by weekDay "1".."7", so they must arrive in ascending weekDay
		   // order. For example, weekDays "1","3" padded to [1,3,n,n,n,n,n] become
		   // [1,n,3,n,n,n,n]: the padding pushed past the seventh day is dropped, and slot i
		   // holds weekDay i+1 or null.
		   for (int i = 0; i < 7; i++) {
				// An entry whose weekDay does not match its slot is moved right by one null
				// insert, and the loop re-checks it at the next index.
				if (doctorVisit.get(i) != null && !String.valueOf(i + 1).equals(doctorVisit.get(i).weekDay)){
					doctorVisit.add(i, null);
				}
			}
			// Only trailing nulls are removed, and only while the list is longer than seven.
			while (doctorVisit.size() > 7 && doctorVisit.get(doctorVisit.size() - 1) == null) {
				doctorVisit.remove(doctorVisit.size() - 1);
			}
		}
		return doctorVisit;
	}

	/**
	 * 设置数据
	 * @param data
	 */
	public void setData(DoctorInfoResult.Result data) {

		// Without doctorUserInfo none of the header views change.
		if (data==null||data.doctorUserInfo==null) {
			return;
		}

		VolleyUtil.getInstance(this).displayImage(data.doctorUserInfo.headImage, mImageView, R.drawable.header_default, R.drawable.header_default);
		mNameText.setText(data.doctorUserInfo.fullName);
		mTitleName.setText(data.doctorUserInfo.fullName);
		// A null or empty hospital name is shown as empty text.
		mHospital.setText(TextUtils.isEmpty(data.doctorUserInfo.hospitalName) ? "" : data.doctorUserInfo.hospitalName);
		// jobId and deptId are turned into strings and looked up as codes in the job-title and
		// department dictionaries.
		String jobTitle = DictDatasModel.DictDatasModelBean.getDataName(AppConstants.TYPE_DIC_JOB_TITLE, String.valueOf(data.doctorUserInfo.jobId));
		mJobTitle.setText(jobTitle);
		String dept = DictDatasModel.DictDatasModelBean.getDataName(AppConstants.TYPE_DIC_DEPARTMENT, String.valueOf(data.doctorUserInfo.deptId));//科室
		mDeptTitle.setText(dept);
		// An empty introduction or speciality shows the placeholder "暂无".
		mIntroduce.setText(TextUtils.isEmpty(data.doctorUserInfo.introduce) ? "暂无" : data.doctorUserInfo.introduce);
		mGoodAt.setText(TextUtils.isEmpty(data.doctorUserInfo.speciality) ? "暂无" : data.doctorUserInfo.speciality);
	}

	XScrollView.OnScrollChangedListener onScrollChangedListener=new XScrollView.OnScrollChangedListener() {

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void scroll() {
			// a is the scroll offset as a fraction of the name's distance from the top. With the
			// name at 200 px, scrolling 10 px gives 0.05 and keeps the top bar; scrolling 100 px
			// gives 0.5, hides the top bar and sets the title bar alpha to 0.5.
			float a= mScrollView.getScrollY()/(float)mNameText.getTop();
			if (a<0.1) {
 				top_bar.setVisibility(View.VISIBLE);
				title_bar.setAlpha(0);

			}else {
   				top_bar.setVisibility(View.GONE);
				title_bar.setAlpha(Math.abs(a));
				// The title name and its bottom line appear only once the scroll offset reaches
				// the name's top.
				if (a >= 1) {
					title_bottom.setVisibility(View.VISIBLE);
					mTitleName.setVisibility(View.VISIBLE);
				}else {
					title_bottom.setVisibility(View.GONE);
					mTitleName.setVisibility(View.GONE);
				}
			}
		}
	};

}
