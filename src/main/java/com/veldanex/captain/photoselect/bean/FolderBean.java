/*
 * Groups image file paths under one folder name, along with a cover image path.
 */
package com.veldanex.captain.photoselect.bean;

import java.util.ArrayList;
import java.util.List;

public class FolderBean {
    /**
     * 当前文件夹的路径
     */
    public String folderName;

    /**
     * 第一张图片的路径
     */
    public String coverImagePath;

    public List<String> files = new ArrayList<>();

}
