package ixririo.commons.sql;

import java.sql.Connection;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/** Stand-in for the maker's wrapped JDBC connection. */
@Getter
@RequiredArgsConstructor
public class WrappedConnection {

	private final Connection connection;
}
