/*
 * Bukkit event fired when a player begins a run, carrying the player and the new session; one
 * static handler list serves both getHandlers and the generated static getHandlerList.
 */
package ixririo.plugins.forine.parkour.bukkit.events;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

import ixririo.plugins.forine.parkour.bukkit.ParkourSession;

/**
 * Игрок начал проходить паркур.
 */
@Getter
@RequiredArgsConstructor
public class ForineParkourStartEvent extends Event {

	@Getter
	private static final HandlerList handlerList = new HandlerList();

	private final Player player;

	private final ParkourSession session;

	@Override
	public HandlerList getHandlers() {
		return handlerList;
	}
}
