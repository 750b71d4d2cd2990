/*
 * Android service that returns no binder from onBind, so it exposes no interface for clients to
 * bind to.
 */
package com.veldanex.captain.module.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class BirdPushService extends Service {

    public static final String TAG = BirdPushService.class.getName();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
