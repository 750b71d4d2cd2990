/*
 * Fixed settings for opening the database; SQLiteHelper reads the name, version and upgrade
 * callback from it.
 */
package com.zalsara.lbase.orm.db;

import android.content.Context;

import com.zalsara.lbase.orm.db.impl.SQLiteHelper;

/**
 * 数据库配置
 */
public class DataBaseConfig {

    public final Context context;
    public final String dbName;
    public final int dbVersion;
    public final SQLiteHelper.OnUpdateListener onUpdateListener;

    /**
     * Uses version 1 and no upgrade callback.
     */
    public DataBaseConfig(Context context, String dbName) {
        this(context, dbName, 1, null);
    }

    public DataBaseConfig(Context context, String dbName, int dbVersion, SQLiteHelper.OnUpdateListener onUpdateListener) {
        // Stores the application context, so a passed Activity isn't held by the long-lived
        // database helper.
        this.context = context.getApplicationContext();
        this.dbName = dbName;
        this.dbVersion = dbVersion;
        this.onUpdateListener = onUpdateListener;
    }
}
