/*
 * Checks whether the server offers a newer app build and offers to download it. startCheckVersion
 * reads the installed versionName and sends a GET to versionUrl with params through VolleyUtil. On
 * success the callback copies the server version, package URL, release note and description into
 * fields, then calls checkVersionAlert. That method either shows a dialog whose confirm button
 * starts AppUpdateService, or shows an optional toast. The optional loading dialog is shown before
 * the request and dismissed in both callbacks.
 */
package com.lanvafen.dbt.appversion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.volley.VolleyError;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.util.AndroidUtils;
import com.lanvafen.dbt.util.AppLogger;
import com.lanvafen.dbt.volley.IVolleyListener;
import com.lanvafen.dbt.volley.VolleyUtil;
import com.lanvafen.dbt.widgets.CommonDialog;

import java.util.Map;

public class AppVersionCheckTool {
	private Activity mContext;
	private String versionUrl = "";
	private String apkUrl = "";
	private boolean isShowTip = false;
	private int notifyIcon;
	private String serverVersion;
	private String localVersion;
	private String releaseNote;
	private String description;
	private Map<String, String> params;
	protected Dialog mLoadingDialog;
	private boolean isShowLoadingDialog;
	
	/**
	 * Leaves isShowLoadingDialog false, so this form never shows a loading dialog.
	 */
	public AppVersionCheckTool(Activity context,String url,Map<String, String> params,int notiftyIcon,boolean isShow)
	{
		this.mContext = context;
		this.versionUrl = url;
		notifyIcon = notiftyIcon;
		this.isShowTip = isShow;
		this.params = params;
	}
	
	public AppVersionCheckTool(Activity context,String url,Map<String, String> params,int notiftyIcon,boolean isShowLoadingDialog,boolean isShow)
	{
		this.mContext = context;
		this.versionUrl = url;
		notifyIcon = notiftyIcon;
		this.isShowTip = isShow;
		this.params = params;
		this.isShowLoadingDialog = isShowLoadingDialog;
	}
	
	public void startCheckVersion()
	{
		if(isShowLoadingDialog){
			mLoadingDialog = AndroidUtils.showLoading(mContext, mLoadingDialog);
		}
		// If reading the package info throws, the exception is only printed and no request is
		// sent.
		try {
			localVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
			checkVersionInBackground();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void checkVersionInBackground()
	{
		VolleyUtil.getInstance(mContext).doGsonObjRequestGet(versionUrl, AppVersionBean.class, params, new IVolleyListener<AppVersionBean>() {
			
			@Override
			public void onResponse(AppVersionBean response) {
				if(isShowLoadingDialog){
					AndroidUtils.dismissDialog(mLoadingDialog);
				}
				// Only code "0" counts as success; a success whose data is null does nothing.
				if("0".equals(response.code)){
					if(response.data!=null){
						serverVersion = response.data.version;
						apkUrl = response.data.packageUrl;
						releaseNote = response.data.releaseNote;
						description = response.data.description;
						checkVersionAlert();
					}
				}else{
					AppLogger.e("获取版本更新信息失败,code=="+response.code+"--msg=="+response.message);
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				if(isShowLoadingDialog){
					AndroidUtils.dismissDialog(mLoadingDialog);
				}
			}
		});
	}
	
	private void checkVersionAlert(){
		
		try{
			// Versions compare as decimal numbers: local "1.2" against server "1.10" gives 1.2 <
			// 1.1, which is false, so no update is offered. A three-part name such as "1.2.3"
			// throws NumberFormatException, which is only logged.
			if (Double.parseDouble(localVersion) < Double.parseDouble(serverVersion)) {
				final CommonDialog dialog = new CommonDialog(mContext);
				dialog.setTittle(releaseNote);
				dialog.addNegativeButton(mContext.getString(R.string.update_cancle), null);
				dialog.addPositiveButton(mContext.getString(R.string.update_confirm), new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// The service gets the app name resource id, the notification icon, the
						// stored APK URL and the launching activity's simple class name as extras.
						Intent updateIntent = new Intent(mContext, AppUpdateService.class);
						updateIntent.putExtra("titleId", R.string.app_name);
						updateIntent.putExtra("icon", notifyIcon);
						updateIntent.putExtra("apkUrl", apkUrl);
						updateIntent.putExtra("class", mContext.getClass().getSimpleName());
						mContext.startService(updateIntent);
						AndroidUtils.showToast(mContext, "开始下载");
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				if (isShowTip) {
					AndroidUtils.showToast(mContext, "当前已经是最新版本");
				}
			}
		}
		catch (NumberFormatException ex) {
			AppLogger.e("版本号格式化错误,serverVersion=="+serverVersion);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Opens the system uninstall screen for the given context's own package through ACTION_DELETE.
	 */
	public void DeleteApk(Context context) {
		Uri packageURI = Uri.parse("package:" + context.getPackageName());
		Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
		context.startActivity(intent);
	}
}
