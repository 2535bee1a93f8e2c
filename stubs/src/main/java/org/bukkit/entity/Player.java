package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

import standin.Server;

/**
 * Stand-in for Bukkit's online player: prints what it is sent, its teleports and its flight. An op
 * has every permission.
 */
public class Player implements CommandSender {

	@Getter
	private final String name;
	private final boolean op;
	@Getter
	private final UUID uniqueId;
	@Getter
	private final PlayerInventory inventory;
	@Getter
	@Setter
	private Location location;
	@Getter
	private boolean flying;

	public Player(String name, boolean op, Location location) {
		this.name = name;
		this.op = op;
		this.location = location;
		// The UUID that an offline-mode server gives this name, so that records survive a restart.
		this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		this.inventory = new PlayerInventory(name);
	}

	@Override
	public void sendMessage(String message) {
		Server.out.println("[" + name + "] " + message);
	}

	@Override
	public boolean hasPermission(String permission) {
		return op;
	}

	public void setFlying(boolean flying) {
		this.flying = flying;
		Server.out.println("[" + name + "] flying: " + flying);
	}

	public World getWorld() {
		return location.getWorld();
	}

	public void teleport(Location to) {
		location = to;
		Server.out.println("[" + name + "] teleported to " + to);
	}
}
