/*
 * Scans external storage on a new background thread through FileFilter and hands the finished tree
 * to a Callback on the main thread. load starts the worker, FilterRunnable builds the tree and
 * then clears the filter, and CompleteRunnable delivers the result through a main-looper Handler.
 */
package com.zalsara.lib.file.selecter.filter;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.zalsara.lib.file.selecter.FileBean;

public class FilterFactory {

    public static void load(int[] filterTypeArray, Callback callback) {
        FilterRunnable runnable = new FilterRunnable(filterTypeArray, callback);
        new Thread(runnable).start();
    }

    private static class FilterRunnable implements Runnable {

        private int[] filterTypeArray;
        private Callback callback;
        private String path;

        FilterRunnable(int[] filterTypeArray, Callback callback) {
            this.filterTypeArray = filterTypeArray;
            this.callback = callback;

            // The storage root is read when load is called, on the caller's thread, not later
            // inside run.
            this.path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        @Override
        public void run() {
            FileFilter filter = new FileFilter();
            filter.setFilterType(filterTypeArray);

            FileBean data = filter.filter(null, path);

            // The tree is already complete here, so clearing the filter's types does not affect
            // data.
            filter.destroy();

            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(new CompleteRunnable(callback, data));
        }
    }

    private static class CompleteRunnable implements Runnable {

        private Callback callback;
        private FileBean data;

        CompleteRunnable(Callback callback, FileBean data) {
            this.callback = callback;
            this.data = data;
        }

        @Override
        public void run() {
            if(callback != null) {
                // data is null when the storage root does not exist.
                callback.onComplete(data);
            }
        }
    }

    public interface Callback {
        void onComplete(FileBean data);
    }
}
