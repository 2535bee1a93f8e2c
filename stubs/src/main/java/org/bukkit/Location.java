package org.bukkit;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/** Stand-in for Bukkit's Location: a point in a world. */
@Getter
@RequiredArgsConstructor
public class Location {

	private final World world;
	private final double x, y, z;

	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockY() {
		return (int) Math.floor(y);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}

	@Override
	public String toString() {
		// Prints only "x y z", with no world, yaw or pitch, unlike Bukkit's Location.toString.
		return x + " " + y + " " + z;
	}
}
