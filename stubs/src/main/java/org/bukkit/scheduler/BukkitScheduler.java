package org.bukkit.scheduler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's scheduler: a task given to runTask runs on the main thread, in the stand-in server's next tick. */
public class BukkitScheduler {

	public final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

	public void runTask(Plugin plugin, Runnable task) {
		tasks.add(task);
	}
}
