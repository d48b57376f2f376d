// Stand-in for DBFlow (not served): only the members this app calls.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * One database file, opened through the helper that creates its schema.
 */
public class DatabaseDefinition {
    private final SQLiteOpenHelper helper;

    public DatabaseDefinition(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public DatabaseWrapper getWritableDatabase() {
        return new DatabaseWrapper(helper.getWritableDatabase());
    }
}
