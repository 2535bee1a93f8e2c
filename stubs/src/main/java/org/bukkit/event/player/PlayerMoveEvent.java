package org.bukkit.event.player;

import lombok.Getter;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** Stand-in for Bukkit's PlayerMoveEvent. */
@Getter
public class PlayerMoveEvent extends PlayerEvent {

	/**
	 * Final here; Bukkit's event lets handlers change from and to, and cancel the move.
	 */
	private final Location from, to;

	public PlayerMoveEvent(Player player, Location from, Location to) {
		super(player);
		this.from = from;
		this.to = to;
	}
}
