/*
 * Provides shared threading helpers: a four-thread scheduled pool of named daemon threads, a
 * main-looper Handler for posting work to the UI thread, and factories for Handlers and plain
 * threads. The pool builds its threads through createThread(r, name), while the one-argument
 * createThread names threads from a separate class-wide counter via getThreadId.
 */
package com.veldanex.captain.common.app;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** 
 * 生成Thread的工厂。
 *    
 */
public class AppThreadFactory {

	/**
	 * Counter for generic thread names; incrementAndGet makes the first id 1.
	 */
	private static final AtomicInteger ThreadFactoryId = new AtomicInteger(0);
	public static final ScheduledExecutorService POOL = Executors
			.newScheduledThreadPool(4, new ThreadFactory() {

				// Per-pool counter, independent of ThreadFactoryId, so pool threads are numbered
				// 1, 2, 3 and on.
				private final AtomicInteger id = new AtomicInteger(0);

				@Override
				public Thread newThread(Runnable r) {
					Thread t = createThread(r, "Public-ScheduledExecutorService-"
							+ id.incrementAndGet());
					t.setDaemon(true);
					return t;
				}
			});

	/**
	 * Bound to the main looper when the class loads, so a post from any thread runs on the UI
	 * thread.
	 */
	private static Handler sHandler = new Handler(Looper.getMainLooper());

	/**************** Handler相关 ****************/
	public static final Handler getMainHandler() {
		return sHandler;
	}

	public static void runOnUiThread(Runnable runnable) {
		sHandler.post(runnable);
	}

	/**
	 * 创建主线程的Handler
	 * 
	 * @param callback
	 * @return
	 */
	public static final Handler createMainHandler(Handler.Callback callback) {
		return createHandler(Looper.getMainLooper(), callback);
	}

	/**
	 * 创建Handler
	 * 
	 * @param looper
	 * @param callback
	 * @return
	 */
	public static final Handler createHandler(Looper looper, Handler.Callback callback) {
		return new Handler(looper, callback);
	}

	/**************** Thread相关 ****************/
	/**
	 * 获取一个线程
	 * 
	 * @return
	 */
	public static final Thread createThread(Runnable runnable) {
		return createThread(runnable, "Public-Thread-" + getThreadId());
	}

	/**
	 * 获取一个线程
	 * 
	 * @return
	 */
	public static final Thread createThread(Runnable runnable,
			final String threadName) {
		// Only constructs the thread; the caller must start it.
		return new Thread(runnable, threadName);
	}

	public static final int getThreadId() {
		return ThreadFactoryId.incrementAndGet();
	}
}
