/*
 * Opens the database named in a DataBaseConfig at its version. onCreate does nothing because
 * DataBaseSQLiteImpl creates each table on first use. When the stored version is lower than the
 * configured one, onUpgrade passes the open database and both versions to the optional listener;
 * with no listener, the existing tables are left unchanged.
 */
package com.zalsara.lbase.orm.db.impl;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalsara.lbase.orm.db.DataBaseConfig;

/**
 * 表在首次使用时创建，升级交给 OnUpdateListener
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    public interface OnUpdateListener {
        void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final OnUpdateListener onUpdateListener;

    public SQLiteHelper(DataBaseConfig config) {
        super(config.context, config.dbName, null, config.dbVersion);
        this.onUpdateListener = config.onUpdateListener;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (onUpdateListener != null) {
            onUpdateListener.onUpdate(db, oldVersion, newVersion);
        }
    }
}
