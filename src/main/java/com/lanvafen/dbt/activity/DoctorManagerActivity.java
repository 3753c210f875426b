/*
 * Shows the signed-in user's doctors as a paged list that can be filtered by hospital and by
 * department through one drop-down popup. The list first loads from onResume, and reloads on
 * pull-to-refresh, on the refresh broadcast and on each filter pick. Every reload goes through
 * getDoctorList at page 0 with selectedHospitalId and selectedDepId, where -1 means no filter.
 * Hospital and department lists arrive asynchronously and each gets a synthetic "all" entry with
 * id -1 at index 0. The popup stays blocked until both requests have finished. The shared
 * showHospital flag decides which of the popup's two panels is visible.
 */
package com.lanvafen.dbt.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanvafen.dbt.AppApplication;
import com.lanvafen.dbt.AppConstants;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.adapter.DoctorDepartoneAdapter;
import com.lanvafen.dbt.adapter.DoctorDeparttwoAdapter;
import com.lanvafen.dbt.adapter.DoctorManagerAdapter;
import com.lanvafen.dbt.adapter.HospitalAdapter;
import com.lanvafen.dbt.bean.DepartmentResult;
import com.lanvafen.dbt.bean.DoctorListResult;
import com.lanvafen.dbt.bean.HospitalResult;
import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.bean.UserInfo;
import com.lanvafen.dbt.util.AndroidUtils;
import com.lanvafen.dbt.util.AppLogger;
import com.lanvafen.dbt.util.StringUtils;
import com.lanvafen.dbt.util.ToastUtils;
import com.lanvafen.dbt.volley.IVolleyListener;
import com.lanvafen.dbt.volley.VolleyUtil;
import com.lanvafen.dbt.widgets.BLTNetImageView;
import com.lanvafen.dbt.widgets.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctorManagerActivity extends AbsBaseActivity {
	private List<HospitalResult.Result> hospitalList;
	private List<DepartmentResult.Result> departmentList;
	/**
	 * Zero-based page number of the last page requested; load-more increments it before the
	 * request and a failed load-more request rolls it back.
	 */
	private int pageIndex = 0;
	/**
	 * Sent as "count"; a page with fewer rows than this is taken as the last page and disables
	 * load-more.
	 */
	private int pageSize = 20;
	/**
	 * Chooses which empty view setEmpty shows; getDoctorList recomputes it from the two selected
	 * ids on every request.
	 */
	private boolean isFilter;
	public DoctorManagerAdapter mAdapter;
	private PopupWindow mPopupWindow;
	private ListView hospitalListView, partOneListView, partTwoListView;
	private LinearLayout layer;
	private TextView mHospitalName, mDepartmentName;
	private HospitalAdapter hospitalAdapter;
	private View mTitleLine;
	private Drawable arrowUpDrawable, arrowDownDrawable;

	protected XListView mListView;
	private RelativeLayout common_listview_empty;
	private TextView text_empty;

	/**
	 * Stays true until the first hospital response or error, so onHospitalClick refuses to open
	 * the popup before any list exists.
	 */
	private boolean isGetHospitalRunning = true;
	private boolean isGetDepartmentRunning = true;
	/**
	 * -1 means "all hospitals": getDoctorList then omits the hospitalId parameter; the synthetic
	 * first list entry carries this id.
	 */
	protected long selectedHospitalId = -1;
	protected long selectedDepId = -1;
	private DoctorDepartoneAdapter mPartOneAdapter;
	private DoctorDeparttwoAdapter mPartTwoAdapter;
	private View emptyView;
	private LinearLayout mTitleView;
	private Bitmap bitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(false);
		setRdContentView(R.layout.activity_doctor_manager);
		setBackgroundColor(getResources().getColor(R.color.app_content_color));
		setNavigationBarTitleText(R.string.doctor_title);
		setNavigationBarRightText(R.string.add_doctor, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DoctorManagerActivity.this, AddDoctorActivity.class);
				startActivity(intent);
			}
		});

		layer = (LinearLayout) findViewById(R.id.layer);

		mListView = (XListView) findViewById(R.id.listView);
		common_listview_empty = (RelativeLayout) findViewById(R.id.common_listview_empty);
		text_empty = (TextView) findViewById(R.id.text_empty);
		text_empty.setText(R.string.doctor_select_empty_tips);

		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mAdapter = new DoctorManagerAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onItemClickListener);
		mListView.setXListViewListener(ixListViewListener);

		mTitleView = (LinearLayout) findViewById(R.id.tittleView);
		mTitleLine = findViewById(R.id.titleline);
		mDepartmentName = (TextView) findViewById(R.id.doctor_name);
		mHospitalName = (TextView) findViewById(R.id.hospital_name);

		initPopup();
		getHospitals();
		registerRefresh();

		getDepartment();

		// setCompoundDrawables draws using the drawable's own bounds, so both arrows get their
		// size here once and are reused by the popup code.
		arrowUpDrawable = getResources().getDrawable(R.drawable.arrow_select_up);
		arrowUpDrawable.setBounds(0, 0, arrowUpDrawable.getMinimumWidth(), arrowUpDrawable.getMinimumHeight());
		arrowDownDrawable = getResources().getDrawable(R.drawable.arrow_select_down);
		arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getMinimumWidth(), arrowDownDrawable.getMinimumHeight());

	}

	/**
	 * Reloads from the first page on every return to the screen, with the current filters, so
	 * edits made elsewhere show up (reloading a later page would append its rows twice).
	 */
	@Override protected void onResume() {
		super.onResume();
		isFilter = false;
		pageIndex = 0;
		getDoctorList(pageIndex, selectedHospitalId, selectedDepId);
	}

	/**
	 * Message what 1 swaps the list for the shared empty layout and 2 swaps it back; any other
	 * value is ignored.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mListView.setVisibility(View.GONE);
				common_listview_empty.setVisibility(View.VISIBLE);
				break;
			case 2:
				mListView.setVisibility(View.VISIBLE);
				common_listview_empty.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {

		@Override public void onRefresh() {
			// Pull-to-refresh restarts at page 0 so the response replaces the adapter data instead
			// of appending.
			pageIndex = 0;
			getDoctorList(pageIndex, selectedHospitalId, selectedDepId);
		}

		@Override public void onLoadMore() {
			// Pre-increment: the field already holds the new page when the request starts, e.g.
			// after page 0 it asks for page 1.
			getDoctorList(++pageIndex, selectedHospitalId, selectedDepId);
		}
	};

	/**
	 * 切换背景图片
	 *
	 * @param textView 被处理textView的图片
	 */
	private void changeTextStatus(TextView textView, int color, int id) {
		// Sets the text colour and the right-hand drawable from resource ids; the drawable is
		// placed without any bounds set here.
		textView.setTextColor(getResources().getColor(color));
		Drawable drawable = getResources().getDrawable(id);
		textView.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * Tapping the hospital header toggles: if the popup already shows the hospital panel it
	 * closes, if it shows departments it switches to hospitals, otherwise it opens on hospitals.
	 */
	public void onHospitalClick(View view) {
		if (isGetHospitalRunning) {
			showToast("医院数据获取中，请稍后");
		} else {
			// initPopup ran before the hospital request returned, so the adapter is given the
			// current list on every tap.
			hospitalAdapter.setData(getHospitalList());
			if (null != mPopupWindow && mPopupWindow.isShowing()) {
				if (showHospital) {
					mPopupWindow.dismiss();
				} else {
					showHospital = true;
					showPopupWindow(mTitleLine, showHospital);
				}
			} else {
				if (null == mPopupWindow) {
					initPopup();
					showHospital = true;
					showPopupWindow(mTitleLine, showHospital);
				} else {
					showHospital = true;
					showPopupWindow(mTitleLine, showHospital);
				}
			}
		}
	}

	/**
	 * Mirror of onHospitalClick for the department panel, using showHospital false as its mode.
	 */
	public void onDeptClick(View view) {
		if (isGetDepartmentRunning) {
			showToast("科室数据获取中，请稍后");
		} else {
			// Each open resets the columns: column one gets the full list and column two the
			// children of entry 0, which is the synthetic "all" group with its single "all" child.
			mPartOneAdapter.setData(getDepartmentList());
			if (StringUtils.isListValidate(getDepartmentList())) {
				mPartTwoAdapter.setData(getDepartmentList().get(0).child);
			}
			mPartOneAdapter.setSelectItem(0);

			if (null != mPopupWindow && mPopupWindow.isShowing()) {
				if (!showHospital) {
					mPopupWindow.dismiss();
				} else {
					showHospital = false;
					showPopupWindow(mTitleLine, showHospital);
				}
			} else {
				if (null == mPopupWindow) {
					initPopup();
					showHospital = false;
					showPopupWindow(mTitleLine, showHospital);
				} else {
					showHospital = false;
					showPopupWindow(mTitleLine, showHospital);
				}
			}
		}
	}

	/**
	 * The dimming layer sits behind the popup, so tapping outside it closes the popup through
	 * here.
	 */
	public void onLayerClick(View view) {
		popupDismiss();
	}

	public void popupDismiss() {
		if (null != mPopupWindow && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	@Override protected void onPause() {
		super.onPause();
		// Closes the popup when the screen goes away so the host's overlay is not left on.
		if (null != mPopupWindow && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			showMenuOverlay(false);
		}
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(DoctorManagerActivity.this, DoctorInfoActivity.class);
			AppLogger.e("DoctorManager position=" + position);
			// The list position runs one ahead of the adapter index, so position 1 opens the first
			// doctor in mAdapter.
			intent.putExtra("doctorId", mAdapter.getDatas().get(position - 1).id);
			startActivity(intent);
		}
	};

	private void showQrCode() {
		// Asks the server for the current user's info with deputyId set to the local user id and
		// uses its qrcodeImage URL as the empty-view picture.
		mLoadingDialog = AndroidUtils.showLoading(DoctorManagerActivity.this, mLoadingDialog);
		String url = PublicUrls.UrlBean.getItem(AppConstants.CODE_QRCODE).url;
		Map<String, String> params = new HashMap<>();
		UserInfo.User user = UserInfo.User.getItem();
		params.put("deputyId", user.id + "");
		VolleyUtil.getInstance(this).doGsonObjRequestGet(url, UserInfo.class, params, new IVolleyListener<UserInfo>() {
			@Override public void onResponse(UserInfo result) {
				AndroidUtils.dismissDialog(mLoadingDialog);
				// Only code "0" updates the empty view; any other code just closes the loading
				// dialog.
				if (result.code.equals("0")) {
					String image = result.data.qrcodeImage;


					setEmptyView(mListView, image, R.string.empty_tips);
				}
			}

			@Override public void onErrorResponse(VolleyError volleyError) {
				AndroidUtils.dismissDialog(mLoadingDialog);
				AppLogger.e(volleyError.toString());
				showToast(R.string.failuer_qrcode);
			}
		});
	}

	/**
	 * Puts an "all hospitals" entry with id -1 at index 0 of the given list, changing that list.
	 * Example: [A, B] becomes [All, A, B]; null or empty becomes [All].
	 */
	private void setHospitalList(List<HospitalResult.Result> data) {
		HospitalResult hospitalResult = new HospitalResult();
		HospitalResult.Result allhospital = hospitalResult.new Result();
		allhospital.id = -1;
		allhospital.name = getString(R.string.all_hospital);
		if (StringUtils.isListValidate(data)) {
			data.add(0, allhospital);
			hospitalList = data;
		} else {
			hospitalList = new ArrayList<>();
			hospitalList.add(allhospital);
		}

	}

	/**
	 * Builds the empty view only on the first call; later calls leave its image and text
	 * unchanged, but put it back on the list when a filter's empty view has taken its place.
	 */
	protected void setEmptyView(ListView listView, String image, int text) {
		if (emptyView == null) {
			emptyView = getLayoutInflater().inflate(R.layout.doctor_listview_empty, null, false);
			TextView textView = (TextView) emptyView.findViewById(R.id.text_empty);
			BLTNetImageView imageView = (BLTNetImageView) emptyView.findViewById(R.id.image_empty);
			imageView.setImageUrl(image, AppApplication.getImageLoader(this));
			textView.setText(getString(text));
		}
		if (listView.getEmptyView() != emptyView) {
			if (listView.getEmptyView() != null) {
				((ViewGroup) listView.getParent()).removeView(listView.getEmptyView());
			}
			((ViewGroup) listView.getParent()).addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			listView.setEmptyView(emptyView);
		}
	}

	/**
	 * Can still be null until the first hospital response with code "0" or an error has called
	 * setHospitalList.
	 */
	private List<HospitalResult.Result> getHospitalList() {
		return hospitalList;
	}

	/**
	 * Like setHospitalList, but the synthetic group holds one child also named "all" with id -1,
	 * so picking it in column two clears the department filter.
	 */
	private void setDepartmentList(List<DepartmentResult.Result> data) {
		DepartmentResult departmentResult = new DepartmentResult();
		DepartmentResult.Result allGroup = departmentResult.new Result();
		DepartmentResult.CategoryInfo alldepartment = departmentResult.new CategoryInfo();
		alldepartment.id = -1;
		alldepartment.name = getString(R.string.all_department);
		List<DepartmentResult.CategoryInfo> categoryInfos = new ArrayList<>();
		categoryInfos.add(alldepartment);
		allGroup.id = -1;
		allGroup.name = getString(R.string.all_department);
		allGroup.child = categoryInfos;
		if (StringUtils.isListValidate(data)) {
			data.add(0, allGroup);
			departmentList = data;
		} else {
			departmentList = new ArrayList<>();
			departmentList.add(allGroup);
		}

	}

	private List<DepartmentResult.Result> getDepartmentList() {
		return departmentList;
	}

	/**
	 * Builds a fixed one-group list (group 10 with children 100 and 101) that only seeds column
	 * one when the popup is built; onDeptClick replaces it with the loaded list.
	 */
	private List<DepartmentResult.Result> getPartOneData() {
		List<DepartmentResult.Result> list = new ArrayList<>();
		List<DepartmentResult.CategoryInfo> categoryInfos = new ArrayList<>();
		DepartmentResult departmentResult = new DepartmentResult();
		DepartmentResult.Result group = departmentResult.new Result();
		DepartmentResult.CategoryInfo department = departmentResult.new CategoryInfo();
		department.id = 100;
		department.name = "神经内科";
		categoryInfos.add(department);

		DepartmentResult.CategoryInfo department1 = departmentResult.new CategoryInfo();
		department1.id = 101;
		department1.name = "心血管内科";
		categoryInfos.add(department1);
		group.id = 10;
		group.name = "内科";
		group.child = categoryInfos;
		list.add(group);
		return list;
	}

	/**
	 * Builds one popup holding all three lists; showPopupWindow decides which are visible. It runs
	 * from onCreate and again from a header click when mPopupWindow is null.
	 */
	private void initPopup() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.popup_hospital, null);
		hospitalListView = (ListView) contentView.findViewById(R.id.listView);
		partOneListView = (ListView) contentView.findViewById(R.id.mlistView);
		partTwoListView = (ListView) contentView.findViewById(R.id.mmlistView);
		hospitalAdapter = new HospitalAdapter(DoctorManagerActivity.this, getHospitalList());
		hospitalListView.setAdapter(hospitalAdapter);

		hospitalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A hospital pick updates the header text, restarts at page 0 with the new
				// hospital id and closes the popup; the department filter is kept.
				hospitalAdapter.setSelectItem(position);
				hospitalAdapter.notifyDataSetInvalidated();
				mHospitalName.setText(getHospitalList().get(position).name);
				pageIndex = 0;
				selectedHospitalId = getHospitalList().get(position).id;
				mPopupWindow.dismiss();
				isFilter = true;
				getDoctorList(pageIndex, selectedHospitalId, selectedDepId);
			}
		});
		mPartOneAdapter = new DoctorDepartoneAdapter(DoctorManagerActivity.this, getPartOneData());
		partOneListView.setAdapter(mPartOneAdapter);
		mPartTwoAdapter = new DoctorDeparttwoAdapter(DoctorManagerActivity.this, null);
		partTwoListView.setAdapter(mPartTwoAdapter);
		partOneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Column one only moves between groups: it loads that group's children into column two
			// and clears its selection, with no request.
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPartOneAdapter.setSelectItem(position);
				mPartTwoAdapter.setData(mPartOneAdapter.getData().get(position).child);
				mPartTwoAdapter.setSelectItem(-1);
			}
		});
		partTwoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// A department pick in column two is what filters. It restarts at page 0 with the new
			// department id and keeps the current hospital.
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPartTwoAdapter.setSelectItem(position);
				mDepartmentName.setText(mPartTwoAdapter.getData().get(position).name);
				pageIndex = 0;
				selectedDepId = mPartTwoAdapter.getData().get(position).id;
				isFilter = true;
				getDoctorList(pageIndex, selectedHospitalId, selectedDepId);
				mPopupWindow.dismiss();
			}
		});
		mPartOneAdapter.setSelectItem(0);

		// Not focusable (last argument false) and not dismissed by outside touches, so it is
		// closed by header taps, the layer, back, a pick or onPause.
		mPopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			// Any way of closing ends here. It hides the layer and overlay, clears both department
			// selections and puts both headers back to black with the down arrow.
			@Override public void onDismiss() {
				layer.setVisibility(View.GONE);
				showMenuOverlay(false);
				mPartOneAdapter.setSelectItem(-1);
				mPartTwoAdapter.setSelectItem(-1);
				mHospitalName.setTextColor(Color.BLACK);
				mHospitalName.setCompoundDrawables(null, null, arrowDownDrawable, null);
				mDepartmentName.setTextColor(Color.BLACK);
				mDepartmentName.setCompoundDrawables(null, null, arrowDownDrawable, null);

			}
		});
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
	}

	/**
	 * hospitalMode true shows the hospital list, false the two department columns; the active
	 * header is highlighted and given the up arrow.
	 */
	private void showPopupWindow(View view, boolean hospitalMode) {

		if (hospitalMode) {
			mHospitalName.setTextColor(getResources().getColor(R.color.color_fb5));
			mDepartmentName.setTextColor(Color.BLACK);
			mHospitalName.setCompoundDrawables(null, null, arrowUpDrawable, null);
			mDepartmentName.setCompoundDrawables(null, null, arrowDownDrawable, null);
			hospitalListView.setVisibility(View.VISIBLE);
			partOneListView.setVisibility(View.GONE);
			partTwoListView.setVisibility(View.GONE);
		} else {
			mHospitalName.setTextColor(Color.BLACK);
			mDepartmentName.setTextColor(getResources().getColor(R.color.color_fb5));
			mHospitalName.setCompoundDrawables(null, null, arrowDownDrawable, null);
			mDepartmentName.setCompoundDrawables(null, null, arrowUpDrawable, null);
			hospitalListView.setVisibility(View.GONE);
			partOneListView.setVisibility(View.VISIBLE);
			partTwoListView.setVisibility(View.VISIBLE);
		}
		// Anchored below the title line, so the popup opens under the two filter headers.
		mPopupWindow.showAsDropDown(view);
		layer.setVisibility(View.VISIBLE);
		showMenuOverlay(true);
	}

	/**
	 * With a filter active, the empty view shows a fixed picture (a fresh view each time, so it
	 * replaces the QR one); without one, the user's QR code image is fetched and shown instead.
	 */
	protected void setEmpty() {
		if (isFilter) {
			setEmptyView(mListView, BitmapFactory.decodeResource(getResources(), R.drawable.doctor_select_empty),
					R.string.doctor_select_empty_tips);
		} else {
			showQrCode();
		}
	}

	/**
	 * The parameters shadow the fields of the same names. The final pageIndex is the page this
	 * request asked for, and the callbacks compare it with the field.
	 */
	public void getDoctorList(final int pageIndex, long selectedHospitalId, long selectedDepId) {
		Map<String, String> map = new HashMap<>();
		map.put("page", pageIndex + "");
		map.put("count", pageSize + "");
		// Each id other than -1 adds a query parameter. Hospital 5 with department -1 sends page,
		// count and hospitalId=5 only.
		if (selectedHospitalId != -1) {
			map.put("hospitalId", String.valueOf(selectedHospitalId));
			isFilter = true;
		}
		if (selectedDepId != -1) {
			map.put("deptId", String.valueOf(selectedDepId));
			isFilter = true;
		}
		if (selectedHospitalId == -1 && selectedDepId == -1) {
			isFilter = false;
		}

		String url = PublicUrls.UrlBean.getItem(AppConstants.CODE_DOCTOR_LIST).url;
		VolleyUtil.getInstance(this).doGsonObjRequestGet(url, DoctorListResult.class, map, new IVolleyListener<DoctorListResult>() {
			@Override public void onResponse(DoctorListResult t) {
				stop();
				if (t.code.equals("0") && t.data != null) {
					// Page 0 replaces the adapter contents and runs setEmpty; later pages are
					// appended.
					if (pageIndex == 0) {
						mAdapter.setData(t.data.data);
						setEmpty();
					} else {
						mAdapter.addData(t.data.data);
					}

					if (StringUtils.isListValidate(t.data.data)) {
						// With pageSize 20, a page of 20 rows keeps load-more on, a page of 7
						// turns it off, and an empty or null page also turns it off.
						if (t.data.data.size() < pageSize) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}
					} else {
						mListView.setPullLoadEnable(false);
					}

				} else {
					// A non-"0" code shows the server's message and falls back to the empty view
					// without changing the adapter.
					ToastUtils.showToast(t.message);
					setEmpty();
				}
			}

			@Override public void onErrorResponse(VolleyError volleyError) {
				// Any request failure, on any page, goes to the empty-view logic. A failed later page
				// is asked for again by the next load-more.
				if (pageIndex > 0 && DoctorManagerActivity.this.pageIndex == pageIndex) {
					DoctorManagerActivity.this.pageIndex--;
				}
				setEmpty();
				stop();
			}
		});
	}

	/**
	 * Both indicators are stopped after any doctor-list response, whichever gesture started the
	 * request.
	 */
	public void stop() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	private void getHospitals() {
		String url = PublicUrls.UrlBean.getItem(AppConstants.CODE_ALL_HOSPITAL).url;
		AppLogger.e("CODE_ALL_HOSPITAL==" + url);
		// Passes no parameters. The running flag is cleared before the code check, so on a non-"0"
		// code the popup can open with whatever list is already held.
		VolleyUtil.getInstance(this).doGsonObjRequestGet(url, HospitalResult.class, null, new IVolleyListener<HospitalResult>() {
			@Override public void onResponse(HospitalResult result) {
				isGetHospitalRunning = false;
				if ("0".equals(result.getCode())) {

					List<HospitalResult.Result> data = result.data;
					setHospitalList(data);
				} else {
					AppLogger.e(result.getCode() + "--" + result.getMessage());
				}
			}

			@Override public void onErrorResponse(VolleyError volleyError) {
				isGetHospitalRunning = false;
				AppLogger.e(volleyError.getLocalizedMessage());
				// On failure the list still gets its "all" entry, so the popup opens with that
				// single choice.
				setHospitalList(null);
			}
		});
	}

	public void getDepartment() {
		Map<String, String> maps = new HashMap<String, String>();
		String url = PublicUrls.UrlBean.getItem(AppConstants.CODE_DEPARTMENT).url;
		// Sends an empty parameter map. As with hospitals, an error leaves only the synthetic
		// "all" group.
		VolleyUtil.getInstance(this).doGsonObjRequestGet(url, DepartmentResult.class, maps, new IVolleyListener<DepartmentResult>() {
			@Override public void onResponse(DepartmentResult result) {
				isGetDepartmentRunning = false;
				if (result.code.equals("0")) {
					List<DepartmentResult.Result> data = result.data;
					setDepartmentList(data);
					if (StringUtils.isListValidate(data)) {
						AppLogger.d(data.get(0).name);
					}
				}
			}

			@Override public void onErrorResponse(VolleyError volleyError) {
				setDepartmentList(null);
				isGetDepartmentRunning = false;
			}
		});
	}

	private long exitTime = 0;

	/**
	 * Back consumed here: an open filter popup is closed through onBackPressed; otherwise a first
	 * press shows the hint, a second within 2000 ms finishes and exits the app. exitTime starts at
	 * 0, so the first press always shows the hint.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (null != mPopupWindow && mPopupWindow.isShowing()) {
				onBackPressed();
			} else if ((System.currentTimeMillis() - exitTime) > 2000) {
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

	/**
	 * The popup is closed before normal back handling, and the host overlay is hidden along with
	 * it.
	 */
	@Override public void onBackPressed() {
		if (null != mPopupWindow && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			showMenuOverlay(false);
		} else {
			super.onBackPressed();
		}
	}

	public void showMenuOverlay(boolean visible) {
		// getParent is non-null only when this screen is embedded in a host activity; standalone
		// there is no overlay to toggle.
		MainTabMenuBottomActivity activity = (MainTabMenuBottomActivity) getParent();
		if (activity != null) {
			activity.showOverlayVisible(visible);
		}
	}

	/**
	 * A local broadcast with action "fresh_doctor_manager" reloads the first page with the
	 * current filters (reloading a later page would append its rows twice).
	 */
	private void registerRefresh() {
		IntentFilter intentFilter = new IntentFilter(AppConstants.FLAG_REFRESH_DOCTOR_MANAGER);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Paired with registerRefresh in onCreate, so the receiver lives exactly as long as the
		// activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	/**
	 * Which panel the popup shows or will show: true for hospitals, false for departments. The
	 * header clicks set it before calling showPopupWindow.
	 */
	boolean showHospital = true;
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			super.onReceive(context, intent);
			// The action is checked again here although the filter already limits delivery to this
			// action.
			if (AppConstants.FLAG_REFRESH_DOCTOR_MANAGER.equals(intent.getAction())) {
				pageIndex = 0;
				getDoctorList(pageIndex, selectedHospitalId, selectedDepId);
			}
		}
	};
}
