/*
 * Alters the invoice table by adding a discountRate text column, so databases created before that
 * field existed gain the column InvoiceDO maps.
 */
package melberen.pos.database.upgrade;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

import melberen.pos.database.InvoiceDO;

public class Migration1 extends AlterTableMigration<InvoiceDO> {

    public Migration1(Class<InvoiceDO> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        // called before adding any columns
        addColumn(SQLiteType.get(String.class.getName()), "discountRate");
    }
}
