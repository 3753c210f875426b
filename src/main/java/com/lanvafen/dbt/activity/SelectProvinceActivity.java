/*
 * Lists provinces and opens the city picker for the one tapped. onCreate reads every stored region
 * row and builds a province list with RegionUtil.toTree. It gives that same list to the adapter
 * and keeps it in tree, so a list position indexes both.
 */
package com.lanvafen.dbt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanvafen.dbt.AppApplication;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.adapter.SelectProvinceAdapter;
import com.lanvafen.dbt.bean.Province;
import com.lanvafen.dbt.db.RegionsIdsMapModel;
import com.lanvafen.dbt.util.RegionUtil;

import java.util.List;

public class SelectProvinceActivity extends AbsBaseActivity {
    private ListView mListView;
    private SelectProvinceAdapter mAdapter;
    private List<Province> tree;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the job-title layout, which provides the mListView this screen looks up.
        setRdContentView(R.layout.activity_select_job_title);
        setNavigationBarTitleText(R.string.select_province);
        setNavigationBarBack(R.drawable.arrow_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
        mListView = (ListView) findViewById(R.id.mListView);
        // Loaded synchronously on the main thread, before the adapter is created, with no loading
        // dialog.
        tree = RegionUtil.toTree(RegionsIdsMapModel.RegionsIdsMapBean.getAllItems());
        mAdapter = new SelectProvinceAdapter(this, tree);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(onItemClickListener);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Adds this screen to the application's area list before starting the city picker;
            // this screen does not finish itself, so it stays on the back stack.
            AppApplication.getInstance().initAreaList().add(SelectProvinceActivity.this);
            Intent intent = new Intent(SelectProvinceActivity.this, SelectCityActivity.class);
            intent.putExtra("province_obj", tree.get(position));
            startActivity(intent);
        }
    };

    long l1,l2,l3;

}
