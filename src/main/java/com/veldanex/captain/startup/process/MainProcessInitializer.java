/*
 * Sets up the main process. The shared parent setup runs first, then TLog, Bugly, Fresco and MMS
 * in sequence. A host check is scheduled on the main handler so that it runs after start-up rather
 * than during it.
 */
package com.veldanex.captain.startup.process;

import android.app.Application;

import com.veldanex.captain.base.App;
import com.veldanex.captain.base.DnsCheckUtils;
import com.veldanex.captain.common.AppTrimMemoryCommon;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.zalsara.lbase.util.L;

public class MainProcessInitializer extends PublicProcessInitializer {
    //umeng
    private static final String UMENG_KEY = "YOUR_UMENG_APP_KEY";

    @Override
    public void initializer(Application application) {
        super.initializer(application);

        initTLog(application);
        initBugly(application);
        L.d("sql", "============initBugly");
        // Fresco gets a trimmable registry from AppTrimMemoryCommon, so the app's memory-trim
        // handling can reach Fresco's caches. It must be built before Fresco.initialize.
        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig.newBuilder(application)
                .setMemoryTrimmableRegistry(AppTrimMemoryCommon.getFrescoTrimmableRegister()).build();
        Fresco.initialize(application, imagePipelineConfig);

        initMMS(application);
        // The delay is 5 * 1000 = 5000 ms after this call, and the check runs on the main
        // handler's thread.
        App.get().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DnsCheckUtils.checkApiHost();
            }
        }, 5 * 1000);
    }

    private void initTLog(Application application) {
    }
}
