package org.bukkit.event.player;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** Stand-in for Bukkit's PlayerEvent: an event about one player. */
@Getter
@RequiredArgsConstructor
public abstract class PlayerEvent extends Event {

	/**
	 * One list shared by every player event here; in Bukkit each event class keeps its own.
	 */
	private static final HandlerList handlers = new HandlerList();

	private final Player player;

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
