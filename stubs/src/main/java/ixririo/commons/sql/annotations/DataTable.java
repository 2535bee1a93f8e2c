package ixririo.commons.sql.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the maker's table annotation: the entry type is stored in this table. */
@Retention(RetentionPolicy.RUNTIME)
public @interface DataTable {

	String name();
}
