/*
 * Stores goods classes in the foodclass table, with the columns class_id, class_name, netSynType,
 * sort_id and android_id. The bulk insert, the bulk delete, the selection query and isHaveData use
 * db2, which the constructor opens on melberen_commodity.db. The single-row methods, queryAll and
 * cleanAllData use a caller-supplied SQLiteOpenHelper. Rows are matched by class_id for the bulk
 * existence check, by android_id for single-row changes and bulk updates, and by class_name in
 * deleteList. Read methods sort by sort_id and turn each row into a GoodsClass, and each method
 * opens and closes its own SQLiteDatabase.
 */
package melberen.pos.Sqlite;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.R;
import melberen.pos.model.GoodsClass;

public class DBFoodClass {
	
	private Context context;
	public DB db; // 数据库连接
	public DB mDBbackups;
	public DB2 db2;
	public DB2 mDBbackups2;

	
	public DBFoodClass(Context context) {
		this.context = context;

		db2 = new DB2(context, "melberen_commodity.db");
		mDBbackups2 = new DB2(context, "melberen_commodity_backup.db");
		
	}




	/**
	 * The whole list is written in one transaction. For each item, a class_id lookup decides
	 * whether to insert a new row or to update the row whose android_id matches, and that update
	 * also rewrites class_id.
	 */
	public void insertGoodsClassList(List<GoodsClass> foodclassList) {

		SQLiteDatabase mSQLiteDatabase_SELECT = db2.getWritableDatabase();

		Cursor mCursor = null;
		try {
			if (foodclassList.size() > 0) {
				//手动设置开始事务
				mSQLiteDatabase_SELECT.beginTransaction();
				for (GoodsClass mGoodsClass : foodclassList) {
					mCursor = mSQLiteDatabase_SELECT.rawQuery("select class_name from foodclass where class_id = ?", new String[]{mGoodsClass.getClassid()});
					// 数据库中还没有该分类
					if (mCursor.getCount() == 0) {
						// Numeric fields are turned into strings with + "" to fit the String[]
						// bind array, and the value of getO() goes into sort_id.
						mSQLiteDatabase_SELECT.execSQL("insert into foodclass (class_id,class_name,netSynType,sort_id,android_id) VALUES (?,?,?,?,?)",
								new String[]{mGoodsClass.getClassid(), mGoodsClass.getClassname(), mGoodsClass.getNetSynType() + "", mGoodsClass.getO() + "", mGoodsClass.getAndroid()});
					} else {
						mSQLiteDatabase_SELECT.execSQL("update foodclass set class_name=?,sort_id=?,class_id=? WHERE android_id=?",
								new String[]{mGoodsClass.getClassname(), mGoodsClass.getO() + "", mGoodsClass.getClassid(), mGoodsClass.getAndroid()});
					}
					if (mCursor != null) {
						mCursor.close();
					}

				}
				//设置事务处理成功，不设置会自动回滚不提交
				mSQLiteDatabase_SELECT.setTransactionSuccessful();
			}
		} catch (Exception e) {
			Log.e("e", "e====" + e);
		} finally {
			if (mSQLiteDatabase_SELECT != null) {
				//处理完成
				if (mSQLiteDatabase_SELECT.inTransaction()) {
					mSQLiteDatabase_SELECT.endTransaction();
				}
				//数据库关闭
				mSQLiteDatabase_SELECT.close();
			}
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}


	public void deleteList(ArrayList<String> foodclassIdlist) {
		SQLiteDatabase mSQLiteDatabase_DELETE = db2.getWritableDatabase();
		try {
			if (foodclassIdlist.size() > 0) {
				for (String mID : foodclassIdlist) {
					// Rows are matched on class_name, so each string in the list must be a class
					// name. Each delete runs on its own without a transaction, and the count of
					// removed rows is only logged.
					int dele = mSQLiteDatabase_DELETE.delete("foodclass", "class_name=?", new String[]{mID});//根据分类名称删除数据
					Log.e("dele", String.valueOf(dele));
				}
			}
		} catch (Exception e) {

		} finally {
			if (null != mSQLiteDatabase_DELETE) {
				mSQLiteDatabase_DELETE.close();
			}
		}

	}


	/**
	 * 增加一个商品分类
	 *
	 * @param cla
	 * @param mdb
	 * @return
	 */
	public int FoodClassinsertOne(GoodsClass cla, SQLiteOpenHelper mdb) {
		// Returns the new row id cast to int. It returns 0 for a null cla or an exception, and -1
		// when insert fails without throwing.
		SQLiteDatabase effect_db = mdb.getWritableDatabase();
		if (cla != null) {
			try {
				ContentValues values = new ContentValues();
				values.put("class_id", cla.getClassid());
				values.put("class_name", cla.getClassname());
				values.put("netSynType", cla.getNetSynType());
				values.put("sort_id", cla.getO());
				values.put("android_id", cla.getAndroid());
				// 插入表中  数据库的第几行
				return (int) effect_db.insert("foodclass", null, values);
			} catch (Exception e) {
				return 0;
			} finally {
				if (null != effect_db) {
					effect_db.close();
				}
			}
		}
		// The null-cla path needs its own close because the finally block sits inside the if.
		effect_db.close();
		return 0;
	}


	/**
	 * 从数据库删除单个商品分类
	 *
	 * @param classid 分类的android_id
	 */
	public int deleteClassByClassID(String classid, SQLiteOpenHelper store_db) {
		SQLiteDatabase mSQLiteDatabase;
		mSQLiteDatabase = store_db.getWritableDatabase();
		try {
			// The row is matched on android_id, and the return value is the number of rows
			// deleted, or 0 on an exception.
			return mSQLiteDatabase.delete("foodclass", "android_id=?", new String[]{classid});
		} catch (Exception e) {
		} finally {
			if (null != mSQLiteDatabase) {
				mSQLiteDatabase.close();
			}
		}
		return 0;
	}

	/**
	 * 修改一个商品分类
	 *
	 * @param GoodsClass
	 * @param mdb
	 * @return
	 */
	public int FoodClassUpdateOne(GoodsClass GoodsClass, SQLiteOpenHelper mdb) {

		SQLiteDatabase effect_db = mdb.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("class_name", GoodsClass.getClassname());
			values.put("netSynType", GoodsClass.getNetSynType());
			values.put("class_id", GoodsClass.getClassid());

			// Writes class_name, netSynType and class_id to the row with this android_id, leaves
			// sort_id unchanged and returns the number of rows updated.
			return effect_db.update("foodclass", values, "android_id=?", new String[]{GoodsClass.getAndroid()});
		} catch (Exception e) {
		} finally {
			if (null != effect_db) {
				effect_db.close();
			}
		}
		return 0;
	}


	/**
	 * 查询所有商品分类
	 *
	 * @param selection 你的查询条件
	 * @param orderBy
	 * @param act
	 * @return
	 */
	public ArrayList<GoodsClass> queryGoodsClassList(String selection, String orderBy, Activity act) {

		SQLiteDatabase mSQLiteDatabase_SELECT = db2.getReadableDatabase();

		ArrayList<GoodsClass> mmclass_temp = new ArrayList<GoodsClass>();
		// 给默认的分类添加一个id
		GoodsClass mGoodsClass1 = new GoodsClass(String.valueOf(0), act.getString(R.string.main_addfoodclassall));
		mGoodsClass1.setAndroid("0");
		mmclass_temp.add(mGoodsClass1);

		//查询游标
		Cursor mCursor_SELECT = null;
		try {
			// selection is a raw WHERE clause with no bind arguments, so null returns every row.
			// The sort is always sort_id.
			mCursor_SELECT = mSQLiteDatabase_SELECT.query("foodclass", null, selection, null, null, null, "sort_id", null);
			// 解析结果集
			while (mCursor_SELECT.moveToNext()) {
				// class_id and class_name are read by column position 1 and 2 rather than by name,
				// so this depends on the column order of foodclass.
				GoodsClass mGoodsClass = new GoodsClass(mCursor_SELECT.getString(1), mCursor_SELECT.getString(2));
				mGoodsClass.setNetSynType(mCursor_SELECT.getInt(mCursor_SELECT.getColumnIndex("netSynType")));
				mGoodsClass.setO(mCursor_SELECT.getInt(mCursor_SELECT.getColumnIndex("sort_id")));
				mGoodsClass.setAndroid(mCursor_SELECT.getString(mCursor_SELECT.getColumnIndex("android_id")));
				mmclass_temp.add(mGoodsClass);


			}
		} catch (Exception e) {

		} finally {
			if (null != mSQLiteDatabase_SELECT) {
				mSQLiteDatabase_SELECT.close();
			}
			if (null != mCursor_SELECT) {
				mCursor_SELECT.close();
			}
		}
		return mmclass_temp;
	}


	/**
	 * 从数据库获取所有商品分类
	 */
	public ArrayList<GoodsClass> queryAll(SQLiteOpenHelper store_db) {
		SQLiteDatabase mSQLiteDatabase_SELECT = store_db.getReadableDatabase();
		ArrayList<GoodsClass> mmclass_temp = new ArrayList<GoodsClass>();

		//查询游标
		Cursor mCursor_SELECT = null;
		try {
			// Unlike queryGoodsClassList, this adds no synthetic entry, so an empty table or a
			// failed query gives an empty list.
			mCursor_SELECT = mSQLiteDatabase_SELECT.rawQuery("select * from foodclass ORDER BY sort_id ASC", null);


			// 解析结果集
			while (mCursor_SELECT.moveToNext()) {
				GoodsClass mGoodsClass = new GoodsClass(mCursor_SELECT.getString(mCursor_SELECT.getColumnIndex("class_id")), mCursor_SELECT.getString(mCursor_SELECT.getColumnIndex("class_name")));
				mGoodsClass.setNetSynType(mCursor_SELECT.getInt(mCursor_SELECT.getColumnIndex("netSynType")));
				mGoodsClass.setO(mCursor_SELECT.getInt(mCursor_SELECT.getColumnIndex("sort_id")));
				mGoodsClass.setAndroid(mCursor_SELECT.getString(mCursor_SELECT.getColumnIndex("android_id")));

				mmclass_temp.add(mGoodsClass);

			}
		} catch (Exception e) {
			Log.e("e", "e====" + e);
		} finally {
			if (null != mSQLiteDatabase_SELECT) {
				mSQLiteDatabase_SELECT.close();
			}
			if (null != mCursor_SELECT) {
				mCursor_SELECT.close();
			}
		}
		return mmclass_temp;
	}


	/**
	 * 清理缓存中所有商品分类数据
	 */
	public void cleanAllData(SQLiteOpenHelper store_db) {
		SQLiteDatabase mSQLiteDatabase;
		mSQLiteDatabase = store_db.getWritableDatabase();
		try {
			// A null where-clause removes every foodclass row.
			mSQLiteDatabase.delete("foodclass", null, null);
		} catch (Exception e) {
		} finally {
			if (null != mSQLiteDatabase) {
				mSQLiteDatabase.close();
			}
		}
	}

	/**
	 * 判断是否已同步商品分类到数据库
	 *
	 * @return
	 */
	public boolean isHaveData() {
		SQLiteDatabase mSQLiteDatabase = db2.getReadableDatabase();
		Cursor mCursor = null;
		try {
			// count(*) always yields exactly one row, so moveToNext followed by getInt(0) reads
			// the count, and any value above 0 returns true.
			mCursor = mSQLiteDatabase.rawQuery("select count(*) from foodclass", null);
			mCursor.moveToNext();
			int len = mCursor.getInt(0);
			if (len > 0) {
				return true;
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (null != mCursor) {
				mCursor.close();
			}
			if (null != mSQLiteDatabase) {
				mSQLiteDatabase.close();
			}
		}
		return false;
	}


}
