/*
 * Decodes images from a file path, resource, stream or byte array, downsampled toward a requested
 * width, and crops bitmaps or turns them upright by their EXIF orientation. Each decodeToBitmap
 * overload works in two passes. First, computeBitmapBound runs a bounds-only decode to read the
 * raw size. Then computeScaleRatio turns that size into a power-of-two inSampleSize, and the
 * pixels are decoded with it. The rotateBitMap methods map the EXIF orientation tag to 90, 180 or
 * 270 degrees and swap the decoded bitmap for a rotated copy. No state is kept between calls.
 */
package com.lanvafen.dbt.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapDecodeFactory
  extends BitmapFactory
{
  /**
   * The same width is passed as both required width and height, so the target is a width-by-width
   * square; RGB_565 uses two bytes per pixel instead of four for ARGB_8888.
   */
  public static Bitmap decodeToBitmap(String pathName, int width)
  {
    int[] size = computeBitmapBound(pathName);
    int ratio = computeScaleRatio(size[0], size[1], width, width);
    
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = ratio;
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    return BitmapFactory.decodeFile(pathName, options);
  }
  
  /**
   * Unlike the path and stream overloads, inPreferredConfig is left at its default here.
   */
  public static Bitmap decodeToBitmap(Resources res, int id, int width)
  {
    int[] size = computeBitmapBound(res, id);
    int ratio = computeScaleRatio(size[0], size[1], width, width);
    
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = ratio;
    return BitmapFactory.decodeResource(res, id, options);
  }
  
  public static Bitmap decodeToBitmap(InputStream is, int width)
  {
    Bitmap bitmap = null;
    if (is != null)
    {
      BufferedInputStream in = new BufferedInputStream(is);
      // Marking with an unlimited read limit lets the bounds pass read as much of the header as it
      // needs and still reset to the start; every byte read in that pass stays buffered in memory.
      in.mark(Integer.MAX_VALUE);
      int[] size = computeBitmapBound(in);
      int ratio = computeScaleRatio(size[0], size[1], width, width);
      try {
        // If the mark can no longer be reset, null is returned instead of decoding from the middle
        // of the stream.
        in.reset();
      } catch (IOException e) {
        return null;
      }
      
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inSampleSize = ratio;
      options.inPreferredConfig = Bitmap.Config.RGB_565;
      bitmap = BitmapFactory.decodeStream(in, null, options);
    }
    return bitmap;
  }
  
  public static Bitmap decodeToBitmap(byte[] data, int width)
  {
    // A null array must stop here, because computeBitmapBound(byte[]) reads data.length.
    if (data == null) {
      return null;
    }
    int[] size = computeBitmapBound(data);
    int ratio = computeScaleRatio(size[0], size[1], width, width);
    
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = ratio;
    return BitmapFactory.decodeByteArray(data, 0, data.length, 
      options);
  }
  
  /**
   * Returns the largest power of two not above the smaller of the two raw/required ratios, so
   * neither decoded side drops below its request. Example: 4000x3000 against 1000x1000 gives
   * ratios 4.0 and 3.0, min 3.0; the loop doubles to 2 and stops because 4 > 3, so the decode is
   * about 2000x1500. An image smaller than the request, or failed bounds of -1, keeps ratio 1.
   */
  protected static int computeScaleRatio(int rawWidth, int rawHeight, int reqWidth, int reqHeight)
  {
    int ratio = 1;
    double wRatio = (double)rawWidth / reqWidth;
    double hRatio = (double)rawHeight / reqHeight;
    double max = Math.min(wRatio, hRatio);
    while (ratio * 2 <= max) {
      ratio *= 2;
    }
    return ratio;
  }
  
  /**
   * With inJustDecodeBounds no pixels are allocated; only outWidth and outHeight are filled, and
   * they are -1 when the file cannot be decoded.
   */
  public static int[] computeBitmapBound(String pathName)
  {
    int[] size = { 0, 0 };
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(pathName, options);
    size[0] = options.outWidth;
    size[1] = options.outHeight;
    return size;
  }
  
  /**
   * This consumes bytes from the stream, so the caller must rewind it before decoding pixels, as
   * decodeToBitmap(InputStream, int) does.
   */
  public static int[] computeBitmapBound(InputStream is)
  {
    int[] size = { 0, 0 };
    
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeStream(is, null, options);
    size[0] = options.outWidth;
    size[1] = options.outHeight;
    return size;
  }
  
  public static int[] computeBitmapBound(Resources res, int id)
  {
    int[] size = { 0, 0 };
    
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeResource(res, id, options);
    size[0] = options.outWidth;
    size[1] = options.outHeight;
    return size;
  }
  
  public static int[] computeBitmapBound(byte[] data)
  {
    int[] size = { 0, 0 };
    
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeByteArray(data, 0, data.length, options);
    size[0] = options.outWidth;
    size[1] = options.outHeight;
    return size;
  }
  
  /**
   * Cuts a centred 2:1 region. Example: 1000x300 is wider than 2:1, so the crop is 600x300 at x
   * 200. For 800x600 it is 800x400 at y 100.
   */
  public Bitmap ImageCrop2x1(Bitmap bitmap)
  {
    int w = bitmap.getWidth();
    int h = bitmap.getHeight();
    
    float cropHeight = w > h * 2 ? h : w / 2.0F;
    float cropWidth = w > h * 2 ? h * 2 : w;
    
    int retX = w > h * 2 ? (w - (int)cropWidth) / 2 : 0;
    int retY = w > h * 2 ? 0 : (h - (int)cropHeight) / 2;
    
    return Bitmap.createBitmap(bitmap, retX, retY, (int)cropWidth, 
      (int)cropHeight, null, false);
  }
  
  /**
   * Cuts a centred square whose side is the shorter edge; 800x600 gives 600x600 at x 100, y 0.
   */
  public static Bitmap ImageCrop(Bitmap bitmap)
  {
    int w = bitmap.getWidth();
    int h = bitmap.getHeight();
    
    int width = w > h ? h : w;
    
    int retX = w > h ? (w - h) / 2 : 0;
    int retY = w > h ? 0 : (h - w) / 2;
    
    return Bitmap.createBitmap(bitmap, retX, retY, width, width, 
      null, false);
  }
  
  /**
   * Flipped, transposed and unknown orientations all map to 0 degrees and are returned unrotated;
   * an IOException from reading EXIF prints the trace and returns null.
   */
  public static Bitmap rotateBitMap(String imagePath)
  {
    Bitmap bitmap = null;
    try
    {
      ExifInterface exif = new ExifInterface(imagePath);
      
      int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
      int degree = 0;
      switch (orientation)
      {
      case ExifInterface.ORIENTATION_ROTATE_180: 
        degree = 180;
        break;
      case ExifInterface.ORIENTATION_ROTATE_90: 
        degree = 90;
        break;
      case ExifInterface.ORIENTATION_ROTATE_270: 
        degree = 270;
        break;
      case ExifInterface.ORIENTATION_NORMAL: 
      case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: 
      case ExifInterface.ORIENTATION_FLIP_VERTICAL: 
      case ExifInterface.ORIENTATION_TRANSPOSE: 
      case ExifInterface.ORIENTATION_TRANSVERSE: 
      default: 
        degree = 0;
      }
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inPreferredConfig = Bitmap.Config.RGB_565;
      // The bounds-only pass rejects an undecodable file before any pixel memory is used; the
      // second pass reuses the same options, so it keeps RGB_565.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(imagePath, options);
      if ((options.outWidth < 0) || (options.outHeight < 0)) {
        return null;
      }
      options.inJustDecodeBounds = false;
      bitmap = BitmapFactory.decodeFile(imagePath, options);
      if (degree > 0)
      {
        Matrix matrix = new Matrix();
        matrix.setRotate(degree);
        // outWidth and outHeight now hold the full decoded size because no sample size is set, so
        // the region covers the whole bitmap. The original is recycled only after a rotated copy
        // exists.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, options.outWidth, 
          options.outHeight, matrix, true);
        if (rotated != null)
        {
          bitmap.recycle();
          bitmap = rotated;
        }
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return bitmap;
  }
  
  /**
   * Decodes through decodeToBitmap, so the rotation runs on the downsampled bitmap, using its
   * actual dimensions.
   */
  public static Bitmap rotateBitMap(String photo, int intWidth)
  {
    Bitmap bitmap = null;
    try
    {
      ExifInterface exif = new ExifInterface(photo);
      
      int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
      int degree = 0;
      switch (orientation)
      {
      case ExifInterface.ORIENTATION_ROTATE_180: 
        degree = 180;
        break;
      case ExifInterface.ORIENTATION_ROTATE_90: 
        degree = 90;
        break;
      case ExifInterface.ORIENTATION_ROTATE_270: 
        degree = 270;
        break;
      case ExifInterface.ORIENTATION_NORMAL: 
      case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: 
      case ExifInterface.ORIENTATION_FLIP_VERTICAL: 
      case ExifInterface.ORIENTATION_TRANSPOSE: 
      case ExifInterface.ORIENTATION_TRANSVERSE: 
      default: 
        degree = 0;
      }
      bitmap = decodeToBitmap(photo, intWidth);
      if (degree > 0)
      {
        Matrix matrix = new Matrix();
        matrix.setRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, 
          bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != null)
        {
          bitmap.recycle();
          bitmap = rotated;
        }
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return bitmap;
  }
}
