// Stand-in for DBFlow (not served): only the members this app calls.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * A WHERE condition: it writes its SQL with ? placeholders and adds the values to bind.
 */
public interface SQLOperator {
    void appendConditionToQuery(StringBuilder sql, List<String> args);
}
