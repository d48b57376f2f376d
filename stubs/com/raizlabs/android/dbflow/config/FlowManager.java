// Stand-in for DBFlow (not served): only the members this app calls.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

import melberen.pos.Sqlite.DB2;

/**
 * Finds the adapter of a model class: the class named after the model plus "_Table", built with
 * (DatabaseHolder, DatabaseDefinition). The database named by the model's @Table is opened as
 * "<name>.db" through the app's DB2 helper, which creates the schema (tb_invoice included).
 */
public class FlowManager {
    private static Context context;
    private static final DatabaseHolder holder = new DatabaseHolder();
    private static final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();
    private static final Map<Class<?>, ModelAdapter<?>> adapters = new HashMap<>();

    public static void init(Context ctx) {
        // This only keeps the context, while DBFlow's init loads its generated database holder.
        // Here all setup waits for getModelAdapter.
        context = ctx;
    }

    public static ModelAdapter<?> getInstanceAdapter(Class<?> modelClass) {
        return getModelAdapter(modelClass);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<?> adapter = adapters.get(modelClass);
        if (adapter == null) {
            if (context == null) {
                throw new IllegalStateException("FlowManager.init(Context) has not been called");
            }
            Class<?> databaseClass = modelClass.getAnnotation(Table.class).database();
            DatabaseDefinition definition = databases.get(databaseClass);
            if (definition == null) {
                // Only the name is read and the version is not passed on, unlike DBFlow, which
                // opens the database at that version.
                String name = databaseClass.getAnnotation(Database.class).name();
                definition = new DatabaseDefinition(new DB2(context, name + ".db"));
                databases.put(databaseClass, definition);
            }
            try {
                adapter = (ModelAdapter<?>) Class.forName(modelClass.getName() + "_Table")
                        .getConstructor(DatabaseHolder.class, DatabaseDefinition.class)
                        .newInstance(holder, definition);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("No adapter for " + modelClass.getName(), e);
            }
            adapters.put(modelClass, adapter);
        }
        return (ModelAdapter<T>) adapter;
    }
}
