/*
 * Lazily creates one shared cached thread pool and passes tasks to it. Once the pool is shut down
 * or terminated, execute drops the task without running it.
 */
package com.sollavex.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPool {
	private static ExecutorService executor = null;

	public static synchronized ExecutorService getExecutor() {
		// Created under the class lock on first request, so concurrent first callers share one
		// executor.
		if (executor == null)
			executor = Executors.newCachedThreadPool();
		return executor;
	}

	public static void execute(Runnable task) {
		ExecutorService es = getExecutor();
		if (es == null || es.isShutdown() || es.isTerminated()) {
			return;
		}
		es.execute(task);
	}

}
