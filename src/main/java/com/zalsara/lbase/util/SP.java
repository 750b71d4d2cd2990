/*
 * Wraps one private SharedPreferences file, lbase_sp, in a lazily created singleton with typed
 * getters and setters. The instance is rebuilt whenever the application context from LBase differs
 * from the one it holds, and each write goes through its own editor.
 */
package com.zalsara.lbase.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalsara.lbase.LBase;

/**
 * SharedPreferences 存储
 */
public class SP {

    private static SP instance;
    private final Context context;
    private final SharedPreferences sp;

    private SP(Context context) {
        this.context = context;
        this.sp = context.getSharedPreferences("lbase_sp", Context.MODE_PRIVATE);
    }

    public static synchronized SP get() {
        Context context = LBase.getApplication().getApplicationContext();
        // Compared by identity, so a different application context gets a fresh wrapper over the
        // same named file.
        if (instance == null || instance.context != context) {
            instance = new SP(context);
        }
        return instance;
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public void putLong(String key, long value) {
        // apply() writes to disk in the background and reports no failure, though the next read
        // already sees the new value.
        sp.edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
