/*
 * Supplies hospital rows for a popup list, each showing the hospital name. The row at the selected
 * index is drawn in an accent colour and the others in black. setData swaps the list and redraws
 * it. setSelectItem only stores the index and does not redraw.
 */
package com.lanvafen.dbt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvafen.dbt.R;
import com.lanvafen.dbt.bean.HospitalResult;
import com.lanvafen.dbt.util.StringUtils;

import java.util.List;

/**
 * 医院adapter
 * 
 */
public class HospitalAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<HospitalResult.Result> mList;
    /**
     * A value of -1 leaves every row in black.
     */
    private int mSelected = -1;

    public HospitalAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public HospitalAdapter(Context context, List<HospitalResult.Result> lists) {
        this(context);
        mList = lists;
    }

    public void setData(List<HospitalResult.Result> lists) {
        mList = lists;
        this.notifyDataSetChanged();
    }

    /**
     * Because no redraw is triggered here, the new highlight appears only the next time the rows
     * are bound, for example after setData or notifyDataSetChanged.
     */
    public void setSelectItem(int selcted) {
        mSelected = selcted;
    }

    @Override
    public int getCount() {

        // A list rejected by StringUtils.isListValidate gives 0 rows.
        return StringUtils.isListValidate(mList) ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {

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
            convertView = inflater.inflate(R.layout.popup_hospital_item, null);
            holder = new ViewHolder();
            holder.mTextView = (TextView) convertView.findViewById(R.id.hospital_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The colour is set on every bind, because recycled rows keep the previous text colour.
        if (mSelected == position) {
            holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.color_fb5));
        } else
            holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.black));
        HospitalResult.Result data = mList.get(position);
        // For a null entry setText is skipped, so the row keeps whatever text its view last
        // showed.
        if (data != null)
            holder.mTextView.setText(data.name);
        return convertView;
    }

    static class ViewHolder {
        TextView mTextView;
    }

}
