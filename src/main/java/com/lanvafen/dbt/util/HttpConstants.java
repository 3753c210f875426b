/*
 * Lowercase names of the HTTP Expires and Cache-Control headers, as string keys.
 */
package com.lanvafen.dbt.util;

public class HttpConstants
{
  public static final String EXPIRES = "expires";
  public static final String CACHE_CONTROL = "cache-control";
}
