/*
 * Keeps a static registry of Fresco MemoryTrimmable objects and trims all of them when release
 * gets an Android trim level. FrescoTrimmableRegister, obtainable only through
 * getFrescoTrimmableRegister, adds and removes entries in the shared Vector.
 */
package com.veldanex.captain.common;

import android.content.ComponentCallbacks2;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;

import java.util.Iterator;
import java.util.Vector;

public class AppTrimMemoryCommon {

    /**
     * Shared by every register instance, since each one writes to this single static set.
     */
    private static Vector<MemoryTrimmable> mFrescoTrimmableSet = new Vector<>();

    public static void release(int level) {
        releaseFrescoTrimmableSet(level);
    }

    public static FrescoTrimmableRegister getFrescoTrimmableRegister() {
        return new FrescoTrimmableRegister();
    }

    private static void releaseFrescoTrimmableSet(int level) {
        for (Iterator<MemoryTrimmable> iterator = mFrescoTrimmableSet.iterator(); iterator.hasNext(); ) {
            // Levels at or above TRIM_MEMORY_UI_HIDDEN (20) count as backgrounded; lower ones,
            // such as TRIM_MEMORY_RUNNING_CRITICAL (15), trim as close to the heap limit.
            if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                iterator.next().trim(MemoryTrimType.OnAppBackgrounded);
            } else {
                iterator.next().trim(MemoryTrimType.OnCloseToDalvikHeapLimit);
            }
        }
    }

    public static class FrescoTrimmableRegister implements MemoryTrimmableRegistry {

        private FrescoTrimmableRegister() {

        }

        @Override
        public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
            mFrescoTrimmableSet.add(trimmable);
        }

        @Override
        public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
            mFrescoTrimmableSet.remove(trimmable);
        }
    }
}
