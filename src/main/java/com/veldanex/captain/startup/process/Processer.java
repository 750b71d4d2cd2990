/*
 * Works out which of the app's processes is running from its process name and records that as a
 * static id. It then runs the matching ProcessInitializer. initProcessId must be called once at
 * start-up, because until then the id stays PROCESS_OTHER and isMainProcess and isMMSProcess both
 * return false. Other classes, such as NotifyHelper, branch on these checks.
 */
package com.veldanex.captain.startup.process;

import android.app.Application;
import android.content.Context;

import com.veldanex.captain.utils.MobileUtil;
import com.zalsara.lbase.util.LText;

public class Processer {
    /**
     * 主进程
     */
    public static final int PROCESS_MAIN = 0x00000000 + 1;

    /**
     * mms进程
     */
    public static final int PROCESS_MMS = 0x00000000 + 2;
    /**
     * ipc进程
     */
    public static final int PROCESS_IPC = 0x00000000 + 3;

    /**
     * facetime push 进程
     */
    public static final int PROCESS_FACETIME_PUSH = 0x00000000 + 4;

    /**
     * push进程
     */
    public static final int PROCESS_PUSHSERVICE = 0x00000000 + 5;

    /**
     * xintui 进程
     */
    public static final int PROCESS_IXINTUI = 0x00000000 + 6;

    public static final int PROCESS_OTHER = -1;

    /**
     * 当前进程id
     */
    private static int mCurrentProcessId = PROCESS_OTHER;

    /**
     * One start-up routine per process type. Each runs once from initProcessId.
     */
    public interface ProcessInitializer {
        void initializer(Application app);
    }

    public static void initProcessId(Application application) {
        ProcessInitializer initializer = null;
        Context mContext = application.getApplicationContext();
        String curProcessName = MobileUtil.getCurProcessName(mContext);
        // A null name, or a name equal to the package name, counts as the main process. The null
        // test also keeps the endsWith calls below from failing on a null name.
        if (curProcessName == null || LText.equal(mContext.getPackageName(), curProcessName)) {
            mCurrentProcessId = PROCESS_MAIN;
            initializer = new MainProcessInitializer();
        } else if (curProcessName.endsWith("mms")) {
            mCurrentProcessId = PROCESS_MMS;
            initializer = new MMSProcessInitializer();
        } else if (curProcessName.endsWith("ipc")) {
            mCurrentProcessId = PROCESS_IPC;
            initializer = new IPCProcessInitializer();
        } else if (curProcessName.endsWith("facetime.push")) {
            mCurrentProcessId = PROCESS_FACETIME_PUSH;
        } else if (curProcessName.endsWith("pushservice")) {
            mCurrentProcessId = PROCESS_PUSHSERVICE;
        } else if (curProcessName.endsWith("ixintui_service_v1")) {
            mCurrentProcessId = PROCESS_IXINTUI;
        } else {
            mCurrentProcessId = PROCESS_OTHER;
        }
        // Only the main, mms and ipc branches pick a dedicated initializer. The push, ixintui and
        // other processes fall back to the shared PublicProcessInitializer.
        if (initializer == null) {
            initializer = new PublicProcessInitializer();
        }
        initializer.initializer(application);
    }

    public static boolean isMainProcess() {
        return mCurrentProcessId == PROCESS_MAIN;
    }

    public static boolean isMMSProcess() {
        return mCurrentProcessId == PROCESS_MMS;
    }

    public static int getProcessId() {
        return mCurrentProcessId;
    }
}
