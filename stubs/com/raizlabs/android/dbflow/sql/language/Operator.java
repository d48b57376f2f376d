// Stand-in for DBFlow (not served): only the members this app calls.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * column = value. A null value matches NULL columns.
 */
public class Operator<T> implements SQLOperator {
    private final String column;
    private final T value;

    public Operator(String column, T value) {
        this.column = column;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<String> args) {
        if (value == null) {
            sql.append(column).append(" IS NULL");
        } else {
            // A null value gives IS NULL here, while DBFlow's eq(null) writes =NULL, which matches
            // no row.
            sql.append(column).append("=?");
            args.add(String.valueOf(value));
        }
    }
}
