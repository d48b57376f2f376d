// Stand-in for DBFlow (not served): only the members this app calls.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * SELECT ... FROM the model's table WHERE the conditions (joined with AND), run on the model's
 * database.
 */
public class Where<T> {
    private final String columns;
    private final Class<T> table;
    private final SQLOperator[] conditions;

    Where(String columns, Class<T> table, SQLOperator[] conditions) {
        this.columns = columns;
        this.table = table;
        this.conditions = conditions;
    }

    /**
     * The first matching row loaded into a new model, or null when no row matches.
     */
    public T querySingle() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        Cursor cursor = query(adapter, adapter.getDatabaseDefinition().getWritableDatabase(), " LIMIT 1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = adapter.newInstance();
            adapter.loadFromCursor(new FlowCursor(cursor), model);
            return model;
        } finally {
            cursor.close();
        }
    }

    /**
     * True when the query (a count, as built by selectCountOf) gives a number above 0, or, for a
     * plain select, when it returns any row.
     */
    public boolean hasData(DatabaseWrapper wrapper) {
        Cursor cursor = query(FlowManager.getModelAdapter(table), wrapper, "");
        try {
            if (!cursor.moveToFirst()) {
                return false;
            }
            return !"COUNT(*)".equals(columns) || cursor.getLong(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private Cursor query(ModelAdapter<T> adapter, DatabaseWrapper wrapper, String tail) {
        StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM ").append(adapter.getTableName());
        List<String> args = new ArrayList<>();
        if (conditions.length > 0) {
            sql.append(" WHERE ");
            for (int i = 0; i < conditions.length; i++) {
                if (i > 0) {
                    sql.append(" AND ");
                }
                conditions[i].appendConditionToQuery(sql, args);
            }
        }
        sql.append(tail);
        return wrapper.rawQuery(sql.toString(), args.toArray(new String[0]));
    }
}
