/*
 * Holds a width and height, which TaskRunnable uses as the target decode size.
 */
package com.veldanex.captain.photoselect.bean;

public class ImageSizeInfo {
    public int width;
    public int height;
}
