package ixririo.plugins.forine.sql.api.databases;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import ixririo.commons.sql.WrappedConnection;
import ixririo.commons.sql.annotations.DataField;
import ixririo.commons.sql.annotations.DataTable;
import ixririo.plugins.forine.sql.api.databases.entry.AbstractDataEntry;

/**
 * Stand-in for the maker's table of entries: its columns are the entry type's @DataField fields, in
 * order, and each entry is one row, over JDBC.
 */
public class SimpleDatabase<K, V extends AbstractDataEntry<K>> {

	private final WrappedConnection connection;
	private final Class<V> type;
	protected final String keyColumn;
	protected final String table;
	private final List<Field> fields = new ArrayList<>();

	public SimpleDatabase(WrappedConnection connection, Class<V> type, String keyColumn) {
		this.connection = connection;
		this.type = type;
		this.keyColumn = keyColumn;
		this.table = type.getAnnotation(DataTable.class).name();
		for (Field field : type.getDeclaredFields()) {
			if (field.isAnnotationPresent(DataField.class)) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
	}

	public void createTableIfNotExists() {
		String columns = fields.stream()
				.map(field -> "`" + field.getName() + "` " + field.getAnnotation(DataField.class).sqlType())
				.collect(Collectors.joining(", "));
		try (PreparedStatement statement = connection.getConnection().prepareStatement("CREATE TABLE IF NOT EXISTS `" + table + "` (" + columns + ")")) {
			statement.execute();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The first row that the SQL gives, or null when there is none or on an error. */
	public V selectOne(String sql) {
		try {
			return select(sql);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	protected V select(String sql, Object... params) throws SQLException {
		try (PreparedStatement statement = connection.getConnection().prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				statement.setObject(i + 1, params[i]);
			try (ResultSet set = statement.executeQuery()) {
				if (!set.next())
					return null;
				V value = newEntry();
				value.load(set);
				return value;
			}
		}
	}

	protected V newEntry() {
		try {
			return type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Writes the entry as one row, replacing the row with the same key. */
	public void saveObject(V value) {
		String columns = fields.stream().map(field -> "`" + field.getName() + "`").collect(Collectors.joining(", "));
		String marks = String.join(", ", Collections.nCopies(fields.size(), "?"));
		try (PreparedStatement statement = connection.getConnection().prepareStatement("REPLACE INTO `" + table + "` (" + columns + ") VALUES (" + marks + ")")) {
			for (int i = 0; i < fields.size(); i++) {
				Object field = fields.get(i).get(value);
				statement.setObject(i + 1, field == null || field instanceof Number ? field : field.toString());
			}
			statement.executeUpdate();
		} catch (SQLException | IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
