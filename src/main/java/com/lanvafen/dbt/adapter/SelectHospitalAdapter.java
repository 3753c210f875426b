/*
 * Lists hospitals by name. Unlike the region adapters, its list can be replaced after construction
 * through setDatas.
 */
package com.lanvafen.dbt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvafen.dbt.R;
import com.lanvafen.dbt.bean.HospitalResult;

import java.util.List;

/**
 * 医院列表
 */
public class SelectHospitalAdapter extends BLTBaseAdapter<HospitalResult.Result> {

    public SelectHospitalAdapter(Context context, List<HospitalResult.Result> list) {
        super(context, list);
    }

    /**
     * null表示没有医院
     */
    public void setDatas(List<HospitalResult.Result> list) {
        this.list = list;
        // Makes the attached list view read getCount again and redraw, so it stops showing rows of
        // the old list.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The hospital rows use their own select_hospital_item layout rather than the shared
        // department row.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.select_hospital_item, null);
        }
        TextView name = ViewHolder.get(convertView, R.id.hospital_name);
        // name is a public field of the result, read directly with no getter.
        name.setText(list.get(position).name);
        return convertView;
    }
}
