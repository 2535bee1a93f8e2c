/*
 * Bukkit event fired when a run ends, carrying the player, their session and the Reason it ended.
 * The static handler list is returned both by getHandlers and by the static getHandlerList that
 * Lombok generates and that Bukkit looks up when registering listeners.
 */
package ixririo.plugins.forine.parkour.bukkit.events;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

import ixririo.plugins.forine.parkour.bukkit.ParkourSession;

/**
 * Прохождение паркура закончилось, успешно или нет.
 */
@Getter
@RequiredArgsConstructor
public class ForineParkourEndEvent extends Event {

	@Getter
	private static final HandlerList handlerList = new HandlerList();

	private final Player player;

	private final ParkourSession session;

	private final Reason reason;

	@Override
	public HandlerList getHandlers() {
		return handlerList;
	}

	public enum Reason {
		SUCCESS, STOPPED, SKIPPED_CHECKPOINT, FLIGHT_ENABLED, FALL_INTO_VOID, DATA_NOT_LOADED
	}
}
