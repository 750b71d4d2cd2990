/*
 * Catches exceptions no thread handled, records them and ends the app. init keeps the previous
 * default handler and installs this singleton in its place. On a crash it logs the error, fills a
 * CrashBean with the time, version and device details, thread name and error text, and saves it to
 * the app database. It then passes the crash to the previous handler, or, when there is none,
 * shows a message and kills the process.
 */
package com.veldanex.captain.exception;

import android.content.Context;

import com.veldanex.captain.base.App;
import com.veldanex.captain.utils.MobileUtil;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.widget.T;

/**
 * 程序异常捕捉处理类
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static CrashHandler instance = new CrashHandler();
    private Context context;
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

    private CrashHandler() {
    }

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 初始化CrashHandler
     *
     * @param context 上下文对象
     */
    public void init(Context context) {
        this.context = context;
        // The earlier handler is read before replacing it, so it can still receive the crash
        // afterwards.
        uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        L.e(TAG, "程序异常", ex);
        do {
            CrashBean crashBean = new CrashBean();
            crashBean.time = System.currentTimeMillis();
            crashBean = handlerInfo(crashBean);
            crashBean = handlerException(crashBean, thread, ex);
            // The save runs on the crashing thread before the process ends; a failure here must
            // not skip the hand-off below.
            try {
                App.get().db().save(crashBean);
            } catch (Throwable t) {
                L.e(TAG, "保存异常信息失败", t);
            }
        } while (false);
        // Passing the crash on lets the earlier handler finish it; without one, this handler ends
        // the process itself.
        if (uncaughtExceptionHandler != null && thread != null && ex != null) {
            uncaughtExceptionHandler.uncaughtException(thread, ex);
        } else {
            T.ss("程序出现未知异常，即将自动退出");
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * 处理手机等设备信息
     *
     * @param crashBean 异常对象
     * @return 异常对象
     */
    private CrashBean handlerInfo(CrashBean crashBean) {
        crashBean.appVersionName = MobileUtil.getShowVersionName();
        crashBean.systemDevice = MobileUtil.getDeviceType();
        crashBean.systemVersion = MobileUtil.getSystemVersion();
        return crashBean;
    }

    /**
     * 处理异常信息
     *
     * @param crashBean 异常对象
     * @param ex        异常
     * @return 异常对象
     */
    private CrashBean handlerException(CrashBean crashBean, Thread thread, Throwable ex) {
        // Falls back to the current thread's name when no thread is given.
        String threadName = Thread.currentThread().getName();
        if (thread != null) {
            threadName = thread.getName();
        }
        crashBean.currentThreadName = threadName;
        // The stored text is whatever MException.getErrorLog builds from the throwable.
        crashBean.crashContent = MException.getErrorLog(ex);
        return crashBean;
    }
}
