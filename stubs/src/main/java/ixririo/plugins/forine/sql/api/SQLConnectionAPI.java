package ixririo.plugins.forine.sql.api;

import java.sql.DriverManager;
import java.sql.SQLException;

import org.bukkit.plugin.Plugin;

import ixririo.plugins.commons.db.SQLConnection;

/**
 * Stand-in for the network's SQL plug-in: connects to the JDBC URL in the system property
 * forine.sql.url, by default the database forine of a MariaDB on this machine.
 */
public class SQLConnectionAPI {

	public static SQLConnection getConnection(Plugin plugin) {
		try {
			return new SQLConnection(DriverManager.getConnection(System.getProperty("forine.sql.url", "jdbc:mariadb://localhost/forine")));
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}
}
