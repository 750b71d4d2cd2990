/*
 * Lazily created singleton that stores ApiError records on its own thread. The first addError
 * creates a 20-slot queue and starts a worker thread; every call then offers the record to that
 * queue. The worker takes each record and looks for a stored row with the same hashCode. When it
 * finds one, it reuses that row's id and adds that row's count before saving. So repeats of one
 * error add up in a single row: a stored count of 3 plus a new count of 1 is saved as 4.
 */
package com.veldanex.captain.exception.api;

import com.veldanex.captain.base.App;
import com.zalsara.lbase.orm.db.DataBase;
import com.zalsara.lbase.orm.db.assit.QueryBuilder;
import com.zalsara.lbase.util.L;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

class ApiErrorHandler {
    private static final String TAG = "ApiErrorHandler";
    private static final int MAX_QUEUE = 20;
    /**
     * volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile ApiErrorHandler instance;
    private ArrayBlockingQueue<ApiError> queue;
    private volatile boolean start;

    private ApiErrorHandler() {
    }

    static ApiErrorHandler getInstance() {
        if (instance == null) {
            synchronized (ApiErrorHandler.class) {
                if (instance == null) {
                    instance = new ApiErrorHandler();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized so two first calls cannot start two workers; returns false when 20 records are
     * already waiting.
     */
    synchronized boolean addError(ApiError error) {
        if (!start) {
            queue = new ArrayBlockingQueue<>(MAX_QUEUE);
            // The worker runs for the life of the process; start stays true, so it is never
            // restarted.
            new Thread(new Task(queue), "Thread-" + TAG).start();
            start = true;
        }
        return queue.offer(error);
    }

    private static class Task implements Runnable {
        private ArrayBlockingQueue<ApiError> queue;

        Task(ArrayBlockingQueue<ApiError> queue) {
            this.queue = queue;
        }

        @Override
        public void run() {
            ApiError error;
            DataBase db = App.get().db();
            while (true) {
                try {
                    while (true) {
                        try {
                            do {
                                error = queue.take();
                            } while (error == null);
                        } catch (Exception e) {
                            L.e(TAG, "Task error -1.", e);
                            continue;
                        }
                        // Only the first matching row is used, even if several share the hash.
                        List<ApiError> errors = db.query(QueryBuilder.get(ApiError.class).where("hashCode=" + error.hashCode, null));
                        if (errors != null && !errors.isEmpty()) {
                            ApiError temp = errors.get(0);
                            error.id = temp.id;
                            error.count += temp.count;
                        }
                        db.save(error);
                    }
                } catch (Exception e) {
                    L.e(TAG, "Task error -2.", e);
                }
            }
        }
    }
}
