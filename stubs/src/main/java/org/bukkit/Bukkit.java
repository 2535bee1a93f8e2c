package org.bukkit;

import java.util.List;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

import standin.Server;

/** Stand-in for Bukkit's static entry point, backed by the stand-in server. */
public final class Bukkit {

	public static PluginManager getPluginManager() {
		return Server.pluginManager;
	}

	public static BukkitScheduler getScheduler() {
		return Server.scheduler;
	}

	public static void broadcastMessage(String message) {
		Server.out.println(message);
	}

	public static List<World> getWorlds() {
		return List.of(Server.world);
	}
}
