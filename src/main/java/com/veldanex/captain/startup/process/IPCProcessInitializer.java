/*
 * Sets up an ipc process: the shared setup runs first, then Bugly.
 */
package com.veldanex.captain.startup.process;

import android.app.Application;

public class IPCProcessInitializer extends PublicProcessInitializer {

    @Override
    public void initializer(Application application) {
        super.initializer(application);
        initBugly(application);
    }
}
