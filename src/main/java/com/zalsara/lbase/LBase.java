/*
 * Keeps one process-wide LApplication handed in by init; getApplication throws
 * IllegalArgumentException until init has run, so init must come before every caller.
 */
package com.zalsara.lbase;

import com.zalsara.lbase.application.LApplication;

/**
 * 描述：框架入口
 */
public class LBase {

    private static LApplication application;

    public static void init(LApplication application){
        LBase.application = application;
    }

    public static LApplication getApplication() {
        if(application == null) {
            throw new IllegalArgumentException("LBase application is null");
        }
        return application;
    }
}
