/*
 * Stores and reads primitive, boxed and String values in one private SharedPreferences file,
 * reached through a static application context. Both methods pick the typed accessor from the
 * simple class name of the value or default, so a key must be read with a default of the same type
 * it was saved with.
 */
package melberen.pos.utils;

import android.content.Context;
import android.content.SharedPreferences;

import melberen.pos.app.MyApplication;

public class SharedPreferencesUtil {
    private static final String FILE_NAME ="save_file_name";
    /**
     * Values of any type other than Integer, Boolean, String, Float or Long are not stored, but
     * the commit still runs. commit writes synchronously on the calling thread.
     */
    public static void saveData(String key, Object object){
        String type = object.getClass().getSimpleName();
        SharedPreferences sharedPreferences=MyApplication.mApplicationContext.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        if("Integer".equals(type)){
            editor.putInt(key, (Integer) object);
        }else if("Boolean".equals(type)){
            editor.putBoolean(key, (Boolean) object);
        }else if("String".equals(type)){
            editor.putString(key, (String) object);
        }else if("Float".equals(type)){
            editor.putFloat(key, (Float) object);
        }else if("Long".equals(type)){
            editor.putLong(key, (Long) object);
        }
        editor.commit();
    }
    /**
     * The default's type selects the getter; a default of any other type returns null without
     * reading.
     */
    public static Object getData(String key, Object defaultObject){
        String type=defaultObject.getClass().getSimpleName();
        SharedPreferences sharedPreferences=MyApplication.mApplicationContext.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        if("Integer".equals(type)){
           return sharedPreferences.getInt(key, (Integer) defaultObject);
        }else if("Boolean".equals(type)){
           return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        }else if("String".equals(type)){
          return  sharedPreferences.getString(key, (String) defaultObject);
        }else if("Float".equals(type)){
          return  sharedPreferences.getFloat(key, (Float) defaultObject);
        }else if("Long".equals(type)){
            return  sharedPreferences.getLong(key, (Long) defaultObject);
        }
        return null;
    }
}
