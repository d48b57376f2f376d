/*
 * Reads and writes the seasoning records of the foodattrate table, and also reads foodclass and
 * writes refresh_time, through the DB helper. Each method takes its own SQLiteDatabase from the
 * helper, runs its queries or changes, and closes that database before it returns. No state is
 * kept between calls. Most write methods run in one transaction with a success flag: they call
 * setTransactionSuccessful only when every step reported success, so endTransaction otherwise
 * rolls the whole batch back. The sync-style insertAttrate compares each row's addtime with the
 * last sync time to choose insert or update, then records the new refresh time.
 */
package melberen.pos.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.model.GoodsAttrate;
import melberen.pos.model.GoodsClass;
import melberen.pos.utils.AppTool;

public class DBAttrate {
	/**
	 * Tag for every Log.d call in this class.
	 */
	private static final String TAG = "posdb";
	/**
	 * Helper shared by all methods. Each call opens a fresh database from it and closes it itself,
	 * so callers never hold an open database.
	 */
	private DB db;
	private Context context;

	public DBAttrate(Context context) {
		this.context = context;
		// The default constructor opens melberen_food.db, passing 17 to DB.
		db = new DB(this.context, "melberen_food.db", null, 17);
		
	}
	
	//传入不同的数据库名
	public DBAttrate(Context context, String db_name) {
		this.context = context;
		db = new DB(this.context, db_name);
	}
	
	//根据del_id查询，遍历结果后始终返回null
	public GoodsAttrate attrQueryById(String id) {
		SQLiteDatabase sqld = db.getWritableDatabase();
		String sql = "select * from foodattrate where del_id = ?";
		Cursor cursor = sqld.rawQuery(sql, new String[]{id});
		try {
			while(cursor.moveToNext()) {
			}
		} catch (Exception e) {
		}
		cursor.close();
		sqld.close();
		
		return null;
	}
	
	
	//判断列表中是否有数据
	public boolean haveData(String name){
		Log.d(TAG, "haveData");
		SQLiteDatabase sqld = db.getReadableDatabase();
		// Grouping by seasoning leaves at most one row, so the count is 1 when any row has this
		// seasoning and 0 otherwise.
		String sql ="select seasoning from foodattrate where seasoning=? group by seasoning";
		Cursor cursor = sqld.rawQuery(sql, new String[]{name});
		if(cursor.getCount()>0){
			cursor.close();
			sqld.close();
			return true;
		}
		cursor.close();
		sqld.close();
		return false;
	} 
	
	//获得所有菜品分类
	public List<GoodsClass> getAllClass(){
		Log.d(TAG, "getAllClass");
		List<GoodsClass> gbds = new ArrayList<GoodsClass>();
		SQLiteDatabase sqld = db.getReadableDatabase();
		// Reads the foodclass table, not foodattrate. An empty table gives an empty list.
		String sql ="select class_id,class_name from foodclass";
		Cursor cursor = sqld.rawQuery(sql, null);
			gbds.clear();
			if(cursor.getCount()>0){
				while(cursor.moveToNext()){
					GoodsClass gbd = new GoodsClass();
					gbd.setClassid(cursor.getString(cursor.getColumnIndex("class_id")));
					gbd.setClassname(cursor.getString(cursor.getColumnIndex("class_name")));
					gbds.add(gbd);
				}
			}
			cursor.close();
			sqld.close();
		return gbds;
	} 

	
	//获得所有品类
	public List<GoodsAttrate> getAllAttrate(){
		Log.d(TAG, "getAllAttrate");
		List<GoodsAttrate> gbds = new ArrayList<GoodsAttrate>();
		gbds.clear();
		SQLiteDatabase sqld = db.getReadableDatabase();
		// Grouping gives one row per seasoning. sale and machid are bare columns, so SQLite takes
		// them from one row of the group without fixing which.
		String sql ="select seasoning,sale,machid from foodattrate group by seasoning";
		Cursor cursor = sqld.rawQuery(sql, null);
			while(cursor.moveToNext()){
				GoodsAttrate gbd = new GoodsAttrate();
				gbd.setSale(cursor.getDouble(cursor.getColumnIndex("sale")));
				gbd.setSeasoning(cursor.getString(cursor.getColumnIndex("seasoning")));
				gbd.setMachid(cursor.getString(cursor.getColumnIndex("machid")));
				gbds.add(gbd);
			}
			cursor.close();
			sqld.close();
		return gbds;
	} 
	
	//根据名字模糊查询品类
	public List<GoodsAttrate> getAllAttrateByname(String goodsName){
		Log.d(TAG, "getAllAttrate");
		List<GoodsAttrate> gbds = new ArrayList<GoodsAttrate>();
		gbds.clear();
		SQLiteDatabase sqld = db.getReadableDatabase();
		String sql ="select *  from foodattrate where seasoning like ?";
		// The name is wrapped as %name%, so "ice" matches "no ice" and "iced". SQLite's LIKE
		// ignores case for ASCII letters. There is no grouping, so a seasoning stored under two
		// classnames comes back twice.
		Cursor cursor = sqld.rawQuery(sql, new String[]{"%"+goodsName+"%"});
			while(cursor.moveToNext()){
				GoodsAttrate gbd = new GoodsAttrate();
				gbd.setSale(cursor.getDouble(cursor.getColumnIndex("sale")));
				gbd.setSeasoning(cursor.getString(cursor.getColumnIndex("seasoning")));
				gbd.setMachid(cursor.getString(cursor.getColumnIndex("machid")));
				gbds.add(gbd);
			}
			cursor.close();
			sqld.close();
		return gbds;
	} 

	
	//根据actionType获得数据
	public List<GoodsAttrate> getAllAttrateByType(int actionType){
		Log.d(TAG, "getAllAttrateByType");
		List<GoodsAttrate> gbds = new ArrayList<GoodsAttrate>();
		gbds.clear();
		SQLiteDatabase sqld = db.getReadableDatabase();
		// The int is written straight into the SQL text, so 3 gives "where actiontype = 3".
		String sql ="select * from foodattrate where actiontype = "+actionType;
		Cursor cursor = sqld.rawQuery(sql, null);
		Log.d(TAG, "sql="+sql);
		// An exception while reading is logged, and the rows built before it are still returned.
		// finally closes the cursor and database in both cases.
		try {
			while(cursor.moveToNext()){
				GoodsAttrate gbd = new GoodsAttrate();
				gbd.setSale(cursor.getDouble(cursor.getColumnIndex("sale")));
				gbd.setSeasoning(cursor.getString(cursor.getColumnIndex("seasoning")));
				gbd.setActiontype(cursor.getInt(cursor.getColumnIndex("actiontype")));
				gbd.setClass_android(cursor.getString(cursor.getColumnIndex("class_android")));
				gbd.setClassname(cursor.getString(cursor.getColumnIndex("classname")));
				gbd.setMachid(cursor.getString(cursor.getColumnIndex("machid")));
				gbds.add(gbd);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "getAllAttrateByType=="+e.getMessage());
		}
		finally{
			cursor.close();
			sqld.close();
		}
		
		return gbds;
	} 
	
	//获得actiontype为1的品类名
	public List<String> getAddAttrateName(){
		Log.d(TAG, "getAddAttrateName");
		List<String> gbds = new ArrayList<String>();
		gbds.clear();
		SQLiteDatabase sqld = db.getReadableDatabase();
		// Returns each distinct seasoning name among rows with actiontype 1.
		String sql ="select seasoning from foodattrate where actiontype = 1 group by seasoning";
		Cursor cursor = sqld.rawQuery(sql, null);
			while(cursor.moveToNext()){
				String gbd;
				gbd = cursor.getString(cursor.getColumnIndex("seasoning"));
				gbds.add(gbd);
			}
			cursor.close();
			sqld.close();
		return gbds;
	} 

	
	//事务插入数据
	public boolean insertAttrate(String machid, List<GoodsAttrate> gbds , String lastTime, String refreshTime, List<GoodsAttrate> deleteGbds){
		Log.d(TAG, "insertAttrate");
		SQLiteDatabase sqld = db.getWritableDatabase();
		sqld.beginTransaction();
		boolean bl = true;
		try {
			for (int i = 0; i < deleteGbds.size(); i++) {
				// Only deletions whose addtime parses later than lastTime are applied; older ones
				// are skipped. Both times are parsed with the same pattern, so they compare as
				// numbers.
				if (AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", lastTime) < AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", deleteGbds.get(i).getAddtime())) {
					// With both seasoning and classname set, only that pair is removed. With
					// classname empty, every row of the seasoning is removed. An empty seasoning
					// removes nothing. A null field throws here, and the catch rolls the batch
					// back.
					if (deleteGbds.get(i).getSeasoning().length() > 0 && deleteGbds.get(i).getClassname().length() > 0) {
						sqld.delete("foodattrate", "seasoning=? and classname=?", new String[]{deleteGbds.get(i).getSeasoning(), deleteGbds.get(i).getClassname()});	
						Log.d(TAG, "delete seasoning classname");
					}
					else if(deleteGbds.get(i).getSeasoning().length() > 0 && deleteGbds.get(i).getClassname().length() == 0) {
						sqld.delete("foodattrate", "seasoning=? ", new String[]{deleteGbds.get(i).getSeasoning()});
						Log.d(TAG, "delete seasoning ");
					}
				}
			}
			for (int i = 0; i < gbds.size(); i++) {
				GoodsAttrate gbd = gbds.get(i);
				ContentValues values = new ContentValues();
				values.put("seasoning", gbd.getSeasoning());
				values.put("class_android", gbd.getClass_android());
		    	values.put("classname", gbd.getClassname());
		    	values.put("actiontype", gbd.getActiontype());
		    	values.put("sale", gbd.getSale());
		    	values.put("seaid", gbd.getSeaid());
		    	values.put("status", gbd.getStatus());
		    	values.put("addtime", gbd.getAddtime());
		    	values.put("machid", gbd.getMachid());
		    	// A row is inserted outright when there was no previous sync (empty lastTime) or
		    	// its addtime is later than lastTime. Otherwise it overwrites every column of the
		    	// stored row with the same seasoning and classname.
		    	if (lastTime.length() == 0 || AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", gbd.getAddtime()) 
		    			> AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", lastTime)) {
		    		long id = sqld.insert("foodattrate", null, values);
		    		if (id == -1) {
						bl = false;
					}
				}
		    	else {
		    		Log.d(TAG, "=="+gbd.getSeaid());
		    		// update returns the number of rows changed, so a row with no match gives 0
		    		// and is inserted instead.
		    		long  id = sqld.update("foodattrate", values, "seasoning=? and classname=?", new String[]{gbd.getSeasoning(), gbd.getClassname()});
		    		if (id == 0) {
		    			id = sqld.insert("foodattrate", null, values);
		    		}
					if (id == -1)  {
						bl = false;
					}
				}
			}
			// The refresh record is written only if no write before it failed. An empty lastTime
			// means no record exists yet, so one is inserted; otherwise the record for this machid
			// and foodattrate is updated.
			if (bl) {
				ContentValues values = new ContentValues();
		    	values.clear();
		    	values.put("machid", machid);
		    	values.put("table_name", "foodattrate");
		    	values.put("res_time", refreshTime);
		    	// time keeps refreshTime parsed by AppTool with the same pattern, beside the
		    	// original string in res_time.
		    	values.put("time", AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", refreshTime));
		    	long id;
		    	if (lastTime.length() == 0) {
		    		id = sqld.insert("refresh_time", null, values);
				}
		    	else {
		    		id = sqld.update("refresh_time", values, "machid=? and table_name=?",  new String[]{machid, "foodattrate"});
				}
		    	if (id == -1) {
					bl = false;
				}
			}
		} catch (Exception e) {
			// Returning from the catch still runs finally. bl is false there, so
			// setTransactionSuccessful is skipped and endTransaction undoes every delete and
			// insert made by this call.
			bl = false;
			return false;
		}
		finally{
			if (bl) {
				sqld.setTransactionSuccessful();
			}
			sqld.endTransaction();
			sqld.close();
		}
		return bl;
	}
	
	//删除所有数据
	public void deleteAllData(){
		Log.d(TAG, "deleteAllData");
		SQLiteDatabase sqld = db.getWritableDatabase();
		// A null where clause removes every row of foodattrate. Other tables are untouched.
		sqld.delete("foodattrate", null, null);
		sqld.close();
	}
	
	//根据名字删除
	public boolean deleteByName(String name){
		Log.d(TAG, "deleteByName");
		SQLiteDatabase sqld = db.getWritableDatabase();
		boolean i;
		// delete gives the number of rows removed. A name with no rows gives 0, which is not -1,
		// so the result is still true.
		long id =sqld.delete("foodattrate", "seasoning=?", new String[]{name});
		sqld.close();
			if(id==-1){
				i= false;
			}else{
				i=true;
			}
		return i;
	}
	
	//根据名字和类型删除
	public void deleteByNameAdType(String name, int actionType){
		Log.d(TAG, "deleteByNameAdType");
		SQLiteDatabase sqld = db.getWritableDatabase();
		// The delete runs through delete, matched on seasoning and actiontype.
		sqld.delete("foodattrate", "seasoning=? and actiontype = "+actionType, new String[]{name});
		sqld.close();
	}
	
	//根据多种属性删除
	public void deleteBy2NameAdType(List<GoodsAttrate> gbds, int actionType){
		SQLiteDatabase sqld = db.getWritableDatabase();
		for (int i = 0; i < gbds.size(); i++) {
			// Each item removes its seasoning and classname pair only among rows with actiontype
			// 3. With no transaction, each delete stands on its own, and earlier deletes remain if
			// a later one throws.
			long id = sqld.delete("foodattrate", "seasoning = ? and classname=? and actiontype=3", new String[]{gbds.get(i).getSeasoning(), gbds.get(i).getClassname()});

			Log.d(TAG, "id=="+id);
		}
		sqld.close();
	}
	
	//根据多种属性删除（事务）
	public boolean deleteByNameAdClass(List<GoodsAttrate> gbds){
		Log.d(TAG, "deleteByNameAdClass");
		SQLiteDatabase sqld = db.getWritableDatabase();
		sqld.beginTransaction();
		boolean bl = true;
		try {
			// All deletes share one transaction. An exception returns false, and finally then
			// rolls back the deletes made so far.
			for (int i = 0; i < gbds.size(); i++) {
				long id = sqld.delete("foodattrate", "seasoning=? and classname=?", new String[]{gbds.get(i).getSeasoning(), gbds.get(i).getClassname()});
				if (id == -1) {
					bl = false;
				}
			}
		} catch (Exception e) {
			bl = false;
			return false;
		}
		finally{
			if (bl) {
				sqld.setTransactionSuccessful();
			}
			sqld.endTransaction();
			sqld.close();
		}
		
		return bl;
	}
	
	//根据多种属性删除事务
	public boolean deleteByNameAdClass(GoodsAttrate gbd){
		Log.d(TAG, "deleteByNameAdClass");
		SQLiteDatabase sqld = db.getWritableDatabase();
		sqld.beginTransaction();
		// The flag starts false and becomes true only when delete returns something other than -1.
		// An exception leaves it false, so the transaction is rolled back.
		boolean bl = false;
		try {
				long id = sqld.delete("foodattrate", "seasoning=? and classname=?", new String[]{gbd.getSeasoning(), gbd.getClassname()});
				if (id == -1) {
				}else{
					bl = true;
				}
		} catch (Exception e) {
		}
		finally{
			if (bl) {
				sqld.setTransactionSuccessful();
			}
			sqld.endTransaction();
			sqld.close();
		}
		return bl;
	}
	
	//根据名字列表删除数据，返回最后一次删除的结果
	public boolean deleteAllData(List<GoodsAttrate> gbds){
		Log.d(TAG, "deleteAllData");
		SQLiteDatabase sqld = db.getWritableDatabase();
		long id = 0;
		// id is overwritten on each pass, so only the last delete decides the result. An empty
		// list leaves id at 0 and returns true.
		for (int i = 0; i < gbds.size(); i++) {
			id =sqld.delete("foodattrate", "seasoning=?", new String[]{gbds.get(i).getSeasoning()});
		}
		sqld.close();
		if(id==-1){
			return false;
		}else{
			return true;
		}
	}
	
	//事务插入数据
	public boolean insertAttrate(List<GoodsAttrate> gbds){
		Log.d(TAG, "insertAttrate");
		SQLiteDatabase sqld = db.getWritableDatabase();
		sqld.beginTransaction();
	    boolean bl = true;
		try {
			// Plain inserts with no delete first, so these rows are added beside any stored rows
			// with the same seasoning and classname. One failed insert rolls back the whole list.
			for (int i = 0; i < gbds.size(); i++) {
				GoodsAttrate gbd = gbds.get(i);
				ContentValues values = new ContentValues();
				values.put("seasoning", gbd.getSeasoning());
				values.put("class_android", gbd.getClass_android());
		    	values.put("classname", gbd.getClassname());
		    	values.put("actiontype", gbd.getActiontype());
		    	values.put("sale", gbd.getSale());
		    	values.put("seaid", gbd.getSeaid());
		    	values.put("status", gbd.getStatus());
		    	values.put("addtime", gbd.getAddtime());
		    	values.put("machid", gbd.getMachid());
		    	long id = sqld.insert("foodattrate", null, values);
				if(id==-1){
					bl= false;
				}
			}
		} catch (Exception e) {
			bl = false;
			return false;
		}
		finally{
			if(bl){
				sqld.setTransactionSuccessful();//设置事务标记完成
			}
			sqld.endTransaction();
			sqld.close();
			
		}
		return bl;
	}
	
	//data数据插入
	public boolean insertAttrate2DB(List<GoodsAttrate> gbds){
		Log.d(TAG, "insertAttrate2DB");
		SQLiteDatabase sqld = db.getWritableDatabase();
		sqld.beginTransaction();
		boolean bl = true;
		try {
			// Same all-or-nothing insert as insertAttrate(List): one -1 or exception and none of
			// the rows stay.
			for (int i = 0; i < gbds.size(); i++) {
				GoodsAttrate gbd = gbds.get(i);
				ContentValues values = new ContentValues();
				values.put("seasoning", gbd.getSeasoning());
				values.put("class_android", gbd.getClass_android());
		    	values.put("classname", gbd.getClassname());
		    	values.put("actiontype", gbd.getActiontype());
		    	values.put("sale", gbd.getSale());
		    	values.put("seaid", gbd.getSeaid());
		    	values.put("status", gbd.getStatus());
		    	values.put("addtime", gbd.getAddtime());
		    	values.put("machid", gbd.getMachid());
		    	long id = sqld.insert("foodattrate", null, values);
				if(id==-1){
					bl= false;
				}
			}
		} catch (Exception e) {
			bl = false;
			return false;
		}
		finally{
			if(bl){
				sqld.setTransactionSuccessful();
			}
			sqld.endTransaction();
			sqld.close();
		}
		return bl;
	}
	
	//先按名字和分类删除，再插入（事务）
	public boolean insertAttrateInbackup(List<GoodsAttrate> gbds){
		SQLiteDatabase sqld = db.getWritableDatabase();
		sqld.beginTransaction();
		boolean bl = true;
		try {
			// Every pair is deleted before any row is inserted. This order matters when a pair
			// appears twice in the list: both copies end up stored, because no later delete
			// removes the first insert. The list therefore replaces the stored rows for its pairs.
			for(int j = 0; j < gbds.size(); j++) {
				long id = sqld.delete("foodattrate", "seasoning=? and classname=?", 
						new String[]{gbds.get(j).getSeasoning(),
						gbds.get(j).getClassname()});
				if (id == -1) {
					bl = false;
				}
			}
			for (int i = 0; i < gbds.size(); i++) {
				GoodsAttrate gbd = gbds.get(i);
				ContentValues values = new ContentValues();
				values.put("seasoning", gbd.getSeasoning());
				values.put("class_android", gbd.getClass_android());
		    	values.put("classname", gbd.getClassname());
		    	values.put("actiontype", gbd.getActiontype());
		    	values.put("sale", gbd.getSale());
		    	values.put("seaid", gbd.getSeaid());
		    	values.put("status", gbd.getStatus());
		    	values.put("addtime", gbd.getAddtime());
		    	values.put("machid", gbd.getMachid());
		    	long id = sqld.insert("foodattrate", null, values);
				if(id==-1){
					bl= false;
				}
			}
		} catch (Exception e) {
			bl = false;
			return false;
		}
		finally{
			if(bl){
				sqld.setTransactionSuccessful();
			}
			sqld.endTransaction();
			sqld.close();
		}
		return bl;
	}
	
	//判断列表中是否有数据
	public boolean queryInfoByName(String name){
		Log.d(TAG, "queryInfoByName");
		SQLiteDatabase sqld = db.getReadableDatabase();
		String sql ="select * from foodattrate where seasoning=?";
		Cursor cursor = sqld.rawQuery(sql, new String[]{name});
		if(cursor.getCount()>0){
			cursor.close();
			sqld.close();
			return true;
		}
		cursor.close();
		sqld.close();
		return false;
	} 
	
	//根据名字查询列表
	public List<GoodsAttrate> queryListByName(String name){
		Log.d(TAG, "queryListByName");
		List<GoodsAttrate> gbds = new ArrayList<GoodsAttrate>();
		gbds.clear();
		SQLiteDatabase sqld = db.getReadableDatabase();
		String sql ="";
		// group_concat joins the classnames of all rows with this seasoning; rows under "Tea" and
		// "Coffee" give "Tea,Coffee" in no fixed order. An aggregate with no match still returns
		// one row holding NULL, so nameStr becomes null.
		String allName = " select group_concat(classname) as allname from foodattrate where seasoning=?";
		Cursor cursor = sqld.rawQuery(allName, new String[]{name});
		String nameStr = "";
		try {
			while(cursor.moveToNext()){
				nameStr = cursor.getString(cursor.getColumnIndex("allname"));
			}
			// One object per classname is built, and each carries the same joined name string from
			// the first query.
			sql = "select *  from foodattrate where seasoning=? group by classname";
			cursor.close();
			cursor = sqld.rawQuery(sql, new String[]{name});
			while(cursor.moveToNext()){
				GoodsAttrate gbd = new GoodsAttrate();
				gbd.setSeasoning(cursor.getString(cursor.getColumnIndex("seasoning")));
				gbd.setClass_android(cursor.getString(cursor.getColumnIndex("class_android")));
				gbd.setClassname(cursor.getString(cursor.getColumnIndex("classname")));
				gbd.setSale(cursor.getDouble(cursor.getColumnIndex("sale")));
				gbd.setMachid(cursor.getString(cursor.getColumnIndex("machid")));
				gbd.setAllNname(nameStr);
				gbds.add(gbd);
			}
			cursor.close();
			sqld.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "queryListByName="+e.getMessage());
		}
		finally{
			cursor.close();
			sqld.close();
		}
		return gbds;
	} 
	
	//根据名字查询
	public GoodsAttrate queryByName(String name){
		SQLiteDatabase sqld = db.getReadableDatabase();
		String sql ="select *  from foodattrate where seasoning=?";
		Cursor cursor = null;
		GoodsAttrate gbd = null;
		try{
			cursor = sqld.rawQuery(sql, new String[]{name});
			// Only the first matching row is read. No match, or an exception, returns null.
			if (cursor.moveToNext()) {
				gbd = new GoodsAttrate();
				gbd.setSeasoning(cursor.getString(cursor.getColumnIndex("seasoning")));
				gbd.setClass_android(cursor.getString(cursor.getColumnIndex("class_android")));
				gbd.setClassname(cursor.getString(cursor.getColumnIndex("classname")));
				gbd.setSale(cursor.getDouble(cursor.getColumnIndex("sale")));
				gbd.setMachid(cursor.getString(cursor.getColumnIndex("machid")));
				gbd.setSeasoning(name);
			}
		}catch(Exception e){
		}finally{
			if(sqld != null){
				sqld.close();
			}
			if(cursor != null){
				cursor.close();
			}
		}
		return gbd;
	}
	
	//单条数据插入
	public boolean insertAttrate2DB(GoodsAttrate gbd){
		Log.d(TAG, "insertAttrate2DB");
		SQLiteDatabase sqld = db.getWritableDatabase();
		boolean bl = false;
		sqld.beginTransaction();
		try {
			// status and addtime are not put, so those columns get whatever the table gives a row
			// without them. An exception leaves bl false and the insert is rolled back.
			ContentValues values = new ContentValues();
			values.put("seasoning", gbd.getSeasoning());
	    	values.put("actiontype", gbd.getActiontype());
	    	values.put("seaid", gbd.getSeaid());
	    	values.put("machid", gbd.getMachid());
	    	values.put("classname", gbd.getClassname());
	    	values.put("class_android", gbd.getClass_android());
	    	values.put("sale", gbd.getSale());
		   long	id = sqld.insert("foodattrate", null, values);
			if(id==-1){
				bl = false;
			}else{
				bl =true;
			}
		} catch (Exception e) {
		}
		finally{
			if(bl){
				sqld.setTransactionSuccessful();
			}
			sqld.endTransaction();
			sqld.close();
		}
		return bl;
	}
	
	//事务插入、删除、更新数据
	public boolean insertAdDeleteAttrate2DB(List<GoodsAttrate> gbds, List<GoodsAttrate> deleteGbds, List<GoodsAttrate> updateGbds){
		Log.d(TAG, "insertAdDeleteAttrate2DB");
		SQLiteDatabase sqld = db.getWritableDatabase();
		sqld.beginTransaction();
		boolean bl = true;
		try {
			// Inserts, deletes and updates run in this order in one transaction. A pair listed for
			// both insert and delete is inserted and then removed again.
			for (int i = 0; i < gbds.size(); i++) {
				GoodsAttrate gbd = gbds.get(i);
				ContentValues values = new ContentValues();
				values.put("seasoning", gbd.getSeasoning());
				values.put("class_android", gbd.getClass_android());
		    	values.put("classname", gbd.getClassname());
		    	values.put("actiontype", gbd.getActiontype());
		    	values.put("sale", gbd.getSale());
		    	values.put("seaid", gbd.getSeaid());
		    	values.put("status", gbd.getStatus());
		    	values.put("addtime", gbd.getAddtime());
		    	values.put("machid", gbd.getMachid());
		    	long id = sqld.insert("foodattrate", null, values);
				if(id==-1){
					bl= false;
				}
			}
			for (int i = 0; i < deleteGbds.size(); i++) {
				long id = sqld.delete("foodattrate", "seasoning = ? and classname=?", new String[]{deleteGbds.get(i).getSeasoning(), deleteGbds.get(i).getClassname()});
				if (id == -1) {
					bl = false;
				}
			}
			// Updates change only sale on rows matching each item's seasoning and classname.
			for (int i = 0; i < updateGbds.size(); i++) {
				ContentValues values = new ContentValues();
				values.clear();
				values.put("sale", updateGbds.get(i).getSale());
				long id = sqld.update("foodattrate", values, "seasoning = ? and classname=?", new String[]{updateGbds.get(i).getSeasoning(), updateGbds.get(i).getClassname()});
				if (id == -1) {
					bl = false;
				}
			}
		} catch (Exception e) {
			// Here the catch does not return early. It logs the error, then finally rolls back
			// because bl is false, and false is returned.
			bl = false;
			e.printStackTrace();
			Log.d(TAG, "insertAdDeleteAttrate2DB=="+e.getMessage());
		}
		finally{
			if(bl){
				sqld.setTransactionSuccessful();//设置事务标记完成
			}
			sqld.endTransaction();
			sqld.close();
			
		}
		return bl;
	}
	
	/**
	 * Sets sale for each item's seasoning and classname pair, with no transaction: each update
	 * stands on its own. The log shows how many rows each update changed.
	 */
	public void updateList(List<GoodsAttrate> gbds){
		SQLiteDatabase sqld = db.getWritableDatabase();
		
			for (int i = 0; i < gbds.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("sale", gbds.get(i).getSale());
				long id = sqld.update("foodattrate", values, "seasoning = ? and classname=?", new String[]{gbds.get(i).getSeasoning(), gbds.get(i).getClassname()});
					Log.d(TAG, "sale="+gbds.get(i).getSale()+"=="+"id="+id);
			}
		
		sqld.close();
	}
	
	public List<GoodsAttrate> getAllAttrateByClassName(String className){
		Log.d(TAG, "getAllAttrateByClassName="+className);
		List<GoodsAttrate> gbds = new ArrayList<GoodsAttrate>();
		gbds.clear();
		SQLiteDatabase sqld = db.getReadableDatabase();
		// Keeps rows of one classname, one per seasoning. sale and machid come from one row of
		// each group.
		String sql ="select seasoning,sale,machid from foodattrate where classname = ? group by seasoning";
		Cursor cursor = sqld.rawQuery(sql, new String[]{className});
			while(cursor.moveToNext()){
				GoodsAttrate gbd = new GoodsAttrate();
				gbd.setSale(cursor.getDouble(cursor.getColumnIndex("sale")));
				gbd.setSeasoning(cursor.getString(cursor.getColumnIndex("seasoning")));
				gbd.setMachid(cursor.getString(cursor.getColumnIndex("machid")));
				// Every item starts unselected.
				gbd.setSelect(false);
				gbds.add(gbd);
			}
			cursor.close();
			sqld.close();
		return gbds;
	} 
	
}
