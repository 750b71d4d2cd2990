/*
 * Seeds the stored network type, then registers a receiver on the application context for
 * connectivity changes.
 */
package com.veldanex.captain.startup.process;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.veldanex.captain.receiver.NetTypeReceiver;

/**
 * 每个进程都执行的初始化
 */
public class PublicProcessInitializer implements Processer.ProcessInitializer {

    @Override
    public void initializer(Application application) {
        // 网络类型：先读取当前网络，之后随网络变化更新
        NetTypeReceiver.init(application);
        // Registered on the application context, so the receiver lives as long as the application
        // rather than any one screen.
        application.registerReceiver(new NetTypeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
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
