/*
 * Lists the child areas of the city passed under "city_obj". A tap forwards the province, the city
 * and the chosen child to the hospital screen, under the "_obj" keys that screen reads. Like the
 * city screen, it adds itself to the application's area list before moving on, so the hospital
 * screen can close it.
 */
package com.lanvafen.dbt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanvafen.dbt.AppApplication;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.adapter.SelectCountryAdapter;
import com.lanvafen.dbt.bean.City;
import com.lanvafen.dbt.bean.Country;
import com.lanvafen.dbt.bean.Province;

import java.util.List;

/**
 * 选择县
 */
public class SelectCountryActivity extends AbsBaseActivity{

	private List<Country> child;
	private Province province;
	private City city;
	private ListView mListView;
	private SelectCountryAdapter mAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRdContentView(R.layout.activity_select_job_title);
		setNavigationBarTitleText("县");
		setNavigationBarBack(R.drawable.arrow_back_black, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollToFinishActivity();
			}
		});
		
		mListView = (ListView) findViewById(R.id.mListView);
		Intent intent = getIntent();
		province = (Province) intent.getSerializableExtra("province_obj");
		city = (City) intent.getSerializableExtra("city_obj");
		// Both "province_obj" and "city_obj" must be present. The province is not used on this
		// screen, but it is passed on because the hospital query needs all three ids.
		child = city.getChild();
		
		mAdapter = new SelectCountryAdapter(this, child);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onItemClickListener);
	}
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			AppApplication.getInstance().initAreaList().add(SelectCountryActivity.this);
			Intent intent = new Intent(SelectCountryActivity.this,SelectHospitalActivity.class);
			intent.putExtra("province_obj",province);
			intent.putExtra("city_obj",city);
			// The position indexes child directly, because child is the same list the adapter was
			// built from.
			intent.putExtra("country_obj",child.get(position));
			startActivity(intent);
		}
	};
	
}
