/*
 * Lists job titles by name. It is built empty, filled through setDatas, and it returns its current
 * list through getDatas.
 */
package com.lanvafen.dbt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvafen.dbt.R;
import com.lanvafen.dbt.db.DictDatasModel;

import java.util.List;

/**
 * 职称列表
 */
public class SelectJobTitleAdapter extends BLTBaseAdapter<DictDatasModel.DictDatasModelBean> {

    public SelectJobTitleAdapter(Context context) {
        // It starts with a null list, so it shows zero rows until setDatas is called.
        super(context, null);
    }

    public void setDatas(List<DictDatasModel.DictDatasModelBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * This returns the same list object the adapter reads, so a change to it appears only after
     * notifyDataSetChanged.
     */
    public List<DictDatasModel.DictDatasModelBean> getDatas() {
        return list;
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
