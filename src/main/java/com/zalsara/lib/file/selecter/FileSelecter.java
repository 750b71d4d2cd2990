/*
 * Builder for launching FileSelectActivity: create stores the caller and request code, and addType
 * collects type codes. start sends the codes as an intent extra with startActivityForResult.
 */
package com.zalsara.lib.file.selecter;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class FileSelecter
{
    private        Activity  activity;
    private        int       requestCode;
    private        Set<Integer> typeArray;

    private FileSelecter(Activity activity, int requestCode)
    {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    /**
     * @param activity 调用者
     * @param requestCode 调用者的请求码,用于回调获取关联的数据
     */
    public static FileSelecter create(Activity activity, int requestCode)
    {
        return new FileSelecter(activity, requestCode);
    }

    public FileSelecter addType(int type)
    {
        if (typeArray == null)
        {
            // Created on the first addType call, and as a set it ignores repeated codes.
            typeArray = new HashSet<>();
        }
        typeArray.add(type);
        return this;
    }

    public void start()
    {
        // A null activity and an empty type set both throw NullPointerException, so at least one
        // addType call must come before start.
        if (activity == null)
        {
            throw new NullPointerException("activity is null.");
        }
        if (typeArray == null || typeArray.isEmpty())
        {
            throw new NullPointerException("type is null.");
        }
        else
        {
            Intent intent = new Intent(activity, FileSelectActivity.class);
            // The set is copied to a list whose order follows the HashSet, not the order of the
            // addType calls.
            intent.putIntegerArrayListExtra(FileSelectActivity.TYPE_ARRAY, new ArrayList<>(typeArray));
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
