/*
 * A node in a browsed file tree: type takes a TYPE_ code, children lists entries, parent supports
 * moving up.
 */
package com.zalsara.lib.file.selecter;

import java.util.List;

public class FileBean
{
    public static final int TYPE_UP        = 0;
    public static final int TYPE_DIRECTORY = 1;
    public static final int TYPE_FILE      = 2;
    public int    type;
    public String name;
    public String path;
    public long size;
    public List<FileBean> children;
    public FileBean       parent;
}
