/*
 * Sends typed GsonObjRequest GET and POST calls, forwards results and errors to an
 * IVolleyListener, and loads network images; it differs from the first utility in how GET
 * parameters travel. Here GET always appends "?" and the text built by
 * HttpRequest.joinParasWithEncodedValue from params, and also hands params to GsonObjRequest. An
 * error whose message is exactly "401" makes User try an automatic login. Success repeats the same
 * call through the singleton, and failure opens the login screen in a new task. Images use one
 * lazily built ImageLoader over BitmapLruCache, with the default resource shown for empty, "null"
 * or non-http URLs.
 */
package com.lanvafen.dbt.volley;

import android.content.Context;
import android.content.Intent;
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

import rd.framework.core.http.HttpRequest;

public class VolleyUtil2 {
    private RequestQueue queue;
    /**
     * Single instance, also used by the 401 retry callbacks to resend a request.
     */
    private static VolleyUtil2 mInstance;
    /**
     * Kept from the first getInstance call only; it serves the queue lookup, the HttpRequest
     * helper and starting the login screen.
     */
    private Context mContext;

    private ImageLoader imageLoader;

    private String tempUrl = "";

    private VolleyUtil2(Context context) {
        this.mContext = context;
    }

    /**
     * Creates the instance on the first call; later context arguments are ignored.
     */
    public static VolleyUtil2 getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleyUtil2(context);
        }
        return mInstance;
    }

    public <K, T> void doGsonObjRequestGet(final String url, final Class<T> clz,
                                           final Map<String, String> params,
                                           final IVolleyListener<T> volleyListener) {
        queue = AppApplication.getHttpRequestQueue(mContext);
        String newUrl = url + "?"
                + new HttpRequest(mContext).joinParasWithEncodedValue(params);
        GsonObjRequest<K, T> gsonObjRequest = new GsonObjRequest<K, T>(
                Request.Method.GET, newUrl, params, clz, new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                volleyListener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the exact message "401" leads to re-login; a null error, an empty message
                // or any other text is passed to the listener unchanged.
                if (error != null
                        && !TextUtils.isEmpty(error.getMessage())
                        && error.getMessage().equals("401")) {
                    User.getInstance().autoLogin(new User.AutoLoginCallback() {
                        @Override
                        public void onfailure(VolleyError error) {
                            // The listener is not told about this failure; the login screen
                            // replaces the current task instead.
                            gotoLogin();
                        }

                        @Override
                        public void onSuccess() {
                            // Retrying with the raw url and params rebuilds the query string once,
                            // so "?" is not stacked onto an already built URL.
                            mInstance.doGsonObjRequestGet(url, clz, params, volleyListener);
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
     * POST sends obj through the GsonObjRequest constructor without a method argument; its 401
     * handling mirrors the GET path, and the retry reuses the same obj.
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
                    User.getInstance().autoLogin(new User.AutoLoginCallback() {
                        @Override
                        public void onfailure(VolleyError error) {
                            gotoLogin();
                        }

                        @Override
                        public void onSuccess() {
                            mInstance.doGsonObjRequestPost(url, obj, clz,
                                    volleyListener);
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
     * The queue field is refreshed each time, but the loader is made once and keeps the queue it
     * was first built with.
     */
    private ImageLoader getImageLoader() {
        queue = AppApplication.getHttpRequestQueue(mContext);
        if (imageLoader == null) {
            imageLoader = new ImageLoader(queue, BitmapLruCache.getInstance());
        }
        return imageLoader;
    }

    /**
     * Volley's stock listener shows the default image while loading and the error image if loading
     * fails.
     */
    private ImageLoader.ImageListener getImageListener(ImageView imageView,
                                           int defaultImageResId, int errorImageResId) {
        return ImageLoader.getImageListener(imageView, defaultImageResId,
                errorImageResId);
    }

    /**
     * 加载图片 volley 框架
     *
     * @param imageView         设置图片的控件
     * @param defaultImageResId 默认显示的图片
     * @param errorImageResId   出现错误显示的图片
     */
    public void displayImage(String imagUrl, ImageView imageView,
                             int defaultImageResId, int errorImageResId) {
        if (TextUtils.isEmpty(imagUrl) || "null".equals(imagUrl)) {
            imageView.setImageResource(defaultImageResId);
        } else {
            // The "http" prefix admits both http and https; anything else shows the default image
            // with no request.
            if (imagUrl.startsWith("http")) {
                getImageLoader()
                        .get(imagUrl,
                                getImageListener(imageView, defaultImageResId,
                                        errorImageResId));
            } else {
                imageView.setImageResource(defaultImageResId);
            }
        }

    }

    /**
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
                // The max width and height are passed to the loader so the decoded bitmap is
                // bounded by them.
                getImageLoader()
                        .get(imagUrl,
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
     * @param networkImageView  设置图片的控件
     * @param defaultImageResId 默认显示的图片
     * @param errorImageResId   出现错误显示的图片
     */
    public void displayImage(String imageUrl, NetworkImageView networkImageView,
                             int defaultImageResId, int errorImageResId) {
        if (TextUtils.isEmpty(imageUrl) || "null".equals(imageUrl)) {
            networkImageView.setImageResource(defaultImageResId);
        } else {
            if (imageUrl.startsWith("http")) {
                // Default and error resources are set before setImageUrl so they already apply to
                // the load it begins.
                networkImageView.setDefaultImageResId(defaultImageResId);
                networkImageView.setErrorImageResId(errorImageResId);
                networkImageView.setImageUrl(imageUrl, getImageLoader());
            } else {
                networkImageView.setImageResource(defaultImageResId);
            }
        }
    }

    /**
     * Runs only after a failed auto-login; it starts NewLoginActivity from the stored context.
     */
    private void gotoLogin() {
        Intent intent = new Intent(mContext, NewLoginActivity.class);
        // Clears the task's screens and starts the login screen in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }

}
