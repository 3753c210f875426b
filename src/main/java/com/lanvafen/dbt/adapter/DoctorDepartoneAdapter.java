/*
 * Supplies rows for a list of first-level departments, each row showing one department name. One
 * position at a time can be highlighted with a white background, a visible marker and an accent
 * text colour. Callers swap the data with setData and move the highlight with setSelectItem, and
 * both redraw the list. The highlight is stored as a row index rather than as an item, so it stays
 * on the same index after setData replaces the list.
 */
package com.lanvafen.dbt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvafen.dbt.R;
import com.lanvafen.dbt.bean.DepartmentResult;
import com.lanvafen.dbt.util.StringUtils;

import java.util.List;

/**
 * 一级科室
 * 
 */
public class DoctorDepartoneAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<DepartmentResult.Result> list;
	private Context mContext;
	/**
	 * Starts at -1, so no row matches and nothing is highlighted until setSelectItem is called.
	 */
	private int selected = -1;
	public DoctorDepartoneAdapter(Context context, List<DepartmentResult.Result> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}
	
	public void setData(List<DepartmentResult.Result> data){
		this.list = data;
		this.notifyDataSetChanged();
	}
	
	public List<DepartmentResult.Result> getData(){
		return list;
	}

	/**
	 * Any index is accepted, and one outside 0..getCount()-1 simply leaves every row
	 * unhighlighted.
	 */
	public void setSelectItem(int selectItem) {
		this.selected = selectItem;
		this.notifyDataSetChanged();
	}
	
	public int getSelected(){
		return selected;
	}

	@Override
	public int getCount() {
		// Reports 0 rows whenever StringUtils.isListValidate rejects the list, for example before
		// any data is set.
		return StringUtils.isListValidate(list) ?  list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			convertView = mInflater.inflate(R.layout.doctor_part_one_item,
					null);
			holder.mLayout = (LinearLayout) convertView
					.findViewById(R.id.part_one_layout);
			holder.mTextView = (TextView) convertView
					.findViewById(R.id.part_one_text);
			holder.mMarker = convertView.findViewById(R.id.part_one_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set the background, the marker and the text colour, because a recycled row
		// still carries the styling of the row it showed before.
		if (selected == position) {
			holder.mLayout
					.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder.mMarker.setVisibility(View.VISIBLE);
			holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.color_fb5));
		} else {
			holder.mLayout
					.setBackgroundColor(mContext.getResources().getColor(R.color.color_f0f));
			holder.mMarker.setVisibility(View.INVISIBLE);
			holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		// The name is set on every call, whether the row is new or recycled.
		holder.mTextView.setText(list.get(position).name);
		return convertView;
	}

	static class ViewHolder {
		LinearLayout mLayout;
		TextView mTextView;
		View mMarker;
	}
}
