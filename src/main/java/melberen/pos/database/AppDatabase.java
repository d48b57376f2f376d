/*
 * Declares the DBFlow database, by name and schema version, that the invoice table belongs to.
 */
package melberen.pos.database;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name =  AppDatabase.NAME,version = AppDatabase.VERSION)
public class AppDatabase {
    public static final String NAME = "melberen_commodity";  // 我们将会使用这个名称存储数据库

    public static final int VERSION = 17;  // 数据库版本号
}
