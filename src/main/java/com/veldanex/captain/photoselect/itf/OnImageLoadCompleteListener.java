/*
 * Receives an ImageInfo after TaskRunnable has tried to load its bitmap.
 */
package com.veldanex.captain.photoselect.itf;

import com.veldanex.captain.photoselect.bean.ImageInfo;

public interface OnImageLoadCompleteListener {
    void onImageRefresh(ImageInfo imageInfo);
}
