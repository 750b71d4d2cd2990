/*
 * Contract the framework reaches through LBase: app context, display size, cache directory,
 * database and debug flags, plus the list of live LActivity instances that LActivity adds itself
 * to in onCreate and removes in onDestroy.
 */
package com.zalsara.lbase.application;

import android.content.Context;

import com.zalsara.lbase.activity.LActivity;
import com.zalsara.lbase.orm.db.DataBase;

import java.io.File;
import java.util.List;

public interface LApplication {
	
	boolean getDebug();
	
	boolean getDBDebug();

	DataBase db();

	int getDisplayWidth();

	int getDisplayHeight();

	File getAppCacheDir();

	Context getContext();

	List<LActivity> getActivityList();

	void addActivity(LActivity activity);

	void delActivity(LActivity activity);
	
	void exit();

	boolean getOtherTest();

	String getPackageName();

	Context getApplicationContext();

	LApplication getInstance();
	
}
