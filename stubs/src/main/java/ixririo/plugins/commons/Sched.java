package ixririo.plugins.commons;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Phaser;

/**
 * Stand-in for the maker's scheduler: runs background tasks in the order they are given, on one
 * thread off the main one. As on a Bukkit server, a task starts no sooner than the end of the
 * server tick that gave it: here, the console line. The stand-in server waits for them after it.
 */
public class Sched {

	private static final Executor executor = Executors.newSingleThreadExecutor(task -> {
		Thread thread = new Thread(task, "Sched.async");
		thread.setDaemon(true);
		return thread;
	});

	/** Held by the stand-in server while it runs a tick: a console line or a task of the main thread. */
	public static final Object tick = new Object();

	/** The main thread's party and one for each task not yet finished. */
	private static final Phaser pending = new Phaser(1);

	public static void async(Runnable task) {
		pending.register();
		executor.execute(() -> {
			try {
				synchronized (tick) {
				}
				task.run();
			} finally {
				pending.arriveAndDeregister();
			}
		});
	}

	/** Waits until every task given so far, and those that they gave, has finished. */
	public static void await() {
		pending.arriveAndAwaitAdvance();
	}
}
