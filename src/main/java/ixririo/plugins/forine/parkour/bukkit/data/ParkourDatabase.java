/*
 * Static access point for parkour data. setConnection must run first, since it creates the table
 * wrappers that every other method uses, makes the tables and loads this server's saved parkour
 * into the plugin. Player stats go through a caching player database, and best-time queries use
 * the raw connection.
 */
package ixririo.plugins.forine.parkour.bukkit.data;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.entity.Player;

import ixririo.commons.sql.WrappedConnection;
import ixririo.plugins.commons.db.SQLConnection;
import ixririo.plugins.forine.parkour.bukkit.ForineParkour;
import ixririo.plugins.forine.parkour.bukkit.data.parkours.Parkour;
import ixririo.plugins.forine.parkour.bukkit.data.stats.PlayerParkourStats;
import ixririo.plugins.forine.sql.api.databases.SimpleDatabase;
import ixririo.plugins.forine.sql.api.databases.players.impl.caching.BukkitCachingPlayerDatabase;

public class ParkourDatabase {

	/**
	 * Parkours are keyed by String through the "server" column, so the lookup is one parkour per
	 * server name.
	 */
	private static SimpleDatabase<String, Parkour> parkours;
	private static BukkitCachingPlayerDatabase<PlayerParkourStats> stats;

	private static WrappedConnection connection;

	public static void setConnection(SQLConnection conn) {
		connection = conn.toWrappedConnection();

		parkours = new SimpleDatabase<>(connection, Parkour.class, "server");
		stats = new BukkitCachingPlayerDatabase<>(connection, PlayerParkourStats.class);

		parkours.createTableIfNotExists();
		stats.createTableIfNotExists();

		// If this server has no saved row, the plugin's current parkour is left unchanged.
		Parkour parkour = parkours.selectOne("SELECT * FROM `parkour` WHERE `server`='" + ForineParkour.getInstance().getServerName() + "';");
		if (parkour != null) {
			ForineParkour.getInstance().setParkour(parkour);
		}
	}

	public static PlayerParkourStats loadStats(Player player) {
		return stats.loadPlayer(player);
	}

	/**
	 * Sorting ascending makes the first row the smallest time. The method returns -1 when there
	 * are no rows and -2 after an SQLException, so callers can tell "no record" apart from "query
	 * failed".
	 */
	public static long getBestTime() {
		String name = ForineParkour.getInstance().getServerName();

		String sql = "SELECT `time` FROM `parkour_stats` WHERE `server`=? ORDER BY `time`;";

		try (PreparedStatement statement = connection.getConnection().prepareStatement(sql)) {
			statement.setString(1, name);
			try (ResultSet resultSet = statement.executeQuery()) {
				if (resultSet.next()) {
					return resultSet.getLong("time");
				} else {
					return -1;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return -2;
		}
	}

	public static void saveStats(PlayerParkourStats stats) {
		// The save runs asynchronously, so it returns before the write is done.
		ParkourDatabase.stats.savePlayerAsync(stats);
	}

	public static void saveParkour(Parkour parkour) {
		parkours.saveObject(parkour);
	}

}
