/*
 * Shows one health article in a WebView, lets the user collect or uncollect it, and shares it to
 * WeChat as a web page link. onCreate reads the article id and display extras from the intent. It
 * then shows cached HTML from the local DAO or, when none is stored, fetches the HTML with Volley
 * and caches it. mHandler drives the screen: STATE_ messages switch which of four panes is
 * visible, and messages 0 and 1 send a share once getBitmap's thread has fetched a thumbnail.
 */
package com.lanvafen.dbt.zixun;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.lanvafen.dbt.AppConstants;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.activity.AbsBaseActivity;
import com.lanvafen.dbt.bean.BaseResponse;
import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.util.AndroidUtils;
import com.lanvafen.dbt.util.AppLogger;
import com.lanvafen.dbt.volley.IVolleyListener;
import com.lanvafen.dbt.volley.VolleyUtil;
import com.lanvafen.dbt.zixun.bean.HealthMess;
import com.lanvafen.dbt.zixun.db.dao.DBDeparymentKnowledgeDao;
import com.lanvafen.dbt.zixun.views.SharePopupWindow;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import rd.framework.core.util.android.CheckInternet;

public class HealthMessActivity extends AbsBaseActivity implements
		OnClickListener {
	// 健康资讯
	private WebView wv_show_details;
	/**
	 * This holds cached HTML looked up by id in onCreate; an empty value means the page must be
	 * fetched.
	 */
	String contentDetails = "";

	private LinearLayout ll_collected, network_failed;
	private ImageView iv_collected, iv_share;
	private RelativeLayout network_empty;
	private ProgressBar network_loading;

	private String id;
	private String title;
	private String subtitle;
	private String iamgeUrl;
	/**
	 * The flag starts false and changes only from DAO status 1, a server reply, or a successful
	 * collect or cancel call.
	 */
	private boolean collected;// 当前是否已收藏，与图标一致

	private DBDeparymentKnowledgeDao dbDeparymentKnowledgeDao;
	/**
	 * A new popup is built on each tap of the share icon, and onClick dismisses it before the
	 * share starts.
	 */
	private SharePopupWindow menuWindow;

	private IWXAPI api;
	/**
	 * initWXInfos rebuilds this right before each send, so it carries the current title and
	 * thumbnail.
	 */
	private WXMediaMessage msg;
	/**
	 * The worker thread in getBitmap writes this and initWXInfos reads it on the main thread; it
	 * stays null until a download succeeds.
	 */
	private Bitmap thumbBmp;
	private static final int THUMB_SIZE = 150;

	/**
	 * The handler is created on the main thread, so handleMessage runs there and the download
	 * thread can hand the share back to the UI. Cases 0 and 1 share this switch with the STATE_
	 * constants, so those constants must differ from 0 and 1, or the duplicate case labels would
	 * not compile.
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 分享到微信会话
				sendWXSession(0);
				break;
			case 1:
				// 分享到微信朋友圈
				sendWXSession(1);
				break;
			// Each STATE_ branch shows one pane and hides the other three, so only one of spinner,
			// error, empty or page is visible.
			case AppConstants.STATE_ERROR:// 网络请求失败
				network_loading.setVisibility(View.GONE);
				network_failed.setVisibility(View.VISIBLE);
				network_empty.setVisibility(View.GONE);
				wv_show_details.setVisibility(View.GONE);
				break;
			case AppConstants.STATE_EMPTY:// 网络请求详情为空
				network_loading.setVisibility(View.GONE);
				network_failed.setVisibility(View.GONE);
				network_empty.setVisibility(View.VISIBLE);
				wv_show_details.setVisibility(View.GONE);
				break;
			case AppConstants.STATE_SUCCESSED:// 网络请求详情有数据
				network_loading.setVisibility(View.GONE);
				network_failed.setVisibility(View.GONE);
				network_empty.setVisibility(View.GONE);
				wv_show_details.setVisibility(View.VISIBLE);
				break;
			// STATE_UNLOAD is drawn the same as loading, with only the spinner visible.
			case AppConstants.STATE_UNLOAD:
			case AppConstants.STATE_LOADING:
				network_loading.setVisibility(View.VISIBLE);
				network_failed.setVisibility(View.GONE);
				network_empty.setVisibility(View.GONE);
				wv_show_details.setVisibility(View.GONE);
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 强制为竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setRdContentView(R.layout.healthmess);

		setNavigationBarTitleText("资讯详情");

		wv_show_details = (WebView) findViewById(R.id.show_details);
		ll_collected = (LinearLayout) findViewById(R.id.ll_collected);
		iv_collected = (ImageView) findViewById(R.id.iv_collected);
		network_loading = (ProgressBar) findViewById(R.id.network_loading);
		network_failed = (LinearLayout) findViewById(R.id.network_error);
		network_empty = (RelativeLayout) findViewById(R.id.network_empty);

		iv_share = (ImageView) findViewById(R.id.iv_share);

		// The error pane doubles as a retry button.
		network_failed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reConnect();
			}
		});

		final LinearLayout ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

		iv_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup receives this activity as its click listener, so its share buttons
				// arrive in onClick.
				menuWindow = new SharePopupWindow(HealthMessActivity.this,
						HealthMessActivity.this);
				menuWindow.showAtLocation(wv_show_details, Gravity.BOTTOM
						| Gravity.CENTER, 0, 0);

			}
		});
		// This runs before any share can be triggered, because sendWXSession depends on api.
		regToWx();
		title = getIntent().getStringExtra("title");
		subtitle = getIntent().getStringExtra("subtitle");
		iamgeUrl = getIntent().getStringExtra("iamgeUrl");

		// Articles opened from a banner hide the bottom bar, and all others show it.
		boolean from_banner = getIntent().getBooleanExtra("from_banner", false);
		if (from_banner) {
			ll_bottom.setVisibility(View.GONE);
		} else {
			ll_bottom.setVisibility(View.VISIBLE);
		}

		// Articles opened from the collection list hide the share icon.
		boolean from_collection = getIntent().getBooleanExtra(
				"from_collection", false);
		if (from_collection) {
			iv_share.setVisibility(View.GONE);
		} else {
			iv_share.setVisibility(View.VISIBLE);
		}
		id = getIntent().getStringExtra("id");

		// The DAO must exist before getContentDetailsById below and before any collect reply
		// writes to it.
		dbDeparymentKnowledgeDao = new DBDeparymentKnowledgeDao(this);

		setNavigationBarBack(R.drawable.arrow_back_black, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		contentDetails = dbDeparymentKnowledgeDao
				.getContentDetailsById(id);

		// The icon starts as not collected. The cached status or the network reply replaces it
		// later.
		iv_collected.setImageResource(R.drawable.details_collection_no);

		// There are three outcomes. Cached HTML is shown at once. With no cache and a connection,
		// a fetch starts behind the spinner. With no cache and no connection, the retry pane is
		// shown.
		if (TextUtils.isEmpty(contentDetails)) {
			if (CheckInternet.checkInternet(this)) {
				// 显示加载框
				mHandler.sendEmptyMessage(AppConstants.STATE_LOADING);
				requestDetailsFromNet();
			} else {
				// 显示网络请求错误界面
				mHandler.sendEmptyMessage(AppConstants.STATE_ERROR);
			}
		} else {
			// Only status 1 counts as collected, so any other stored value, e.g. 0, leaves the
			// flag false.
			int status = dbDeparymentKnowledgeDao.getStatusById(id);
			collected = status == 1;

			// With a null base URL, relative links in the HTML resolve against about:blank.
			wv_show_details.loadDataWithBaseURL(null, contentDetails,
					"text/html", "UTF-8", null);
			mHandler.sendEmptyMessage(AppConstants.STATE_SUCCESSED);

			iv_collected
					.setImageResource(status == 1 ? R.drawable.details_collection_yes
							: R.drawable.details_collection_no);

		}

		ll_collected.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles from the last known status (the article may have no local row, e.g.
				// opened from the collection list).
				if (collected) {
					// 取消收藏
					cancelCollection();
				} else {
					// 收藏
					okCollect();
				}

			}
		});

	}

	/**
	 * 重新检查网络并请求详情
	 */
	public void reConnect() {
		// Taps made while offline only show a toast and leave the error pane in place.
		if (CheckInternet.checkInternet(HealthMessActivity.this)) {
			// 显示加载框
			mHandler.sendEmptyMessage(AppConstants.STATE_LOADING);
			requestDetailsFromNet();
		} else {
			AndroidUtils.showToast(HealthMessActivity.this, "请先检查网络");
		}
	}

	/**
	 * Sends id to the collect endpoint. Only reply code "0" writes status 1 to the DAO, sets
	 * collected and swaps the icon. Any other code shows the server's message, and a transport
	 * error changes nothing. Without a configured endpoint, only a log line is written.
	 */
	private void okCollect() {
		PublicUrls.UrlBean urlBean = PublicUrls.UrlBean.getItem(AppConstants.CODE_ZIXUN_COLLECT);
		if (urlBean != null) {
			String url = urlBean.url;
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);

			VolleyUtil.getInstance(this).doGsonObjRequestGet(url,
					BaseResponse.class, map, new IVolleyListener<BaseResponse>() {

						@Override
						public void onResponse(BaseResponse response) {

							// The comparison is case-insensitive, and a null code falls into the
							// else branch.
							if ("0".equalsIgnoreCase(response.code)) {
								dbDeparymentKnowledgeDao.updateStatusById(id,
										1);
								collected = true;
								iv_collected
										.setImageResource(R.drawable.details_collection_yes);
								AndroidUtils.showToast(HealthMessActivity.this,
										"收藏成功");

							} else {
								AndroidUtils.showToast(HealthMessActivity.this,
										response.message);
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});
		} else {
			AppLogger.e("CODE_ZIXUN_COLLECT is null !");
		}

	}

	/**
	 * Works like okCollect against the cancel endpoint, but a success writes status 0 and clears
	 * collected.
	 */
	private void cancelCollection() {
		PublicUrls.UrlBean urlBean = PublicUrls.UrlBean.getItem(AppConstants.CODE_ZIXUN_CANCELCOLLECT);
		if (urlBean != null) {
			String url = urlBean.url;
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			VolleyUtil.getInstance(this).doGsonObjRequestGet(url,
					BaseResponse.class, map, new IVolleyListener<BaseResponse>() {

						@Override
						public void onResponse(BaseResponse response) {
							if ("0".equalsIgnoreCase(response.code)) {
								dbDeparymentKnowledgeDao.updateStatusById(id,
										0);
								collected = false;
								iv_collected
										.setImageResource(R.drawable.details_collection_no);
								AndroidUtils.showToast(HealthMessActivity.this,
										"取消收藏成功");

							} else {
								AndroidUtils.showToast(HealthMessActivity.this,
										response.message);
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});
		} else {
			AppLogger.e("CODE_ZIXUN_COLLECT is null !");
		}

	}

	/**
	 * 注册到微信
	 */
	private void regToWx() {
		api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", false);
		api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
	}

	// 1A003健康知识通过id获取页面
	public void requestDetailsFromNet() {
		// Fetches the article HTML for id. With code "0" and non-empty content, it caches and
		// shows the HTML and stores the reply's collect state in both the flag and the DAO as 1 or
		// 0. Empty content shows the empty pane, and other codes or a Volley error show the retry
		// pane. Without a configured endpoint nothing is sent, and the spinner the caller showed
		// stays up.
		PublicUrls.UrlBean urlBean = PublicUrls.UrlBean.getItem(AppConstants.CODE_ZIXUN_GETINFOHTMLBYID);
		if (urlBean != null) {
			String url = urlBean.url;
			Map<String, String> map = new HashMap<String, String>();
			map.clear();
			map.put("id", id);
			AppLogger.e("资讯的id====" + id);
			VolleyUtil.getInstance(this).doGsonObjRequestGet(url,
					HealthMess.class, map, new IVolleyListener<HealthMess>() {

						@Override
						public void onResponse(HealthMess response) {
							if ("0".equalsIgnoreCase(response.code)) {
								String content = response.data.content;
								if (TextUtils.isEmpty(content)) {
									// 空界面提示
									mHandler.sendEmptyMessage(AppConstants.STATE_EMPTY);
								} else {
									// The content argument comes first, then id. Once cached, the
									// next visit to the same id skips the network in onCreate.
									dbDeparymentKnowledgeDao.saveContentDetailsById(
											content, id);

									wv_show_details.loadDataWithBaseURL(null, content,
											"text/html", "UTF-8", null);
									mHandler.sendEmptyMessage(AppConstants.STATE_SUCCESSED);

									iv_collected
											.setImageResource(response.data.collect ? R.drawable.details_collection_yes
													: R.drawable.details_collection_no);

									// The server's collect state overrides any locally stored
									// status.
									collected = response.data.collect;
									dbDeparymentKnowledgeDao
											.updateStatusById(
													id,
													response.data.collect ? 1
															: 0);
								}
							} else {
								AppLogger.e("code==" + response.code
										+ "message==" + response.message);
								// 请求失败界面提示
								mHandler.sendEmptyMessage(AppConstants.STATE_ERROR);

							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							// 请求失败界面提示
							mHandler.sendEmptyMessage(AppConstants.STATE_ERROR);
						}
					});
		} else {
			AppLogger.e("CODE_ZIXUN_GETINFOHTMLBYID is null!");
		}

	}

	/**
	 * 图标点击事件
	 */
	@Override
	public void onClick(View v) {
		// ll_weixin sends flag 0 for a chat session and ll_weixin_friends sends flag 1 for the
		// timeline, while other ids are ignored. menuWindow is set here because these buttons
		// exist only after the share icon tap created the popup.
		switch (v.getId()) {
		case R.id.ll_weixin:
			menuWindow.dismiss();
			getBitmap(0);
			break;
		case R.id.ll_weixin_friends:
			menuWindow.dismiss();
			getBitmap(1);
			break;
		default:
			break;
		}
	}

	/**
	 * 发送微信分享信息
	 */
	private void sendWXSession(int flag) {
		// This runs on the main thread after the download, so msg picks up the thumbnail that
		// getBitmap just stored.
		initWXInfos();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Flag 0 picks the chat scene, and any other value, including 1, picks the timeline.
		if (flag == 0) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		api.sendReq(req);
	}

	/**
	 * The image is downloaded on a worker thread because Android forbids network I/O on the main
	 * thread. It is scaled to 150x150, and then the flag (0 or 1) is posted so the share is sent
	 * on the main thread. If the address is missing, the download fails or the content is no
	 * image, the flag is still posted and the share keeps the thumbnail it has (see initWXInfos).
	 */
	private void getBitmap(final int flag) {
		new Thread() {
			public void run() {
				super.run();
				URL url;
				try {
					url = new URL(iamgeUrl);
					InputStream in = url.openStream();
					Bitmap bmp = BitmapFactory.decodeStream(in);
					in.close();
					if (bmp != null) {
						thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
								THUMB_SIZE, true);
						// A picture that is already 150x150 comes back as the same bitmap.
						if (thumbBmp != bmp) {
							bmp.recycle();
						}
					}

					mHandler.sendEmptyMessage(flag);

				} catch (MalformedURLException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(flag);
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(flag);
				}
			};
		}.start();
	}

	private void initWXInfos() {
		WXWebpageObject webpage = new WXWebpageObject();
		// The shared link comes from id alone, e.g. id 42 gives a path ending in /42.htm.
		String url = "http://news.example/app-deputy/news/detail/" + id
				+ ".htm";
		webpage.webpageUrl = url;
		msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = subtitle;
		// Without a downloaded thumbnail, the bundled default image is encoded instead.
		if (thumbBmp == null) {
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.knowledge_default);
			msg.thumbData = Util.bmpToByteArray(bmp, true);
		} else {
			msg.thumbData = Util.bmpToByteArray(thumbBmp, false);
		}

	}

	/**
	 * Appends the current time in milliseconds to the type, e.g. "webpage" at time 1234 gives
	 * "webpage1234", and a null type gives the digits alone. Two calls in the same millisecond
	 * produce the same string.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
