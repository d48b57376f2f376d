// Stand-in for DBFlow (not served): only the members this app calls.
package com.raizlabs.android.dbflow.converter;

/**
 * Converts a model field value to the value stored in the database and back.
 */
public abstract class TypeConverter<DataClass, ModelClass> {

    public abstract DataClass getDBValue(ModelClass model);

    public abstract ModelClass getModelValue(DataClass data);
}
