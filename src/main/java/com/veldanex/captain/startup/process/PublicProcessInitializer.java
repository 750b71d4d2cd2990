package com.veldanex.captain.startup.process;

import android.app.Application;

/**
 * 每个进程都执行的初始化
 */
public class PublicProcessInitializer implements Processer.ProcessInitializer {

    @Override
    public void initializer(Application application) {
    }

    /**
     * 崩溃上报
     */
    protected void initBugly(Application application) {
    }

    /**
     * 消息进程
     */
    protected void initMMS(Application application) {
    }
}
