/*
 * Builds a row view that shows a weekday label and three time-slot marks, inflating schedule_item
 * once as its only child. A dateType string such as "1,3" chooses which marks are visible, and a
 * bottom divider can be hidden for the last row.
 */
package com.lanvafen.dbt.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvafen.dbt.R;
import com.lanvafen.dbt.bean.DoctorInfoResult;

public class ItemScheduleTimeView extends RelativeLayout {
	// 星期几
	private TextView mWeek;
	// 上午 早上
	private ImageView mMorning;
	// 下午
	private ImageView mAfternoon;
	// 晚上
	private ImageView mNight;
	// week
	private String[] week = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	private LayoutInflater mLayoutInflater;
	private View view;
	private View mBottomLine;

	public ItemScheduleTimeView(Context context) {
		this(context, null);
	}

	public ItemScheduleTimeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ItemScheduleTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mLayoutInflater = LayoutInflater.from(context);
		initView();
	}

	private void initView() {
		if (view == null) {
			// Inflated with a null parent, so the root's layout_ attributes from the XML are not
			// applied.
			view = mLayoutInflater.inflate(R.layout.schedule_item, null);
			mWeek = (TextView) view.findViewById(R.id.week);
			mMorning = (ImageView) view.findViewById(R.id.morning);
			mAfternoon = (ImageView) view.findViewById(R.id.afternoon);
			mNight = (ImageView) view.findViewById(R.id.night);
			mBottomLine = view.findViewById(R.id.bottom_line);
			// Clearing first keeps the inflated row as the only child.
			this.removeAllViews();
			addView(view);
		}
	}

	/**
	 * Positions 0 to 6 map to 周一 through 周日; any other value throws
	 * ArrayIndexOutOfBoundsException, and mDoctorVisitInfo must not be null.
	 */
	public void setWeekdayByPosition(int position, DoctorInfoResult.DoctorVisitInfo mDoctorVisitInfo) {
		mWeek.setText(week[position]);
		String dateType = mDoctorVisitInfo.dateType;
		setCheckedOrNot(dateType);
	}

	public void setWeekdayByPosition(int position) {
		mWeek.setText(week[position]);
	}

	/**
	 * 设置各个时间段是否显示
	 * @param dateType
	 */
	private void setCheckedOrNot(String dateType) {
		/**
		 * dateType 1 上午 2 下午 3 晚上，多个时间段用逗号分隔，长度为5时全部显示
		 */
		if (TextUtils.isEmpty(dateType))
			return;
		int length = dateType.length();
		// Cases go by length alone. "1,3" has length 3 and shows morning and night, any length-5
		// string shows all three marks, and other lengths or unmatched texts leave the marks as
		// they were.
		switch (length) {
		case 1:
			if ("1".equals(dateType)) {
				setVisibleOrGone(true, false, false);
			} else if ("2".equals(dateType)) {
				setVisibleOrGone(false, true, false);
			} else if ("3".equals(dateType)) {
				setVisibleOrGone(false, false, true);
			}
			break;
		case 3:
			{
				if ("1,2".equals(dateType)) {
					setVisibleOrGone(true, true, false);
				} else if ("1,3".equals(dateType)) {
					setVisibleOrGone(true, false, true);
				} else if ("2,3".equals(dateType)) {
					setVisibleOrGone(false, true, true);
				}
				break;
			}
		case 5:
			setVisibleOrGone(true, true, true);
			break;
		}
	}

	private void setVisibleOrGone(boolean mor, boolean aft, boolean nig) {
		// INVISIBLE keeps each hidden mark's space, so the remaining marks stay in place.
		mMorning.setVisibility(mor ? VISIBLE : INVISIBLE);
		mAfternoon.setVisibility(aft ? VISIBLE : INVISIBLE);
		mNight.setVisibility(nig ? VISIBLE : INVISIBLE);
	}

	public void setBottomLineGone(boolean isGone) {
		// GONE removes the line together with its space.
		mBottomLine.setVisibility(isGone ? View.GONE : View.VISIBLE);
	}

}
