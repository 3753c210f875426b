/*
 * Shows each Country's name as one text row, reusing the recycled row view when the list passes
 * one in.
 */
package com.lanvafen.dbt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvafen.dbt.R;
import com.lanvafen.dbt.bean.Country;

import java.util.List;

/**
 * 区县列表
 */
public class SelectCountryAdapter extends BLTBaseAdapter<Country> {

    public SelectCountryAdapter(Context context, List<Country> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row here uses one layout, so a recycled view fits as it is and only its text is
        // set again.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.select_department_item, null);
        }
        // This is the same select_department_item layout the province, city and job-title lists
        // inflate.
        TextView text = ViewHolder.get(convertView, R.id.mText);
        text.setText(list.get(position).getName());
        return convertView;
    }
}
