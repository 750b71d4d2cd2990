/*
 * Funnels event calls into the method that takes a key and a map. The one-argument form passes a
 * null map. The three-argument form sends one entry, value1 to value2, only when both values are
 * non-empty.
 */
package com.veldanex.captain.exception;

import android.content.Context;

import com.zalsara.lbase.util.LText;

import java.util.HashMap;
import java.util.Map;

public class UMengUtil {

    public static void sendUmengEvent(String event) {
        sendUmengEvent(event, null);
    }

    public static void sendUmengEvent(String key, String value1, String value2) {
        if (LText.empty(key)) return;
        Map<String, String> map = null;
        // For example ("k", "a", null) leaves map null, and the map method then returns at once.
        if (!LText.empty(value1) && !LText.empty(value2)) {
            map = new HashMap<>();
            map.put(value1, value2);
        }
        sendUmengEvent(key, map);
    }

    public static void sendUmengEvent(String key, Map<String, String> map) {
        if (LText.empty(key) || map == null) return;
    }

    public static void sendErrorEvent(Context context, String errorMessage) {
    }

}
