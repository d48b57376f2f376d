// Stand-in for DBFlow (not served): only the members this app calls.
package com.raizlabs.android.dbflow.sql.language.property;

/**
 * A column of a table.
 */
public interface IProperty {
    /**
     * The quoted column name.
     */
    String getQuery();
}
