// Stand-in for DBFlow (not served): only the members this app calls.
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds columns to the table of a model class: subclasses call addColumn in onPreMigrate, and
 * migrate runs one ALTER TABLE statement per column.
 */
public abstract class AlterTableMigration<TModel> {
    private final Class<TModel> table;
    private final List<String> columnDefinitions = new ArrayList<>();

    public AlterTableMigration(Class<TModel> table) {
        this.table = table;
    }

    public void onPreMigrate() {
    }

    public AlterTableMigration<TModel> addColumn(SQLiteType type, String columnName) {
        columnDefinitions.add(QueryBuilder.quoteIfNeeded(columnName) + " " + type.name());
        return this;
    }

    public void migrate(DatabaseWrapper database) {
        String tableName = FlowManager.getModelAdapter(table).getTableName();
        for (String definition : columnDefinitions) {
            // DBFlow skips columns the table already has; this stub always runs ALTER TABLE, which
            // SQLite rejects for a column that already exists.
            database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + definition);
        }
    }
}
