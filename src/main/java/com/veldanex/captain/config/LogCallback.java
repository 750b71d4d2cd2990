/*
 * Writes log lines to one file per start in the app cache directory, from a background writer
 * thread. start picks the file, builds a synchronized pool of reusable Content records, a 100-slot
 * queue and a TaskManager thread, then clears quit. callback fills a pooled Content and offers it
 * to the queue; the writer takes it, appends its text to the file and returns it to the pool. stop
 * raises quit, interrupts the writer and drops the queue and pool. The static pool is shared by
 * callers of obtain and by the writer calling release.
 */
package com.veldanex.captain.config;

import android.support.v4.util.Pools;

import com.veldanex.captain.base.App;
import com.veldanex.captain.exception.MException;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.util.LDate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class LogCallback implements L.OnLogPrintCallback {
    private static final String TAG = "LogCallback";

    /**
     * Static and shared between logging threads and the writer; it is null before the first
     * successful start and after stop.
     */
    private static Pools.SimplePool<Content> pool;

    /**
     * Bounded at 100 by start; entries move from callback to TaskManager through it.
     */
    private BlockingQueue<Content> queue;

    private TaskManager taskManager;

    /**
     * Starts true, so callback drops every line until start has found a file and launched the
     * writer.
     */
    private volatile boolean quit = true;

    /**
     * 文件名
     *
     * @return String
     */
    private static String getFileName(String date) {
        // Only wraps the given date text as "log-<date>.log"; the caller decides the date format.
        return "log-" + date + ".log";
    }

    /**
     * 文件
     *
     * @return File
     */
    private static File getFile(String fileName) {
        File file = null;
        // The do/while(false) lets break jump straight to return with file still null when the
        // cache directory is missing and cannot be created.
        do {
            File dir = App.get().getAppCacheDir();
            if (dir == null || !(dir.exists() || dir.mkdirs())) break;
            file = new File(dir, fileName);
            try {
                // An existing file is reused and appended to; if creation fails the method yields
                // null.
                if (!file.exists() && !file.createNewFile()) file = null;
            } catch (IOException e) {
                e.printStackTrace();
                file = null;
            }
        } while (false);
        return file;
    }

    @Override
    public void start() {
        // The file is chosen once here, so lines logged after the date changes still go to the
        // file named for the day start ran.
        String name = getFileName(LDate.getDate(System.currentTimeMillis(), "yyyy-MM-dd"));
        File file = getFile(name);
        // With no file nothing is built and quit stays true, so all later callback calls return at
        // once.
        if (file == null) return;
        // Pool and queue are rebuilt on every start; stop drops them, so callback relies on quit
        // being true whenever they are null.
        // Logging threads obtain while the writer thread releases: the pool must be synchronized.
        pool = new Pools.SynchronizedPool<>(30);
        queue = new ArrayBlockingQueue<>(100);
        taskManager = new TaskManager(queue, file);
        taskManager.start();
        // quit is cleared only after the queue and thread exist, so the first accepted callback
        // always finds a queue.
        quit = false;
        // Level 1 makes this first entry print as INFO.
        callback(1, TAG, "log", null);
    }

    @Override
    public void upload(String date) {

    }

    @Override
    public void stop() {
        // Raising quit first makes new callback calls return before the queue and pool are
        // dropped.
        quit = true;
        if (taskManager != null) {
            // The interrupt wakes the writer from take; its own quit flag then ends its loop.
            taskManager.quit();
            taskManager = null;
        }
        if (queue != null) {
            // Entries still waiting are discarded, not written.
            queue.clear();
            queue = null;
        }
        if (pool != null) {
            pool = null;
        }
    }

    @Override
    public void callback(int level, String tag, String log, Throwable t) {
        if (quit) return;
        Content content = obtain();
        content.level = level;
        content.tag = tag;
        content.log = log;
        content.throwable = t;
        // Once 100 entries are waiting, further lines are dropped rather than blocking the caller
        // or throwing in its thread.
        if (!queue.offer(content)) release(content);
    }

    /**
     * 获取Content对象
     *
     * @return Content对象
     */
    private static Content obtain() {
        // acquire gives null when the pool holds nothing, so a new Content is made; the pool keeps
        // at most 30 for reuse.
        Content content = pool.acquire();
        if (content == null) content = new Content();
        return content;
    }

    /**
     * 释放Content对象
     *
     * @param release Content对象
     */
    private static void release(Content release) {
        // stop may drop the pool while the writer thread is still busy with a line.
        Pools.SimplePool<Content> current = pool;
        if (release == null || current == null) return;
        // Clearing the fields stops a pooled record from holding on to the last tag, message and
        // throwable.
        release.level = -1;
        release.tag = null;
        release.log = null;
        release.throwable = null;
        current.release(release);
    }

    private static class Content {
        int level;
        String tag;
        String log;
        Throwable throwable;

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            // The timestamp is taken when the writer formats the line, not when callback ran, so a
            // queued line shows the write time.
            builder.append(LDate.getDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS")).append(" ");
            builder.append(tag).append(" ");
            // Levels 0, 1 and 2 print as DEBUG, INFO and ERROR; any other value, including the -1
            // set by release, prints NONE.
            switch (level) {
                case 0:
                    builder.append("DEBUG ");
                    break;
                case 1:
                    builder.append("INFO ");
                    break;
                case 2:
                    builder.append("ERROR ");
                    break;
                default:
                    builder.append("NONE ");
                    break;
            }
            builder.append(log);
            // The throwable text follows the message directly, with no separator.
            if (throwable != null) builder.append(MException.getErrorLog(throwable));
            builder.append("\n");
            return builder.toString();
        }
    }

    private static class TaskManager extends Thread {
        private BlockingQueue<Content> queue;
        /**
         * Checked only when take is interrupted; an interrupt without quit set is ignored and the
         * loop keeps waiting.
         */
        private volatile boolean quit;
        private File writeFile;

        TaskManager(BlockingQueue<Content> queue, File file) {
            super(TAG);
            this.queue = queue;
            this.quit = false;
            this.writeFile = file;
        }

        void quit() {
            quit = true;
            interrupt();
        }

        @Override
        public void run() {
            Content content;
            while (true) {
                try {
                    content = queue.take();
                    if (content == null) continue;
                } catch (InterruptedException e) {
                    if (quit) break;
                    continue;
                }
                write(content, writeFile);
                // After stop has nulled the pool, release keeps nothing.
                release(content);
            }
        }

        private void write(final Content content, File write) {
            FileOutputStream fos = null;
            try {
                // The stream opens in append mode and closes after each entry, so every line is in
                // the file once write returns, at the cost of one open per line.
                fos = new FileOutputStream(write, true);
                // getBytes uses the platform default charset.
                fos.write(content.toString().getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }
}
