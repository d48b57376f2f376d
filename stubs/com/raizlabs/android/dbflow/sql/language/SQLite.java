// Stand-in for DBFlow (not served): only the members this app calls.
package com.raizlabs.android.dbflow.sql.language;

/**
 * Entry point of the query builder.
 */
public class SQLite {

    /**
     * SELECT * ...
     */
    public static Select select() {
        return new Select("*");
    }

    /**
     * SELECT COUNT(*) ...
     */
    public static Select selectCountOf() {
        return new Select("COUNT(*)");
    }
}
