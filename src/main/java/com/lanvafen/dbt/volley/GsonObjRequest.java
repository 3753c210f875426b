/*
 * Performs Volley requests whose response body is parsed by a shared Gson into clz. A request
 * sends either form params or, when built with an object, that object serialized as a JSON POST
 * body. A session cookie is shared between all requests through SharedPreferences:
 * parseNetworkResponse stores the name=value part of Set-Cookie, and getHeaders reads it back for
 * every later request. A 401 status is turned into a VolleyError whose message is "401". Parsed
 * results go to the listener through deliverResponse.
 */
package com.lanvafen.dbt.volley;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvafen.dbt.AppApplication;
import com.lanvafen.dbt.AppConstants;
import com.lanvafen.dbt.util.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * GET 或 POST(JSON 请求体)，响应用 Gson 解析为 clz。
 * 保存服务器下发的会话 Cookie 并随每个请求发送；HTTP 401 转为消息为 "401" 的 VolleyError。
 */
public class GsonObjRequest<K, T> extends Request<T> {

    // 跳过 ActiveAndroid Model 自身的字段（transient）
    static final Gson GSON = new GsonBuilder()
            .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC).create();

    /**
     * Target type for Gson; any JSON that cannot map onto it becomes a ParseError.
     */
    private final Class<T> clz;
    private final Response.Listener<T> listener;
    private final Map<String, String> params;
    /**
     * Set only by the JSON constructor; whether it is null decides both getBodyContentType and
     * getBody, so the two always agree.
     */
    private K obj;

    /**
     * Form constructor: with obj left null, Volley's default getBody encodes params as the body.
     */
    public GsonObjRequest(int method, String url, Map<String, String> params, Class<T> clz,
                          Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.clz = clz;
        this.listener = listener;
    }

    /**
     * JSON POST constructor: params are null, so the body comes only from serializing obj.
     */
    public GsonObjRequest(String url, K obj, Class<T> clz,
                          Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.POST, url, null, clz, listener, errorListener);
        this.obj = obj;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map on each call, so a cookie saved by an earlier response is picked up by the
        // next request.
        Map<String, String> headers = new HashMap<String, String>();
        String cookie = SharedPreferencesUtil.Build(AppApplication.getInstance())
                .getStringValue(AppConstants.SP_COOKIE_KEY, "");
        // Before any cookie has been stored, the "" default means no Cookie header is sent.
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return obj == null ? super.getBodyContentType() : "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (obj == null) {
            return super.getBody();
        }
        try {
            // Uses the shared GSON, so transient and static fields of obj are left out of the
            // body.
            return GSON.toJson(obj).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 support, so this branch is not expected to run.
            return null;
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // The cookie is saved before parsing, so even a response whose body fails to parse still
        // updates the session.
        saveCookie(response);
        try {
            String json = new String(response.data, "UTF-8");
            // Any exception from decoding or Gson, such as a JSON syntax error, goes to the error
            // listener as a ParseError instead of propagating.
            return Response.success(GSON.fromJson(json, clz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError error) {
        // Callers can detect an expired session by checking getMessage() for "401"; in that case
        // the returned error carries no networkResponse.
        if (error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            return new VolleyError("401");
        }
        return error;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    /**
     * 保存响应中 Set-Cookie 的 name=value 部分
     */
    private static void saveCookie(NetworkResponse response) {
        // Missing headers or an empty Set-Cookie leave the stored cookie unchanged.
        String setCookie = response.headers == null ? null : response.headers.get("Set-Cookie");
        if (!TextUtils.isEmpty(setCookie)) {
            // Only the part before the first ';' is kept; for example "sid=abc; Path=/; HttpOnly"
            // is stored as "sid=abc".
            SharedPreferencesUtil.Build(AppApplication.getInstance())
                    .putStringValue(AppConstants.SP_COOKIE_KEY, setCookie.split(";")[0]);
        }
    }
}
