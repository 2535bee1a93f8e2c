package ixririo.plugins.forine.sql.api.databases.players.impl.caching;

import java.sql.SQLException;
import java.util.UUID;

import org.bukkit.entity.Player;

import ixririo.commons.sql.WrappedConnection;
import ixririo.plugins.commons.Sched;
import ixririo.plugins.forine.sql.api.databases.SimpleDatabase;
import ixririo.plugins.forine.sql.api.databases.entry.AbstractDataEntry;

/** Stand-in for the maker's table of per-player entries, keyed by the column uuid. It caches nothing. */
public class BukkitCachingPlayerDatabase<T extends AbstractDataEntry<UUID>> extends SimpleDatabase<UUID, T> {

	public BukkitCachingPlayerDatabase(WrappedConnection connection, Class<T> type) {
		super(connection, type, "uuid");
	}

	/** The player's stored entry, or a new unsaved one; null on an SQL error. */
	public T loadPlayer(Player player) {
		try {
			T entry = select("SELECT * FROM `" + table + "` WHERE `" + keyColumn + "`=?", player.getUniqueId().toString());
			if (entry == null) {
				entry = newEntry();
				entry.create(player.getUniqueId());
			}
			return entry;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void savePlayerAsync(T entry) {
		Sched.async(() -> saveObject(entry));
	}
}
