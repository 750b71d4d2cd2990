/*
 * Decodes one image file into a bitmap sized to its target ImageView, caches it and reports back.
 * A decoded bitmap is added to the config's LRU cache under its path and is flagged for animation.
 * The listener receives the ImageInfo whether or not decoding produced a bitmap.
 */
package com.veldanex.captain.photoselect.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.veldanex.captain.photoselect.ImageConfig;
import com.veldanex.captain.photoselect.bean.ImageInfo;
import com.veldanex.captain.photoselect.bean.ImageSizeInfo;
import com.veldanex.captain.photoselect.itf.OnImageLoadCompleteListener;

import java.util.Map;

public class TaskRunnable implements Runnable {
    private ImageInfo imageInfo;
    private ImageConfig imageConfig;
    private Map<ImageView, String> tagMap;
    private OnImageLoadCompleteListener listener;
    private Bitmap.Config config;

    public void setOnImageLoadCompleteListener(OnImageLoadCompleteListener listener) {
        this.listener = listener;
    }


    public TaskRunnable(ImageInfo imageInfo, ImageConfig imageConfig, Map<ImageView, String> tagMap, Bitmap.Config config) {
        this.imageInfo = imageInfo;
        this.imageConfig = imageConfig;
        this.tagMap = tagMap;
        this.config = config;
    }

    @Override
    public void run() {
        if (imageInfo == null || imageConfig == null || config == null)
            return;
        String tag = tagMap.get(imageInfo.imageView);
        String path = imageInfo.path;
        // A missing tag, or a tag naming another path, means the view has moved on to a different
        // image. In that case the decode is skipped and the listener is not called.
        if (tag == null || !tag.equals(path))
            return;
        ImageSizeInfo imageSizeInfo = ImageUtils.getImageViewSize(imageInfo.imageView);
        Bitmap bitmap = ImageUtils.decodeSampledBitmapFromPath(config, imageInfo.path, imageSizeInfo.width, imageSizeInfo.height);
        imageInfo.bitmap = bitmap;
        if (bitmap != null) {
            imageConfig.getmLruCache().add(imageInfo.path, bitmap);
            imageInfo.hasAnimation = true;
        }
        // The listener is optional and must be set before run; it has to cope with a null bitmap.
        if (listener != null) {
            listener.onImageRefresh(imageInfo);
        }
    }
}
