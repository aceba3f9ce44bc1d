/*
 * Wraps a fixed-size executor whose thread factory names threads name-1, name-2 and so on, counted
 * by one AtomicInteger per pool.
 */
package com.norvevo.method;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 固定大小的命名线程池
 */
public class ThreadPool {

	private final ExecutorService executor;

	public ThreadPool(int size, final String name) {
		final AtomicInteger count = new AtomicInteger();
		executor = Executors.newFixedThreadPool(size, r -> {
			Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
			// Daemon threads do not keep the JVM alive, so queued tasks can be dropped when it
			// exits.
			thread.setDaemon(true);
			return thread;
		});
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
