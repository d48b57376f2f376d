// Stand-in for DBFlow (not served): only the members this app calls.
package com.raizlabs.android.dbflow.sql;

/**
 * The SQLite storage class used for a Java type.
 */
public enum SQLiteType {
    INTEGER, REAL, TEXT, BLOB;

    /**
     * Maps a Java class name (as Class.getName() gives it) to its column type; unknown classes are
     * stored as TEXT.
     */
    public static SQLiteType get(String className) {
        switch (className) {
            case "boolean":
            case "byte":
            case "short":
            case "int":
            case "long":
            case "char":
            case "java.lang.Boolean":
            case "java.lang.Byte":
            case "java.lang.Short":
            case "java.lang.Integer":
            case "java.lang.Long":
            case "java.lang.Character":
                return INTEGER;
            case "float":
            case "double":
            case "java.lang.Float":
            case "java.lang.Double":
                return REAL;
            case "[B":
            case "[Ljava.lang.Byte;":
                return BLOB;
            default:
                return TEXT;
        }
    }
}
