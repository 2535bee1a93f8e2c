package org.bukkit;

/** Stand-in for a Bukkit world: the stand-in server's only one, with its spawn. */
public class World {

	public Location getSpawnLocation() {
		return new Location(this, 0.5, 64, 0.5);
	}
}
