/*
 * One player's best parkour time, stored as a row of the parkour_stats table keyed by the player's
 * UUID. A stored entry is filled from its result-set row by loadData; a new one is started by
 * createData, which leaves time at -1 until a run is saved.
 */
package ixririo.plugins.forine.parkour.bukkit.data.stats;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ixririo.commons.sql.annotations.DataField;
import ixririo.commons.sql.annotations.DataTable;
import ixririo.plugins.forine.parkour.bukkit.ForineParkour;
import ixririo.plugins.forine.sql.api.databases.entry.AbstractDataEntry;

@Data
@EqualsAndHashCode(callSuper = true)
@DataTable(name = "parkour_stats")
public class PlayerParkourStats extends AbstractDataEntry<UUID> {

	/**
	 * 36 characters fit a UUID's canonical text, which loadData parses back with UUID.fromString.
	 */
	@DataField(sqlType = "VARCHAR(36) PRIMARY KEY")
	private UUID uuid;

	@DataField(sqlType = "VARCHAR(24)")
	private String server;

	/**
	 * Лучшее время в миллисекундах, -1 если паркур ещё не пройден.
	 */
	@DataField(sqlType = "BIGINT")
	private long time = -1;

	@Override
	protected void loadData(ResultSet set) throws SQLException {
		this.uuid = UUID.fromString(set.getString("uuid"));
		this.server = set.getString("server");
		// An SQL NULL reads as 0 here, not -1, because ResultSet.getLong returns 0 for NULL.
		this.time = set.getLong("time");
	}

	@Override
	protected void createData(UUID key) {
		this.uuid = key;
		// Reads the name from the plug-in singleton, so the plug-in must be enabled before a new
		// entry is created.
		this.server = ForineParkour.getInstance().getServerName();
	}
}
