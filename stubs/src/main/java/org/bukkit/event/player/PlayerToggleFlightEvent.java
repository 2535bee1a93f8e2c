package org.bukkit.event.player;

import lombok.Getter;

import org.bukkit.entity.Player;

/** Stand-in for Bukkit's PlayerToggleFlightEvent: isFlying tells whether flight is being turned on. */
@Getter
public class PlayerToggleFlightEvent extends PlayerEvent {

	private final boolean flying;

	public PlayerToggleFlightEvent(Player player, boolean flying) {
		super(player);
		this.flying = flying;
	}
}
