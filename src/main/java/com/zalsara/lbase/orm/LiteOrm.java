/*
 * Hands out DataBase objects: via builds one for the file liteorm.db while mDataBase is null and
 * returns that same object afterwards, and newInstance passes a name or DataBaseConfig on to
 * DataBaseSQLiteImpl. The close methods ignore a null database.
 */
package com.zalsara.lbase.orm;

import android.content.Context;

import com.zalsara.lbase.orm.db.DataBase;
import com.zalsara.lbase.orm.db.DataBaseConfig;
import com.zalsara.lbase.orm.db.impl.DataBaseSQLiteImpl;

/**
 * <p>
 * 数据库管理类
 */
public final class LiteOrm {
	private static DataBase mDataBase = null;
	
	public static synchronized DataBase via(Context context) {
		if(mDataBase == null){
			mDataBase = newInstance(context, "liteorm.db");			
		}
		return mDataBase;
	}
	
	/** 在您开发您的应用，不在需要用到数据库时可以执行关闭操作  */
	public static void close() {
		close(mDataBase);
	}

	public static synchronized DataBase newInstance(Context context, String dbName) {
		return newInstance(new DataBaseConfig(context, dbName));
	}

	public static synchronized DataBase newInstance(DataBaseConfig config) {
		return DataBaseSQLiteImpl.newInstance(config);
	}
	
	public static synchronized void close(DataBase dataBase) {
		if (dataBase != null) {
			dataBase.close();
		}
	}
}
