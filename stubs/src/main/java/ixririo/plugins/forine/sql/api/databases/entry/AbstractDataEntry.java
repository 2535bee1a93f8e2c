package ixririo.plugins.forine.sql.api.databases.entry;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Stand-in for the maker's stored entry, keyed by K. */
public abstract class AbstractDataEntry<K> {

	public void create(K key) {
		createData(key);
	}

	/** Reads the entry from the row that the result set stands on; the databases call it. */
	public void load(ResultSet set) throws SQLException {
		loadData(set);
	}

	protected abstract void createData(K key);

	protected abstract void loadData(ResultSet set) throws SQLException;
}
