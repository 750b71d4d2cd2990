/*
 * Keeps the largest notification id in step between the main and mms processes. Each instance
 * loads the stored id from SharedPreferences when it is built. The main process broadcasts each
 * new value, the mms process listens, and only the mms process writes the value to storage.
 * Processer.initProcessId must have run first, since every branch here depends on which process
 * this is.
 */
package com.veldanex.captain.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.veldanex.captain.startup.process.Processer;

/**
 * 在主进程与mms进程之间同步最大通知id
 */

public class NotifyHelper {
    private static final String EXTRA_ID = "EXTRA_ID";
    private static final String ACTION = "com.veldanex.notifyid";

    private static final String NOTIFY_MSG_ID = "Notify_Msg_Id";
    private static final String TAG = "NotifyHelper";
    private Context mContext;
    private SharedPreferences mSharedPreferences;
    private long mMaxId = 0;

    public NotifyHelper(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        // Reads the value the mms process last saved, or 0.
        mMaxId = initId();
        // Only the mms process receives updates, so only it registers the receiver.
        if (Processer.isMMSProcess()) {
            registerReceiver();
        }
    }

    private void registerReceiver() {
        try {
            NotifyReceiver receiver = new NotifyReceiver();
            mContext.registerReceiver(receiver, new IntentFilter(ACTION));
        } catch (Exception e) {

        }
    }

    public long getMaxNotifyId() {
        return mMaxId;
    }

    public void setMaxNotifyId(long curId) {
        // The id only grows, except that 0 resets it. Example: with max 5, a value of 3 is
        // ignored, 8 replaces it, and 0 resets it to 0.
        if (curId > mMaxId || curId == 0) {
            mMaxId = curId;
            if (Processer.isMainProcess()) {
                try {
                    Intent intent = new Intent(ACTION);
                    intent.putExtra(EXTRA_ID, mMaxId);
                    mContext.sendBroadcast(intent);
                } catch (Exception e) {

                }
            } else if (Processer.isMMSProcess()) {
                save();
            }
        }
    }

    private SharedPreferences getSharedPreferences() {
        if (mSharedPreferences == null) {
            mSharedPreferences = mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        }

        return mSharedPreferences;
    }

    private long initId() {
        long id = 0;
        try {
            id = getSharedPreferences().getLong(NOTIFY_MSG_ID, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    private void save() {
        try {
            // commit writes synchronously, so the stored value is on disk before this returns.
            getSharedPreferences().edit().putLong(NOTIFY_MSG_ID, mMaxId).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class NotifyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && ACTION.equals(intent.getAction())) {
                // A broadcast without the extra gives -1. Since the stored id starts at 0 or
                // higher and never drops below that, -1 is never larger and is not 0, so it is
                // ignored.
                long id = intent.getLongExtra(EXTRA_ID, -1);
                setMaxNotifyId(id);
            }
        }
    }
}
