/*
 * Shows the about screen: the app name and version in the title and a text view, plus a row of
 * click handlers that each open one detail screen. The back arrow finishes this activity.
 */
package com.lanvafen.dbt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvafen.dbt.R;

import rd.framework.core.util.android.PhoneInfoUtils;

public class AboutActivity extends AbsBaseActivity {
	private ListView list_about;
	private TextView version;
	private String appName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is added into the content area of the base class, so super.onCreate must run
		// before this line.
		setRdContentView(R.layout.mine_about_copy);
		appName = getResources().getString(R.string.app_name);
		setNavigationBarTitleText("关于" + appName);
		version = (TextView) findViewById(R.id.tv);
		String versionCode = PhoneInfoUtils.getInstance(AboutActivity.this)
				.getAppVersionNum();
		String smallVersion=getResources().getString(R.string.app_version);
		// Joins the pieces with no separators: name "App", code "2.1" and resource text "(beta)"
		// give "AppV2.1(beta)".
		version.setText(appName + "V" + versionCode+smallVersion);
		setNavigationBarBack(R.drawable.arrow_back_black, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Each handler below starts its screen without finishing this one, so Back returns here.
	 */
	public void onGongnengClick(View view) {
		Intent intent = new Intent(this, GongNengActivtiy.class);
		startActivity(intent);
	}

	public void onUserClick(View view) {
		Intent intent = new Intent(this, UserActivity.class);
		startActivity(intent);
	}

	public void onYinsiClick(View view) {
		Intent intent = new Intent(this, YinSiActivity.class);
		startActivity(intent);
	}

	public void onBanquanClick(View view) {
		Intent intent = new Intent(this, BanBenActivity.class);
		startActivity(intent);
	}

	public void onAboutClick(View view) {
		Intent intent = new Intent(this, AboutAsActivity.class);
		startActivity(intent);
	}

	public void onSupportClick(View view) {
		Intent intent = new Intent(this, SupportActivity.class);
		startActivity(intent);
	}
}
