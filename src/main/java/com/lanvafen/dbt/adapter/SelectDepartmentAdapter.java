package com.lanvafen.dbt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvafen.dbt.R;
import com.lanvafen.dbt.bean.DepartmentResult;

import java.util.List;

/**
 * 科室列表
 */
public class SelectDepartmentAdapter extends BLTBaseAdapter<DepartmentResult.CategoryInfo> {

    public SelectDepartmentAdapter(Context context, List<DepartmentResult.CategoryInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.select_department_item, null);
        }
        TextView text = ViewHolder.get(convertView, R.id.mText);
        text.setText(list.get(position).name);
        return convertView;
    }
}
