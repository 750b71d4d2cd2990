/*
 * Builds a tree of FileBean nodes that mirrors a directory on disk. Every directory is kept, but a
 * file is kept only when its FileType code is in the set given to setFilterType. filter recurses
 * depth-first and links each node to its parent. setFilterType must run before filter, and destroy
 * empties the set afterward.
 */
package com.zalsara.lib.file.selecter.filter;

import com.zalsara.lib.file.selecter.FileBean;
import com.zalsara.lib.file.selecter.FileType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 文件过滤器
 */

public class FileFilter {

    private static final int DIRECTORY = 1;
    private static final int FILE = 2;
    private static final int INVALID = -1;

    /**
     * Must be set by setFilterType before filter is called, since isMatch reads it.
     */
    private Set<Integer> filterTypeSet;

    public void setFilterType(int ... types) {
        // Each call replaces the whole set; null or no arguments leave it empty, and every file is
        // then dropped.
        filterTypeSet = new HashSet<>();

        if(types != null) {
            for(int type : types) {
                filterTypeSet.add(type);
            }
        }
    }

    public FileBean filter(FileBean parent, String path) {
        FileBean bean = null;

        File rootFile = new File(path);

        if(rootFile.exists() == true) {
            bean = new FileBean();
            bean.type = rootFile.isDirectory() ? DIRECTORY : (rootFile.isFile() ? FILE : INVALID);
            bean.name = rootFile.getName();
            bean.path = rootFile.getAbsolutePath();
            bean.size = rootFile.length();
            bean.parent = parent;

            bean.children = new ArrayList<>();

            // Non-root nodes get the back entry first, so it stays at index 0 ahead of the real
            // children.
            if(parent != null) {
                bean.children.add(getUpBean(parent));
            }

            File[] childList = rootFile.listFiles();

            if(childList != null) {
                for(File f : childList) {

                    FileBean c = filter(bean, f.getAbsolutePath());

                    if(c != null) {
                        bean.children.add(c);
                    }
                }
            }

            // This check runs after the recursion, so directories and paths that are neither file
            // nor directory are kept even when they end up empty.
            if(bean.type == FILE && isMatch(getFileType(rootFile)) == false) {
                bean = null;
            }
        }

        return bean;
    }

    private FileBean getUpBean(FileBean parent) {
        FileBean bean = new FileBean();
        bean.name = "返回上一级";
        // TYPE_UP matches neither DIRECTORY nor FILE, which marks this as the back entry.
        bean.type = FileBean.TYPE_UP;
        bean.parent = parent;
        return bean;
    }

    private int getFileType(File file) {
        return FileType.getTypeFromFileName(file.getAbsolutePath());
    }

    private boolean isMatch(int type) {
        return filterTypeSet.contains(type);
    }

    public void destroy() {
        filterTypeSet.clear();
    }
}
