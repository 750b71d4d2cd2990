/*
 * Sets up the mms process: the shared setup from the parent runs first, then TLog, Bugly and MMS,
 * in that order.
 */
package com.veldanex.captain.startup.process;

import android.app.Application;

public class MMSProcessInitializer extends PublicProcessInitializer {

    @Override
    public void initializer(Application application) {
        super.initializer(application);
        initTLog(application);
        initBugly(application);
        initMMS(application);
    }

    private void initTLog(Application application) {
    }
}
