package ixririo.plugins.commons.db;

import java.sql.Connection;

import lombok.RequiredArgsConstructor;

import ixririo.commons.sql.WrappedConnection;

/** Stand-in for the maker's SQL connection handle: one JDBC connection. */
@RequiredArgsConstructor
public class SQLConnection {

	private final Connection connection;

	public WrappedConnection toWrappedConnection() {
		return new WrappedConnection(connection);
	}
}
