/*
 * Reuses the doctor list from DoctorManagerActivity as a picker. It changes the title and back
 * button, adds an "all doctors" action on the right, and replaces the list's item click so that a
 * choice returns a result. Both kinds of choice call setResult(RESULT_OK) with doctor_id and
 * doctor_name and then finish.
 */
package com.lanvafen.dbt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanvafen.dbt.R;

/**
 * describe：医生筛选页面，复用医生管理页面的列表
 */
public class DoctorFilterActivity extends DoctorManagerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(true);
        setBackgroundColor(getResources().getColor(R.color.app_content_color));
        setNavigationBarTitleText(R.string.doctorfilter);
        setNavigationBarRightText(R.string.doctor_all, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // -1L is sent as the id for the "all" choice, together with the localized "all"
                // label as the name.
                data.putExtra("doctor_id", -1l);
                data.putExtra("doctor_name", getResources().getString(R.string.doctor_all));

                setResult(RESULT_OK, data);
                finish();
            }
        });
        setNavigationBarBack(R.drawable.arrow_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Set after super.onCreate, so it replaces any item-click listener that
        // DoctorManagerActivity attached.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 选择后返回调用的页面，带回医生的id和name
                Intent data = new Intent();
                // The data index is one less than the clicked position; for example, tapping
                // position 1 returns the first doctor in mAdapter's list.
                data.putExtra("doctor_id", mAdapter.getDatas().get(position - 1).id);
                data.putExtra("doctor_name", mAdapter.getDatas().get(position - 1).fullName);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }


}
