/*
 * Sends GET and POST requests as GsonObjRequest objects typed by a caller-given class, passes
 * results and errors to an IVolleyListener, and loads network images into views. When an error's
 * message is exactly "401", User is asked to log in again automatically. If that succeeds, the
 * same call is repeated through the singleton; if it fails, the login screen opens in a new task.
 * Image loading goes through one lazily built Volley ImageLoader over BitmapLruCache, and URLs
 * that are empty, the text "null" or not starting with "http" just show the default resource. The
 * request queue is looked up from AppApplication on each call and kept in a field.
 */
package com.lanvafen.dbt.volley;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.lanvafen.dbt.AppApplication;
import com.lanvafen.dbt.account.NewLoginActivity;
import com.lanvafen.dbt.account.User;

import java.util.Map;

public class VolleyUtil {
	private RequestQueue queue;
	private static VolleyUtil mInstance;
	/**
	 * Context from the first getInstance call; later calls with another context do not replace it.
	 * It is used both to look up the queue and to start the login screen.
	 */
	private Context mContext;

	/**
	 * Built on the first image load and reused afterwards, so it keeps the queue it was created
	 * with.
	 */
	private ImageLoader imageLoader;

	private VolleyUtil(Context context) {
		this.mContext = context;
	}

	public static VolleyUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new VolleyUtil(context);
		}
		return mInstance;
	}

	/**
	 * K is only the body type of GsonObjRequest; GET sends a null body and carries params in the
	 * URL instead.
	 */
	public <K, T> void doGsonObjRequestGet(final String url, final Class<T> clz,
			final Map<String, String> params,
			final IVolleyListener<T> volleyListener) {
		queue = AppApplication.getHttpRequestQueue(mContext);
		String newUrl = url;
		if (params != null && !params.isEmpty()) {
			Uri.Builder builder = Uri.parse(url).buildUpon();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				builder.appendQueryParameter(key, value);
			}
			newUrl = builder.toString();
		}
		GsonObjRequest<K, T> gsonObjRequest = new GsonObjRequest<K, T>(
				Request.Method.GET, newUrl, null, clz, new Response.Listener<T>() {
					@Override
					public void onResponse(T response) {
						volleyListener.onResponse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Only an error whose message equals "401" starts re-login; a null error,
						// an empty message or any other message goes straight to the listener.
						if (error != null
								&& !TextUtils.isEmpty(error.getMessage())
								&& error.getMessage().equals("401")) {
							User.getInstance().autoLogin(
									new User.AutoLoginCallback() {
										@Override
										public void onfailure(VolleyError error) {
											// After a failed auto-login the caller's listener gets
											// no callback; the user is sent to the login screen
											// instead.
											gotoLogin();
										}

										@Override
										public void onSuccess() {
											// The retry passes the original url and params, so the
											// query string is rebuilt rather than appended a
											// second time.
											mInstance.doGsonObjRequestGet(url,
													clz, params, volleyListener);
										}
									});

						} else {
							volleyListener.onErrorResponse(error);
						}
					}
				});
		queue.add(gsonObjRequest);
	}

	/**
	 * Posts obj through the GsonObjRequest constructor that takes no method argument, with the
	 * same 401 re-login handling as the GET path; the retry resends the same obj.
	 */
	public <T, K> void doGsonObjRequestPost(final String url, K obj,
			final Class<T> clz, final IVolleyListener<T> volleyListener) {
		queue = AppApplication.getHttpRequestQueue(mContext);
		GsonObjRequest<K, T> gsonObjRequest = new GsonObjRequest<K, T>(url,
				obj, clz, new Response.Listener<T>() {
					@Override
					public void onResponse(T response) {
						volleyListener.onResponse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error != null
								&& !TextUtils.isEmpty(error.getMessage())
								&& error.getMessage().equals("401")) {
							User.getInstance().autoLogin(
									new User.AutoLoginCallback() {
										@Override
										public void onfailure(VolleyError error) {
											gotoLogin();
										}

										@Override
										public void onSuccess() {
											mInstance.doGsonObjRequestPost(url,
													obj, clz, volleyListener);
										}
									});

						} else {
							volleyListener.onErrorResponse(error);
						}
					}
				});
		queue.add(gsonObjRequest);
	}

	private ImageLoader getImageLoader() {
		queue = AppApplication.getHttpRequestQueue(mContext);
		if (imageLoader == null) {
			imageLoader = new ImageLoader(queue, BitmapLruCache.getInstance());
		}
		return imageLoader;
	}

	private ImageLoader.ImageListener getImageListener(ImageView imageView,
			int defaultImageResId, int errorImageResId) {
		return ImageLoader.getImageListener(imageView, defaultImageResId,
				errorImageResId);
	}

	/**
	 * 加载图片 volley 框架
	 * 
	 * @param imageView
	 *            设置图片的控件
	 * @param defaultImageResId
	 *            默认显示的图片
	 * @param errorImageResId
	 *            出现错误显示的图片
	 */
	public void displayImage(String imagUrl, ImageView imageView,
			int defaultImageResId, int errorImageResId) {
		// Both http and https URLs pass the prefix check; relative paths or other schemes show the
		// default image without any request.
		if (TextUtils.isEmpty(imagUrl) || "null".equals(imagUrl)) {
			imageView.setImageResource(defaultImageResId);
		} else {
			if (imagUrl.startsWith("http")) {
				getImageLoader().get(
						imagUrl,
						getImageListener(imageView, defaultImageResId,
								errorImageResId));
			} else {
				imageView.setImageResource(defaultImageResId);
			}
		}

	}

	/***
	 * 加载图片，自定义图片大小
	 * 
	 * @param imagUrl
	 * @param imageView
	 * @param defaultImageResId
	 * @param errorImageResId
	 * @param maxWight
	 * @param maxHeight
	 */
	public void displayImage(String imagUrl, ImageView imageView,
							 int defaultImageResId, int errorImageResId, int maxWight, int maxHeight) {
		if (TextUtils.isEmpty(imagUrl) || "null".equals(imagUrl)) {
			imageView.setImageResource(defaultImageResId);
		} else {
			if (imagUrl.startsWith("http")) {
				getImageLoader().get(
						imagUrl,
						getImageListener(imageView, defaultImageResId,
								errorImageResId), maxWight, maxHeight);
			} else {
				imageView.setImageResource(defaultImageResId);
			}
		}

	}

	/**
	 * 加载图片 volley 框架
	 * 
	 * @param networkImageView
	 *            设置图片的控件
	 * @param defaultImageResId
	 *            默认显示的图片
	 * @param errorImageResId
	 *            出现错误显示的图片
	 */
	public void displayImage(String imageUrl, NetworkImageView networkImageView,
			int defaultImageResId, int errorImageResId) {
		if (TextUtils.isEmpty(imageUrl) || "null".equals(imageUrl)) {
			networkImageView.setImageResource(defaultImageResId);
		} else {
			if (imageUrl.startsWith("http")) {
				// Default and error resources are set before setImageUrl so they apply to the load
				// it starts.
				networkImageView.setDefaultImageResId(defaultImageResId);
				networkImageView.setErrorImageResId(errorImageResId);
				networkImageView.setImageUrl(imageUrl, getImageLoader());
			} else {
				networkImageView.setImageResource(defaultImageResId);
			}
		}
	}

	private void gotoLogin() {
		Intent intent = new Intent(mContext, NewLoginActivity.class);
		// Clears the task's screens and starts the login screen in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		mContext.startActivity(intent);
	}

}
