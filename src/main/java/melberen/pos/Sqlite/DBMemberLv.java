/*
 * Stores and reads member-level rows in the member_lv SQLite table. Each method checks the
 * is_restaurant_login preference on every call to choose between the DB2 and DB helpers. The
 * constructor creates only the helper for the mode set at construction, so that preference must
 * not change afterwards. levelInsertData is the sync path: in one transaction it deletes the
 * listed levels, writes the downloaded records and stores the new refresh time in refresh_time.
 * Every method opens and closes its own database handle.
 */
package melberen.pos.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;
import java.util.ArrayList;

import melberen.pos.model.MemberLv;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.SharedPreferencesUtil;

/**
 * 会员等级
 */
public class DBMemberLv {

	private Context context;
	
	public DB2 db2;
	
	public DB2 mDBbackups2;
	
	public DBbackups mDBbackups;
	
	private DB foodDb;
	
	/**
	 * Assigned only by the dbName constructor; the methods read the preference again instead of
	 * this field.
	 */
	private boolean mode;
	

	public static final String TABLENAME = "member_lv";
	 public static final int NEW_VERSION = 2;

	public DBMemberLv(Context context, String dbName) {
		this.context = context;
		mode  = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)){
			db2 = new DB2(context, dbName); 
		}else{
			foodDb = new DB(context, dbName);
		}
		
	}

	/**
	 * Uses fixed files: melberen_commodity.db in restaurant mode, otherwise pos_food.db opened
	 * with version 17.
	 */
	public DBMemberLv(Context context) {
		
		this.context = context;
		Log.d("dblog", "dbmemberLv.mode=="+(boolean) SharedPreferencesUtil.getData("is_restaurant_login", false));
		if((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)){
			db2 = new DB2(context, "melberen_commodity.db");
		}else{
			foodDb = new DB(context, "pos_food.db",
				null,17);
		}
		
	}
	
	
	public List<MemberLv> memberlvGetAll(){
		List<MemberLv> list = new ArrayList<MemberLv>();
		list.clear();
		SQLiteDatabase db = null;
		if((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)){
			db = db2.getReadableDatabase();
		}else{
			db = foodDb.getReadableDatabase();
		}
		// Only rows whose machid equals the mch_id preference are returned, with an empty-string
		// default when it is unset; no match gives an empty list.
		Cursor c = db.rawQuery("select * from member_lv where machid = ?",
				new String[] { String.valueOf((String) SharedPreferencesUtil.getData("mch_id", "")) });
		while (c.moveToNext()) {
			MemberLv kc = new MemberLv();
			kc.setMachid(c.getString(c.getColumnIndex("machid")));
			kc.setLv(c.getString(c.getColumnIndex("lv")));
			kc.setRote(c.getDouble(c.getColumnIndex("rote")));
			kc.setSaletrate(c.getDouble(c.getColumnIndex("saletrate")));
			kc.setTrate(c.getDouble(c.getColumnIndex("trate")));
			kc.setTotal(c.getDouble(c.getColumnIndex("total")));
			kc.setActiontype(c.getInt(c.getColumnIndex("actiontype")));
			kc.setServerID(c.getInt(c.getColumnIndex("serverID")));
			kc.setAddtime(c.getString(c.getColumnIndex("addtime")));
			kc.setAddsale(c.getDouble(c.getColumnIndex("addsale")));
			kc.setSale(c.getDouble(c.getColumnIndex("sale")));
			kc.setStatus(c.getInt(c.getColumnIndex("status")));
			list.add(kc);
		}
		db.close();
		c.close();
		return list;
	}
	
	public boolean levelDelete(String machid,String lv){
		SQLiteDatabase db = null;
		if((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)){
			db = db2.getWritableDatabase();		
		}else{
			db = foodDb.getWritableDatabase();
		}	
		// delete returns the count of removed rows, so this is true even when nothing matched.
		int result = db.delete(TABLENAME,"machid=? and lv=?", new String[] { machid,lv });
		db.close();
		return result != -1;
	}
	
	public boolean haveUse(String lv) {
		SQLiteDatabase db = null;
		if((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)){
			db = db2.getReadableDatabase();		
		}else{
			db = foodDb.getReadableDatabase();
		}	
		// Queries the member table, not member_lv, with no machid filter: true once any member
		// carries this level.
		Cursor c = db.rawQuery("select id  from member where lv=?",
				new String[] { String.valueOf(lv) });

		if (c.getCount() > 0) {
			c.close();
			db.close();
			return true;
		}
		c.close();
		db.close();
		return false;
	}
	
	/**
	 * start_res_time is the stored refresh time (empty before a first load), res_time the one to
	 * record, and lvs the levels to remove first.
	 */
	public boolean levelInsertData(String machId,String start_res_time,String res_time,List<MemberLv> list,List<String>lvs) {
		Log.d("dblog", "==="+list.size());
		
		
		SQLiteDatabase db = null;
		Log.d("dblog", "levelInsertData.mode=="+(boolean) SharedPreferencesUtil.getData("is_restaurant_login", false));
		if((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)){
			db = db2.getWritableDatabase();		
		}else{
			db = foodDb.getWritableDatabase();
		}

		db.beginTransaction();
		boolean flag = true;
		try {
			ContentValues values = null;
			
			for(String str : lvs){
				// Empty level names are skipped.
				if(str.length()>0){
					db.delete(TABLENAME,"machid=? and lv=?", new String[] { machId,str });
					Log.d("dblog", "str="+str);
				}
			}
			
			
			for (MemberLv r : list) {
				values = new ContentValues();

				values.put("machid", r.getMachid());
				values.put("lv", r.getLv());
				values.put("rote", r.getRote());
				values.put("saletrate", r.getSaletrate());
				values.put("trate", r.getTrate());
				values.put("total", r.getTotal());
				values.put("status", r.getStatus());
				values.put("actiontype", r.getActiontype());
				values.put("addtime", r.getAddtime());
				values.put("sale", r.getSale());
				values.put("addsale", r.getAddsale());
				values.put("serverID", r.getServerID());
				
				// 任一条失败即标记失败，但继续处理其余记录
				if(start_res_time.length() != 0){
					// Records added after the stored refresh time are inserted. Older ones are
					// updated by the machId argument and serverID, and inserted when that update
					// touched 0 rows.
					long addTime = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", r.getAddtime());
					long lastSyncTime = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", start_res_time);
					if(addTime>lastSyncTime){
						if (db.insert(TABLENAME, null, values) == -1) {
							flag = false;
						}
					}else{
						long updated = db.update(TABLENAME, values, "machid=? and serverID=?",
								new String[] { machId,""+r.getServerID() });
						if (updated == 0) {
							updated = db.insert(TABLENAME, null, values);
						}
						if (updated == -1) {
							flag = false;
						}
					}
				}else{
					// No stored refresh time means a full load, so every record is inserted.
					if (db.insert(TABLENAME, null, values) == -1) {
						flag = false;
					}
				}
			}
			
			// Example: of three records, if the second insert returns -1, the third is still
			// written, but flag stays false, no refresh time is saved and everything rolls back.
			if(flag){
			
				//更新或插入刷新时间
				ContentValues sv = new ContentValues();
				sv.clear();
				sv.put("machid", machId);
				sv.put("table_name", TABLENAME);
				sv.put("res_time",res_time);
				sv.put("time", AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", res_time));
				long value;
				if (start_res_time.length() == 0) {
					// 本地没有刷新时间，插入对应时间
					value = db.insert("refresh_time", null, sv);
				} else {
					// 本地有刷新时间，更新对应时间
					value = db.update("refresh_time", sv,
							" machid = ? and table_name=?", new String[] { machId,TABLENAME });

				}
				// update returns a row count, so an update matching no row still counts as
				// success.
				flag = value != -1 ? true : false;
			}
				
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any exception, including a null start_res_time or an unparsable addtime, clears
			// flag.
			flag = false;
			Log.e("dblog",ex.getMessage());
		} finally {
			// endTransaction without setTransactionSuccessful undoes every delete and write above.
			if(flag){
				db.setTransactionSuccessful();
			}
			db.endTransaction();
			db.close();
		}
		return flag;
	
	}
	

}
