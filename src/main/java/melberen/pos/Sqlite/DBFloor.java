/*
 * Reads and writes the floor table, whose rows hold a floorid, a floorname and a netSynType. Some
 * methods use the db field created in the constructor, and others use an SQLiteOpenHelper that the
 * caller passes in, so the same code can work on whichever database the caller picks. Most methods
 * open their own SQLiteDatabase and close it before returning. Inserts skip floorids that already
 * exist, and updates change only floorname. Exceptions inside the try blocks are caught, so a
 * failure shows up as 0, false or a partial list.
 */
package melberen.pos.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import melberen.pos.model.BeaFoodFloor;
import melberen.pos.utils.ChaGetSpells;

public class DBFloor {

	private Context context;
	private ChaGetSpells getspells;
	public DB db; // 数据库连接
	public DB mDBbackups;


	public DBFloor(Context context) {
		this.context = context;
		db = new DB(context, "melberen_food.db", null, 17);
		mDBbackups = new DB(context, "melberen_food_backup.db");
	}

	/* @desc 删除 楼层
	 */
	public int Floordel(String floorid, SQLiteOpenHelper mdb) {
		// 获取数据库实例
		SQLiteDatabase effect_db = mdb.getWritableDatabase();
		try {
			// Returns the number of rows deleted: 0 when no floor has this floorid, and also 0
			// when the delete throws.
			return effect_db.delete("floor", "floorid=?", new String[]{floorid});
		} catch (Exception e) {
			effect_db.close();
		}
		return 0;
	}

	/**
	 * Deletes every listed floorid inside one transaction. An empty list begins no transaction and
	 * deletes nothing.
	 */
	public void deleteClassList(ArrayList<String> foodclassIdlist) {

		SQLiteDatabase effect_db = db.getWritableDatabase();
		try {
			if (foodclassIdlist.size() > 0) {
				effect_db.beginTransaction();  //手动设置开始事务
				//批量删除
				for (String id : foodclassIdlist) {
					effect_db.execSQL("DELETE FROM floor WHERE floorid = ?", new Object[]{id});
				}

				// If any execSQL throws, this line is skipped and endTransaction in the finally
				// block rolls back, so either all the ids are deleted or none are.
				effect_db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
			}
		} catch (Exception e) {

		} finally {
			if (null != effect_db) {
				// This check is needed because an empty list never called beginTransaction.
				if (effect_db.inTransaction()) {
					effect_db.endTransaction();  //处理完成
				}
				effect_db.close();
			}
		}
	}

	/** @desc 更新楼层
	 */
	public int Floorupdateself(String floorid, String floorname, SQLiteOpenHelper mdb) {
		SQLiteDatabase effect_db = mdb.getWritableDatabase();
		int number = 0;
		try {
			// 用于存放需要更新的字段
			ContentValues values = new ContentValues();
			values.put("floorname", floorname);
			// update returns the count of changed rows, so number stays 0 when floorid is missing
			// or the update throws.
			number = effect_db.update("floor", values, "floorid=?", new String[]{floorid});
		} catch (Exception e) {
		}
		effect_db.close();
		return number;
	}

	/** @desc 添加楼层
	 */
	public void Floorinsert(ArrayList<BeaFoodFloor> floorList) {
		SQLiteDatabase effect_db = db.getWritableDatabase();
		Cursor cursor = null;
		try {
			// Each floor is looked up by floorid and inserted only when the lookup finds no row,
			// so stored rows keep their old floorname. There is no transaction, so rows inserted
			// before an exception stay in the table.
			for (BeaFoodFloor BeaFoodFloor : floorList) {
				cursor = effect_db.rawQuery("select floorname from floor where floorid = ?", new String[]{BeaFoodFloor.getFloorid()});
				// 数据库中还没有该楼层
				if (cursor.getCount() == 0) {
					ContentValues values = new ContentValues();
					values.put("floorid", BeaFoodFloor.getFloorid());
					values.put("floorname", BeaFoodFloor.getFloorname());
					values.put("netSynType", BeaFoodFloor.getNetSynType());
					// 插入表中
					effect_db.insert("floor", null, values);
				}
				if (null != cursor) {
					// Nulling the cursor after closing it means the finally block only closes a
					// cursor that an exception left open.
					cursor.close();
					cursor = null;
				}
			}
		} catch (Exception e) {
		} finally {
			if (null != effect_db) {
				effect_db.close();
			}
			if (null != cursor) {
				cursor.close();
			}
		}
	}

	/**
	 * 批量更新楼层
	 *
	 * @param floorlist 楼层集合
	 */
	public void updateFloorList(ArrayList<BeaFoodFloor> floorlist) {
		SQLiteDatabase effect_db = db.getWritableDatabase();
		try {
			// Only floorname is written. Floorids that are not in the table match no row and are
			// not inserted, and an exception stops the loop but keeps the updates already made.
			for (BeaFoodFloor BeaFoodFloor : floorlist) {
				ContentValues values = new ContentValues();
				values.put("floorname", BeaFoodFloor.getFloorname());
				effect_db.update("floor", values, "floorid=?", new String[]{BeaFoodFloor.getFloorid()});
			}
		} catch (Exception e) {
		} finally {
			if (null != effect_db) {
				effect_db.close();
			}
		}
	}


	/** @desc 添加楼层
	 */
	public int Floorinsertone(BeaFoodFloor mfloor, SQLiteOpenHelper mdb) {
		SQLiteDatabase effect_db = mdb.getWritableDatabase();
		Cursor cursor = null;
		try {
			// The return value is the insert's row id cast to int when the floorid is new. It is 0
			// when the floor already exists or an exception occurs, and -1 when insert fails
			// without throwing.
			cursor = effect_db.rawQuery("select floorname from floor where floorid = ?", new String[]{mfloor.getFloorid()});
			// 数据库中还没有该楼层
			if (cursor != null && cursor.getCount() == 0) {
				ContentValues values = new ContentValues();
				values.put("floorid", mfloor.getFloorid());
				values.put("floorname", mfloor.getFloorname());
				values.put("netSynType", mfloor.getNetSynType());
				// 插入表中
				return (int) effect_db.insert("floor", null, values);
			}
		} catch (Exception e) {
			return 0;
		} finally {

			if (null != effect_db) {
				effect_db.close();
			}
			if (null != cursor) {
				cursor.close();
			}
		}
		return 0;
	}


	/** @desc 获取楼层列表
	 */
	public ArrayList<BeaFoodFloor> FloorquerySQLid(SQLiteOpenHelper mdb) {
		SQLiteDatabase effect_db = mdb.getReadableDatabase();
		ArrayList<BeaFoodFloor> store_temp = new ArrayList<BeaFoodFloor>();
		// The returned list begins with a placeholder floor, id "0" named "无", ahead of the stored
		// rows, so two stored floors give a list of three.
		BeaFoodFloor mfloor = new BeaFoodFloor("0", "无");
		store_temp.add(mfloor);
		Cursor cursor = null;
		try {
			// 查询数据库
			cursor = effect_db.rawQuery("select * from floor", null);
			// 解析结果集
			while (cursor.moveToNext()) {
				mfloor = new BeaFoodFloor(cursor.getString(cursor.getColumnIndex("floorid")), cursor.getString(cursor.getColumnIndex("floorname")));
				mfloor.setNetSynType(cursor.getInt(cursor.getColumnIndex("netSynType")));
				store_temp.add(mfloor);
			}
		} catch (Exception e) {
		} finally {
			cursor.close();
			effect_db.close();
		}
		return store_temp;
	}


	/** @desc 是否有楼层数据
	 */
	public boolean isHaveData() {
		SQLiteDatabase effect_db = db.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = effect_db.rawQuery("select * from floor", null);
			// Returns true as soon as the first row exists, so the loop body runs at most once.
			while (cursor.moveToNext()) {
				return true;
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			if (null != effect_db) {
				effect_db.close();
			}
		}
		return false;
	}


	/** @desc 清理所有楼层数据
	 */
	public void cleanAllData(SQLiteOpenHelper mdb) {
		SQLiteDatabase effect_db = mdb.getWritableDatabase();
		try {
			// A null where-clause deletes every floor row.
			effect_db.delete("floor", null, null);
		} catch (Exception e) {
		} finally {
			if (null != effect_db) {
				effect_db.close();
			}
		}
	}

}
