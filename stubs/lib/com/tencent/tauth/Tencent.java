// Stand-in for the QQ SDK (com.tencent.tauth, not published on Maven): there is no QQ app here, so
// every share reports an error ("QQ not installed") to its listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ未安装", "QQ is not installed (appId " + appId + ")"));
        }
    }
}
