package com.veldanex.captain.photoselect.bean;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * One image load: the view that asked, the file path, and the decoded bitmap once loaded.
 */
public class ImageInfo {
    public ImageView imageView;
    public String path;
    public Bitmap bitmap;
    /**
     * 是否新解码的图片，显示时做渐显动画
     */
    public boolean hasAnimation;
}
