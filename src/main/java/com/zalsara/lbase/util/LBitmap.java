/*
 * Static helpers that convert, save, rotate and downsample bitmaps, and that name JPEG files in
 * the cache directory LBase provides. Each method works on its own arguments, and the class keeps
 * no state.
 */
package com.zalsara.lbase.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.zalsara.lbase.LBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片工具
 */
public class LBitmap {

    /**
     * PNG ignores the quality value, so the bytes are lossless; a null bitmap gives null.
     */
    public static byte[] bitmapToByte(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Null or empty input returns null without calling the decoder; bytes that can't be decoded
     * also give null.
     */
    public static Bitmap byteToBitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 分享用的头像缓存文件
     */
    public static File getCacheAvatar() {
        // Returns the same name on every call, so a new avatar overwrites the previous file.
        return new File(LBase.getApplication().getAppCacheDir(), "avatar.jpg");
    }

    /**
     * 新的缓存图片文件
     */
    public static File getCacheFile() {
        // Named after the current time in milliseconds, so two calls in the same millisecond get
        // the same file.
        return new File(LBase.getApplication().getAppCacheDir(), System.currentTimeMillis() + ".jpg");
    }

    /**
     * Writes a JPEG at quality 100, replacing any existing file. Returns false for a null
     * argument, when compress fails, or when the file can't be opened; errors on close are
     * ignored.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            L.e("LBitmap", "save bitmap error", e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 按照拍照时的方向旋转图片
     */
    public static Bitmap getRotatePhotoBitmap(File file) {
        // Returns null if the file can't be decoded; if the EXIF data can't be read, the image is
        // returned unrotated.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        int degree = 0;
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are handled; any other orientation value counts as 0
            // degrees.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        } catch (IOException e) {
            L.e("LBitmap", "read exif error", e);
        }
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Example: a 4000x3000 image tagged ROTATE_90 comes back as 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 按最长边不超过maxSize采样读取
     */
    public static Bitmap getSmallBitmap(String path, int maxSize) {
        // First decodes only the bounds, to read the size without allocating pixels, then doubles
        // the sample size until the longest side divided by it is no more than maxSize. Example:
        // 4000x3000 with maxSize 1000 gives 4000, then 2000, then 1000, so the sample is 4 and the
        // result about 1000x750.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Does nothing for null or an already recycled bitmap.
     */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
