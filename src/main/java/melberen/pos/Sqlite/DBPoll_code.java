/*
 * Saves and looks up poll codes in the poll_code table, choosing the DB2 or DB helper by the
 * is_restaurant_login preference on each call. In restaurant mode the no-name constructor opens
 * pos_commodity.db. The dbName constructor creates only the DB helper, so with it the preference
 * must be false. Each method opens and closes its own handle.
 */
package melberen.pos.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.model.Pollcode;
import melberen.pos.utils.SharedPreferencesUtil;

public class DBPoll_code {

	private Context context;
	
	public DB2 db2;
	
	
	private DB foodDb;
	
	
	public DBPoll_code(Context context, String dbName) {
		this.context = context;
		foodDb = new DB(context, dbName);
		
	}

	public DBPoll_code(Context context) {
		
		this.context = context;
		if((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)){
			db2 = new DB2(context, "pos_commodity.db");
		}else{
			foodDb = new DB(context, "pos_food.db",
				null,17);
		}
		
	}
	
	/**
	 * 存入poll_code表
	 * @param poll_code_id poll_code_id列的值
	 * @param poll_code poll_code列的值
	 */
	public void insertPollcode(String poll_code_id,String poll_code){
		
		SQLiteDatabase db = null;
		if((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)){
			db = db2.getWritableDatabase();		
		}else{
			db = foodDb.getWritableDatabase();
		}
		
		
		try{
			ContentValues values = new ContentValues();
			values.put("poll_code_id", poll_code_id);
			values.put("poll_code", poll_code);
			
			// insert signals failure by returning -1, which is ignored here, so callers get no
			// sign that a code was not stored.
			db.insert("poll_code", null, values);
		
		}catch(Exception e){
			Log.d("dblog", "e==="+e.getMessage());
		}
		db.close();
	}
	
	
	public boolean haveUse(String poll_code) {
		SQLiteDatabase db = null;
		if((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)){
			db = db2.getReadableDatabase();		
		}else{
			db = foodDb.getReadableDatabase();
		}	
		// True when any row already holds this code; id is selected only so matches can be
		// counted.
		Cursor c = db.rawQuery("select id  from poll_code where poll_code =?",
				new String[] { String.valueOf(poll_code) });

		if (c.getCount() > 0) {
			c.close();
			db.close();
			return true;
		}
		c.close();
		db.close();
		return false;
	}
	
	
	public List<Pollcode> pollcodeGetAll(){
		List<Pollcode> list = new ArrayList<Pollcode>();
		list.clear();
		SQLiteDatabase db = null;
		if((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)){
			db = db2.getReadableDatabase();
		}else{
			db = foodDb.getReadableDatabase();
		}
		// No filter: every stored code is returned, or an empty list.
		Cursor c = db.rawQuery("select * from poll_code ",
				null);
		while (c.moveToNext()) {
			Pollcode kc = new Pollcode();
			kc.setPoll_code_id(c.getString(c.getColumnIndex("poll_code_id")));
			kc.setPoll_code(c.getString(c.getColumnIndex("poll_code")));

			list.add(kc);
		}
		db.close();
		c.close();
		return list;
	}
}
