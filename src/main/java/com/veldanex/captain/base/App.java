/*
 * Application object that the LBase library receives at startup and that serves it app-wide state:
 * a static instance and context, the set of live LActivity screens, a cached display size, a
 * lazily opened LiteOrm database and a cache directory. onCreate must run first, because get(),
 * getAppContext() and getInstance() return what it stores. It also sets up crash handling: this
 * class logs uncaught exceptions and then passes them to CrashHandler. Memory-trim callbacks are
 * forwarded to AppTrimMemoryCommon.
 */
package com.veldanex.captain.base;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.WindowManager;

import com.veldanex.captain.BuildConfig;
import com.veldanex.captain.common.AppTrimMemoryCommon;
import com.veldanex.captain.exception.CrashHandler;
import com.veldanex.captain.startup.process.Processer;
import com.zalsara.lbase.LBase;
import com.zalsara.lbase.activity.LActivity;
import com.zalsara.lbase.application.LApplication;
import com.zalsara.lbase.orm.LiteOrm;
import com.zalsara.lbase.orm.db.DataBase;
import com.zalsara.lbase.orm.db.DataBaseConfig;
import com.zalsara.lbase.orm.db.impl.SQLiteHelper;
import com.zalsara.lbase.util.L;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 应用
 */
public class App extends Application implements LApplication, Thread.UncaughtExceptionHandler {

    /**
     * Set in onCreate, so it stays null until the process has created the Application.
     */
    private static App instance;
    private static Context sContext;

    private int displayWidth;
    private int displayHeight;

    private DataBase mDataBase;
    private File mCacheFile;

    /**
     * Bound to the main looper, so anything posted through getMainHandler() runs on the UI thread,
     * whichever thread posts it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A HashSet, so adding the same activity twice keeps one entry, and the iteration order does
     * not follow the order in which activities were added.
     */
    private Set<LActivity> activityList = new HashSet<LActivity>();// 放置LActivity集合的对象

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sContext = getApplicationContext();

        LBase.init(this);
        Processer.initProcessId(instance);//初始化进程id
        samsungMemoryLeakVersionCompat();// Android 5.0 资源泄漏

        CrashHandler.getInstance().init(getAppContext());// 设置 Crash Log 处理
        // This replaces the crash log handler set just before it; uncaught exceptions are logged
        // here and then handed on to it.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static Context getAppContext() {
        return sContext;
    }

    @Override
    public boolean getDebug() {
        return true;
    }

    @Override
    public boolean getOtherTest() {
        // True only when APP_ONLINE is false; with the current build values it returns false.
        return BuildConfig.APP_ONLINE ? false : true;
    }

    public static App get() {
        return instance;
    }

    @Override
    public LApplication getInstance() {
        return instance;
    }

    @Override
    public String getPackageName() {
        return BuildConfig.APPLICATION_ID;
    }

    @Override
    public Context getContext() {
        // Works on a copy from getActivityList(). With no registered activity it returns the
        // application context; otherwise it returns whichever activity the set happens to iterate
        // last.
        List<LActivity> list = getActivityList();
        if (list.isEmpty()) {
            return getApplicationContext();
        } else {
            return list.get(list.size() - 1);
        }
    }

    @Override
    public void addActivity(LActivity activity) {
        activityList.add(activity);
    }

    @Override
    public void delActivity(LActivity activity) {
        activityList.remove(activity);
    }

    @Override
    public List<LActivity> getActivityList() {
        return new ArrayList<LActivity>(activityList);
    }

    @SuppressWarnings("deprecation")
    @Override
    public int getDisplayWidth() {
        // Zero marks a size not yet read: the first call queries the default display, and later
        // calls return the cached value.
        if (displayWidth == 0) {
            WindowManager mWindowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
            Display display = mWindowManager.getDefaultDisplay();
            displayWidth = display.getWidth();
        }
        return displayWidth;
    }

    @SuppressWarnings("deprecation")
    @Override
    public int getDisplayHeight() {
        if (displayHeight == 0) {
            WindowManager mWindowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
            Display display = mWindowManager.getDefaultDisplay();
            displayHeight = display.getHeight();
        }
        return displayHeight;
    }

    @Override
    public boolean getDBDebug() {
        return false;
    }

    @Override
    public DataBase db() {
        // Opened on first use with the file veldanex_captain_client.db at schema version 2. A
        // version change on open calls onDatabaseUpdate, which here only logs the old and new
        // numbers.
        if (mDataBase == null) {
            mDataBase = LiteOrm.newInstance(new DataBaseConfig(getContext(), "veldanex_captain_client.db", 2, new SQLiteHelper.OnUpdateListener() {
                @Override
                public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
                    App.this.onDatabaseUpdate(db, oldVersion, newVersion);
                }
            }));
        }
        return mDataBase;
    }

    /**
     * 数据库升级
     */
    protected void onDatabaseUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        L.d("sql", "=====old:" + oldVersion + " new:" + newVersion);
    }

    @Override
    public File getAppCacheDir() {
        // The external cache is tried when storage is mounted or not removable. If neither holds,
        // the directory found on an earlier call is kept. The internal cache directory is used
        // only when no directory has been found.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            mCacheFile = getApplicationContext().getExternalCacheDir();
        }
        if (mCacheFile == null) {
            mCacheFile = getApplicationContext().getCacheDir();
        }
        return mCacheFile;
    }

    @Override
    public void exit() {
        // Finishes every activity currently in the set.
        for (LActivity activity : activityList) {
            activity.finish();
        }
    }

    public Handler getMainHandler() {
        return mHandler;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Requests a garbage collection after the framework's own low-memory handling.
        System.gc();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // 业务清缓存
        AppTrimMemoryCommon.release(level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


    /**
     * Android 5.0 资源泄漏 提供 设备指定版本资源泄漏兼容
     */
    private void samsungMemoryLeakVersionCompat() {
        try {
            // Applies only to Samsung devices at API 21 or lower: a hidden
            // ClipboardUIManager.getInstance(Context) is reached by reflection and called with the
            // application context. Any Throwable, such as the class being absent, is printed and
            // ignored so startup goes on.
            if ("samsung".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT <= 21) {

                Class<?> clazz = Class.forName("android.sec.clipboard.ClipboardUIManager");
                Method declaredMethod = clazz.getDeclaredMethod("getInstance", Context.class);
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(null, this.getApplicationContext());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Logs and prints the trace, then hands the exception to CrashHandler's own handling.
        L.e("uncaughtException");
        ex.printStackTrace();
        CrashHandler.getInstance().uncaughtException(thread, ex);
    }
}
