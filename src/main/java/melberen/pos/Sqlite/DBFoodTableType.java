/*
 * Stores the list of table types, each a minimum, a maximum and a type name, in the foodtabletype
 * table of the same melberen_food.db. Tableinsert replaces the whole set, TablequerySQLid reads it
 * back, and isHaveData tells whether any row exists. Each method opens and closes its own
 * connection.
 */
package melberen.pos.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import melberen.pos.model.BeaFoodTableType;

/**
 * 餐桌类型数据库操作
 * 
 */
public class DBFoodTableType {
	private Context context;
	private DB db;

	public DBFoodTableType(Context context) {
		super();
		this.context = context;
		db = new DB(context, "melberen_food.db", null, 17);
	}

	/**
	 * Deletes all rows before inserting, with no transaction around the two steps. An exception
	 * mid-loop leaves only the types inserted so far, and an empty list leaves the table empty.
	 */
	public void Tableinsert(ArrayList<BeaFoodTableType> beaTableTypes) {
		SQLiteDatabase sqdb = db.getWritableDatabase();
		sqdb.delete("foodtabletype", null, null);
		try {
			for (BeaFoodTableType beaTableType : beaTableTypes) {
				ContentValues values = new ContentValues();
				values.put("minnum", beaTableType.getMinnum());
				values.put("maxnum", beaTableType.getMaxnum());
				values.put("typename", beaTableType.getTypename());
				sqdb.insert("foodtabletype", null, values);
			}
		} catch (Exception e) {
		}
		sqdb.close();
	}

	/**
	 * Reads every row. An error while mapping returns the types mapped so far.
	 */
	public ArrayList<BeaFoodTableType> TablequerySQLid() {
		SQLiteDatabase sqdb = db.getReadableDatabase();
		String query = "select * from foodtabletype";
		Cursor cursor = sqdb.rawQuery(query, null);
		ArrayList<BeaFoodTableType> beaTableTypes = new ArrayList<BeaFoodTableType>();
		try {
			while (cursor.moveToNext() != false) {
				BeaFoodTableType beaTableType = new BeaFoodTableType(
						cursor.getInt(cursor.getColumnIndex("minnum")),
						cursor.getInt(cursor.getColumnIndex("maxnum")),
						cursor.getString(cursor.getColumnIndex("typename")));
				beaTableTypes.add(beaTableType);
			}
		} catch (Exception e) {
		}
		cursor.close();
		sqdb.close();
		return beaTableTypes;
	}
	/**
	 * True when the table has at least one row; a query error gives false.
	 */
	public boolean isHaveData(){
		boolean isHaveData = false;
		SQLiteDatabase sqdb = db.getReadableDatabase();
		String query = "select * from foodtabletype";
		Cursor cursor = null;
		try {
			cursor = sqdb.rawQuery(query, null);
			isHaveData = cursor.moveToNext();
		} catch (Exception e) {
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			if(sqdb!=null){
				sqdb.close();
			}
		}
		return isHaveData;
	}

}
