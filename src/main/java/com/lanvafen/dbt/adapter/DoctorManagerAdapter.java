/*
 * Supplies doctor rows, each with a network avatar, name, hospital, department and job title. The
 * department and job title are not read from the item itself. They are looked up in DictDatasModel
 * by dictionary type and by the item's deptId or jobId. A missing lookup leaves the field blank.
 * Data is replaced with setData or appended with addData, and both redraw the list.
 */
package com.lanvafen.dbt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvafen.dbt.AppApplication;
import com.lanvafen.dbt.AppConstants;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.bean.DoctorListResult;
import com.lanvafen.dbt.db.DictDatasModel;
import com.lanvafen.dbt.util.StringUtils;
import com.lanvafen.dbt.widgets.BLTNetImageView;

import java.util.List;

public class DoctorManagerAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<DoctorListResult.DoctorListInfo> datas;

	/**
	 * Leaves datas null, so addData cannot be used until setData or the two-argument constructor
	 * supplies a list.
	 */
	public DoctorManagerAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	public DoctorManagerAdapter(Context context,
			List<DoctorListResult.DoctorListInfo> lists) {
		this(context);
		this.datas = lists;
	}

	public void setData(List<DoctorListResult.DoctorListInfo> lists) {
		this.datas = lists;
		notifyDataSetChanged();
	}

	/**
	 * Appends straight into the list held by the adapter, which is the same list the caller passed
	 * in, so the caller's list grows as well.
	 */
	public void addData(List<DoctorListResult.DoctorListInfo> data) {
		this.datas.addAll(data);
		notifyDataSetChanged();
	}

	public List<DoctorListResult.DoctorListInfo> getDatas() {
		return this.datas;
	}

	private Context mContext;

	@Override
	public int getCount() {
		// Falls back to 0 rows when StringUtils.isListValidate rejects datas, such as while it is
		// still null.
		return StringUtils.isListValidate(datas) ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.doctor_manager_item, null);
			holder.mImage = (BLTNetImageView) convertView
					.findViewById(R.id.header);
			holder.mTextDoctor = (TextView) convertView
					.findViewById(R.id.doctor_name);
			holder.mTextDepartment = (TextView) convertView
					.findViewById(R.id.department_name);
			holder.mTextHospital = (TextView) convertView
					.findViewById(R.id.hospital_name);
			holder.mJobTitle = (TextView) convertView
					.findViewById(R.id.job_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DoctorListResult.DoctorListInfo data = datas.get(position);

		// The fallback images are set before the URL, so the placeholder shows while the image
		// loads and also if loading fails.
		holder.mImage.setErrorImageResId(R.drawable.header_default);
		holder.mImage.setDefaultImageResId(R.drawable.header_default);
		holder.mImage.setImageUrl(data.headImage, AppApplication.getImageLoader(mContext));
		holder.mTextDoctor.setText(data.fullName);
		holder.mTextHospital.setText(data.hospitalName);

		// The strings default to empty, so a dictionary miss clears any text left over from a
		// recycled row.
		String deptname = "";
		String jobTitle = "";
		if (data != null) {
			// dictionary type 2: department, type 4: job title
			DictDatasModel.DictDatasModelBean deptModel = DictDatasModel.DictDatasModelBean
					.getItem(AppConstants.TYPE_DIC_DEPARTMENT, String.valueOf(data.deptId));
			DictDatasModel.DictDatasModelBean jobTitleModel = DictDatasModel.DictDatasModelBean
					.getItem(AppConstants.TYPE_DIC_JOB_TITLE, String.valueOf(data.jobId));
			if (deptModel != null) {
				deptname = deptModel.name;
			}
			if (jobTitleModel != null) {
				jobTitle = jobTitleModel.name;
			}
		}
		setTextView(holder.mTextDepartment, deptname);
		setTextView(holder.mJobTitle, jobTitle);
		return convertView;
	}

	/**
	 * Null or empty content, as judged by StringUtils.isNullOrEmpty, becomes an empty string
	 * rather than being passed on. The method is protected so subclasses can change how these
	 * fields are filled.
	 */
	protected void setTextView(TextView textView, String content) {
		if (StringUtils.isNullOrEmpty(content)) {
			textView.setText("");
		} else {
			textView.setText(content);
		}
	}

	static class ViewHolder {
		TextView mTextDoctor;
		TextView mTextDepartment;
		TextView mTextHospital;
		TextView mJobTitle;
		BLTNetImageView mImage;
	}
}
