package org;

import java.sql.SQLException;

/** Compares the keys of an {@link OpenAddressHashTable}; the table's user hands it in. 0 means equal keys. */
public interface KeyComparator2
{
	int compare(BindValue a, BindValue b) throws SQLException;
}
