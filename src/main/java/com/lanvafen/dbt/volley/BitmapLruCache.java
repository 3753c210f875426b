/*
 * Volley's ImageLoader reads and writes through getBitmap and putBitmap, keyed by the string it
 * passes. The single instance means every loader shares one memory budget, and the least recently
 * used entries are evicted first.
 */
package com.lanvafen.dbt.volley;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片内存缓存（单例），容量为最大内存的 1/8，按字节计
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    private static BitmapLruCache instance;

    private BitmapLruCache() {
        // maxMemory is in bytes, so a 256 MB heap gives a 32 MB limit; sizeOf must count bytes to
        // match.
        super((int) (Runtime.getRuntime().maxMemory() / 8));
    }

    public static synchronized BitmapLruCache getInstance() {
        if (instance == null) {
            instance = new BitmapLruCache();
        }
        return instance;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Bytes per row times rows gives the pixel memory; for example, a 100x100 ARGB_8888 bitmap
        // is 400 * 100 = 40,000 bytes.
        return value.getRowBytes() * value.getHeight();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
