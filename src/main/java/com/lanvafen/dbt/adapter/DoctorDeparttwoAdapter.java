/*
 * Supplies rows for a list of second-level department categories, each showing one name. The
 * selected position is drawn in an accent colour and the others in black. Like the first-level
 * adapter, it keeps the selection as an index and redraws after setSelectItem or setData.
 */
package com.lanvafen.dbt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvafen.dbt.R;
import com.lanvafen.dbt.bean.DepartmentResult;
import com.lanvafen.dbt.util.StringUtils;

import java.util.List;

/**
 * 二级科室
 * 
 */
public class DoctorDeparttwoAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<DepartmentResult.CategoryInfo> list;
	/**
	 * A value of -1 means no row is highlighted, since row positions start at 0.
	 */
	private int mSelected =-1;
	
	public DoctorDeparttwoAdapter(Context context,List<DepartmentResult.CategoryInfo> list){
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.list = list;
	}
	
	public void setSelectItem(int selected){
		this.mSelected = selected;
		this.notifyDataSetChanged();
	}
	
	public void setData(List<DepartmentResult.CategoryInfo> list){
		this.list = list;
		this.notifyDataSetChanged();
	}
	
	public List<DepartmentResult.CategoryInfo> getData(){
		return list;
	}

	@Override
	public int getCount() {
		// If StringUtils.isListValidate rejects the list, the count is 0 and getView is never
		// asked for a row.
		return StringUtils.isListValidate(list) ? list.size() :0;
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
		if(convertView==null){
			// The layout is inflated only when there is no recycled view. The holder keeps the
			// TextView so later calls skip findViewById.
			convertView = mInflater.inflate(R.layout.doctor_part_two_item, null);
			holder = new ViewHolder();
			holder.mTextView = (TextView) convertView.findViewById(R.id.part_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Both colours are set explicitly, so a recycled row that was highlighted before goes back
		// to black.
		if(mSelected == position){
			holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.color_fb5));
		}else{
			holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		
		holder.mTextView.setText(list.get(position).name);
		return convertView;
	}
	
	static class ViewHolder{
		TextView mTextView;
	}
}
