/*
 * This is the first step of an area picker. It lists the cities of the province passed under
 * "province_obj". On a tap it adds itself to the application's area list and opens the county
 * screen with both the province and the chosen city. The shared list lets the hospital screen at
 * the end of the chain finish every screen opened along the way.
 */
package com.lanvafen.dbt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanvafen.dbt.AppApplication;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.adapter.SelectCityAdapter;
import com.lanvafen.dbt.bean.City;
import com.lanvafen.dbt.bean.Province;

import java.util.List;

/**
 * 选择市
 */
public class SelectCityActivity extends AbsBaseActivity{

	private List<City> child;
	private Province province;//省级
	private ListView mListView;
	private SelectCityAdapter mAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_select_job_title);
		setNavigationBarBack(R.drawable.arrow_back_black, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollToFinishActivity();
			}
		});
		setNavigationBarTitleText("市");

		province = (Province) getIntent().getSerializableExtra("province_obj");

		mListView = (ListView) findViewById(R.id.mListView);
		child = province.getChild();
		mAdapter = new SelectCityAdapter(this, child);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onItemClickListener);
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			// It is added before the next screen starts, so it is already in the list when the
			// hospital screen finishes the whole chain.
			AppApplication.getInstance().initAreaList().add(SelectCityActivity.this);
			Intent intent = new Intent(SelectCityActivity.this, SelectCountryActivity.class);
			intent.putExtra("province_obj",province);
			intent.putExtra("city_obj",child.get(position));
			startActivity(intent);
		}
	};
}
