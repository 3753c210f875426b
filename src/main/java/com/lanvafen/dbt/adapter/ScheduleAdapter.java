/*
 * Shows a doctor's weekly visiting schedule as exactly seven rows, one per weekday, labelled from
 * the weeks string array. Each row shows or hides three slot images, morning, afternoon and night,
 * based on the dateType of the visit entry at the same index. The visit list arrives through
 * setData. Until then the rows show only their day labels.
 */
package com.lanvafen.dbt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvafen.dbt.R;
import com.lanvafen.dbt.bean.DoctorInfoResult;
import com.lanvafen.dbt.util.StringUtils;

import java.util.List;

public class ScheduleAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private String[] weeks;
	private List<DoctorInfoResult.DoctorVisitInfo> mList;

	public ScheduleAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// The array is read once here and indexed by row position, so it needs at least seven
		// entries.
		weeks = mContext.getResources().getStringArray(R.array.weeks);
	}

	public void setData(List<DoctorInfoResult.DoctorVisitInfo> data) {
		this.mList = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count is fixed and does not depend on mList, so the seven day rows exist even before
		// any data arrives.
		return 7;
	}

	@Override
	public Object getItem(int position) {
		// Reads mList directly, so it needs setData to have supplied a list with an entry at this
		// position.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.schedule_item, null);
			holder.mWeek = (TextView) convertView.findViewById(R.id.week);
			holder.morning = (ImageView) convertView.findViewById(R.id.morning);
			holder.afternoon = (ImageView) convertView
					.findViewById(R.id.afternoon);
			holder.night = (ImageView) convertView.findViewById(R.id.night);
			holder.bottom_line = convertView.findViewById(R.id.bottom_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mWeek.setText(weeks[position]);
		// Only the last row hides its divider. The else branch restores it on recycled views.
		if (position == getCount() - 1) {
			holder.bottom_line.setVisibility(View.GONE);
		} else {
			holder.bottom_line.setVisibility(View.VISIBLE);
		}

		// The list is read by position, so it needs an entry at every position from 0 to 6. An
		// entry counts only for its own day: weekDay "1" matches position 0 and "7" matches
		// position 6. A day without one shows no marks.
		if (StringUtils.isListValidate(mList)) {
			DoctorInfoResult.DoctorVisitInfo info = mList.get(position);
			if (info != null
					&& info.weekDay.equals(String.valueOf(position + 1))) {
				showDayType(info.dateType, holder);
			} else {
				showDayType("", holder);
			}
		}
		return convertView;
	}

	/**
	 * Each slot depends on whether dateType contains its digit anywhere. For example, "13" shows
	 * morning and night and hides afternoon, while "" hides all three. A null dateType is not
	 * accepted.
	 */
	public void showDayType(String dateType, ViewHolder holder) {
		if (dateType.contains("1")) {
			holder.morning.setVisibility(View.VISIBLE);
		} else {
			holder.morning.setVisibility(View.INVISIBLE);
		}
		if (dateType.contains("2")) {
			holder.afternoon.setVisibility(View.VISIBLE);
		} else {
			holder.afternoon.setVisibility(View.INVISIBLE);
		}
		if (dateType.contains("3")) {
			holder.night.setVisibility(View.VISIBLE);
		} else {
			holder.night.setVisibility(View.INVISIBLE);
		}
	}

	static class ViewHolder {
		TextView mWeek;
		ImageView morning;
		ImageView afternoon;
		ImageView night;
		View bottom_line;
	}
}
