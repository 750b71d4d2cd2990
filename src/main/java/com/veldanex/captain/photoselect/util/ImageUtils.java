/*
 * Loads images no bigger than needed for the view that shows them: getImageViewSize picks a target
 * size for an ImageView, and decodeSampledBitmapFromPath reads only the file's bounds first, then
 * decodes at a power-of-two sample size that still covers that target.
 */
package com.veldanex.captain.photoselect.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veldanex.captain.photoselect.bean.ImageSizeInfo;

/**
 * 按ImageView大小采样读取图片
 */
public class ImageUtils {

    /**
     * ImageView要显示的大小：已测量的大小，否则布局参数、最大宽高，最后用屏幕大小
     */
    public static ImageSizeInfo getImageViewSize(ImageView imageView) {
        ImageSizeInfo info = new ImageSizeInfo();
        DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();

        int width = imageView.getWidth();
        // lp.width may be MATCH_PARENT (-1) or WRAP_CONTENT (-2), which fall through as
        // non-positive; an unset getMaxWidth is Integer.MAX_VALUE, hence that value also falls
        // back to the screen width.
        if (width <= 0 && lp != null) width = lp.width;
        if (width <= 0) width = imageView.getMaxWidth();
        if (width <= 0 || width == Integer.MAX_VALUE) width = metrics.widthPixels;

        int height = imageView.getHeight();
        if (height <= 0 && lp != null) height = lp.height;
        if (height <= 0) height = imageView.getMaxHeight();
        if (height <= 0 || height == Integer.MAX_VALUE) height = metrics.heightPixels;

        info.width = width;
        info.height = height;
        return info;
    }

    /**
     * 按目标宽高采样(2的幂)读取图片，读取失败时为null
     */
    public static Bitmap decodeSampledBitmapFromPath(Bitmap.Config config, String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // A non-positive target decodes at full size.
        if (width > 0 && height > 0) {
            // Doubles while both halved sides still reach the target, so the result never drops
            // below it; e.g. 4000×3000 for 900×700 goes 1 → 2 → 4, stopping as 500 < 900, and
            // decodes to 1000×750.
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(path, options);
    }
}
