// Stand-in for DBFlow (not served): only the members this app calls.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.Operator;

/**
 * A column whose model type is stored through a TypeConverter, which is looked up on demand.
 */
public class TypeConvertedProperty<T, V> extends Property<V> {
    private final boolean convertToDB;
    private final TypeConverterGetter getter;

    public interface TypeConverterGetter {
        TypeConverter getTypeConverter(Class<?> modelClass);
    }

    public TypeConvertedProperty(Class<?> table, String columnName, boolean convertToDB, TypeConverterGetter getter) {
        super(table, columnName);
        this.convertToDB = convertToDB;
        this.getter = getter;
    }

    /**
     * Compares against the converted database value (for example a Date as its Long).
     */
    @Override
    @SuppressWarnings("unchecked")
    public Operator<V> eq(V value) {
        Object dbValue = convertToDB && value != null ? getter.getTypeConverter(getTable()).getDBValue(value) : value;
        return new Operator(getQuery(), dbValue);
    }
}
