/*
 * Block coordinates of a location, compared by value through Lombok's equals and hashCode;
 * toString and the String constructor use the same "x,y,z" text, so a vector survives a round trip
 * through the database.
 */
package ixririo.plugins.forine.parkour.bukkit.data.parkours;

import lombok.EqualsAndHashCode;

import org.bukkit.Location;

/**
 * Координаты блока; хранится в БД как "x,y,z".
 */
@EqualsAndHashCode
public class BlockVector {

	public final int x, y, z;

	public BlockVector(Location loc) {
		this.x = loc.getBlockX();
		this.y = loc.getBlockY();
		this.z = loc.getBlockZ();
	}

	public BlockVector(String string) {
		// Needs at least three comma-separated integers, e.g. "12,64,0" gives 12, 64 and 0; fewer
		// parts throw ArrayIndexOutOfBoundsException and parts past the third are ignored.
		String[] parts = string.split(",");
		this.x = Integer.parseInt(parts[0]);
		this.y = Integer.parseInt(parts[1]);
		this.z = Integer.parseInt(parts[2]);
	}

	public boolean isThisBlock(Location loc) {
		return loc.getBlockX() == x && loc.getBlockY() == y && loc.getBlockZ() == z;
	}

	@Override
	public String toString() {
		return x + "," + y + "," + z;
	}
}
