/*
 * Compresses to JPEG at the caller's quality, from 0 to 100; unlike BitmapUtil, this is lossy and
 * drops transparency.
 */
package com.lanvafen.dbt.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    /**
     * Bitmap 按给定质量压缩为 JPEG 字节
     */
    public static byte[] bitmaptoByte(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
