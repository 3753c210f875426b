/*
 * Callback pair for one request's outcome: either the parsed value or the VolleyError.
 */
package com.lanvafen.dbt.volley;

import com.android.volley.VolleyError;

/**
 * 请求结果回调
 */
public interface IVolleyListener<T> {

    void onResponse(T t);

    void onErrorResponse(VolleyError error);
}
