/*
 * Resolves the configured API server host on a shared pool thread, logs each address found, and
 * logs whether any matched one fixed IP; the outcome is only logged. A static flag keeps at most
 * one check running at once.
 */
package com.veldanex.captain.base;

import android.text.TextUtils;

import com.veldanex.captain.common.app.AppThreadFactory;
import com.veldanex.captain.config.URLConfig;
import com.zalsara.lbase.util.L;

import java.net.InetAddress;

public class DnsCheckUtils {
    /**
     * Set and cleared only under the class lock, so the check-and-set is atomic and a concurrent
     * caller just returns.
     */
    private static volatile boolean isChecking = false;

    public static void checkApiHost() {
        synchronized(DnsCheckUtils.class) {
            if(isChecking) {
                return;
            } else {
                isChecking = true;
            }
        }
        AppThreadFactory.POOL.submit(new Runnable() {
            public void run() {
                try {
                    boolean isImapBossHost = false;

                    String host = URLConfig.getServerHost();
                    InetAddress[] addresses = InetAddress.getAllByName(host);
                    StringBuilder ips = new StringBuilder();
                    if(addresses != null) {
                        for(InetAddress address : addresses) {
                            String ip = address.getHostAddress();
                            if(!TextUtils.isEmpty(ip)) {
                                L.d("api", "======ip:" + ip);
                                ips.append("(").append(ip).append(")");
                                // The first match sets the flag and stops the scan, so later
                                // addresses are neither logged nor added to ips.
                                if("203.0.113.10".equals(ip)) {
                                    isImapBossHost = true;
                                    break;
                                }
                            }
                        }
                    }
                    L.d("api", "======result:" + isImapBossHost);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // Reset after the try, which catches every Throwable, so even a failed lookup
                // frees the next check.
                synchronized(DnsCheckUtils.class) {
                    isChecking = false;
                }
            }
        });
    }
}
