package ixririo.commons.sql.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the maker's column annotation: the field is a column of this SQL type. */
@Retention(RetentionPolicy.RUNTIME)
public @interface DataField {

	String sqlType();
}
