/*
 * Stores and reads restaurant tables in the mytable table, turning each row into a FoodTable and
 * each FoodTable back into a row. Every method gets its own SQLiteDatabase, from db or from a
 * SQLiteOpenHelper the caller passes in, runs one statement or a loop of them, and closes the
 * database at the end, so nothing stays open between calls. Updates and deletes match rows by
 * tableno alone. Inserts first look for a row with the same tableno and floorid. Many of the write
 * methods discard exceptions, so a failure can leave no change or only part of one.
 */
package melberen.pos.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import melberen.pos.model.FoodTable;
import melberen.pos.utils.ChaGetSpells;

public class DBTable {
    /**
     * db backs every method here that is not handed its own SQLiteOpenHelper.
     */
    public DB db,mDBbackups;
    private Context context;
    private ChaGetSpells getspells;
    public DBTable(Context context) {
        this.context = context;
        db = new DB(context, "melberen_food.db", null, 17);
        mDBbackups = new DB(context,"melberen_food_backup.db");
    }
    //餐桌清台
    public void Tableclear() {
        SQLiteDatabase dbwrite = db.getWritableDatabase();
        // There is no WHERE clause, so every stored table is reset at once: zero guests, status 0,
        // zero money and the placeholder addtime.
        dbwrite.execSQL("update mytable set person_num = 0,status = 0,money = 0,addtime='无'");
        dbwrite.close();
    }

    //自定义餐桌的名称与类型
    public void Tableupdateself(String tableno,String tablename,String type) {
        SQLiteDatabase dbwrite = db.getWritableDatabase();
        // The name and type are bound as parameters. If no row has this tableno, nothing changes.
        dbwrite.execSQL("update mytable set tablename = ?,type = ? where tableno = ?", new Object[]{tablename, type, tableno});
        dbwrite.close();
    }

    //删除餐桌
    public void Tabledel(String tableno) {
        SQLiteDatabase dbwrite = db.getWritableDatabase();
        dbwrite.delete("mytable", "tableno=?", new String[]{tableno});
        dbwrite.close();
    }

    /**
     * Inserts each table that is not stored yet and leaves existing rows untouched. An exception
     * ends the loop and is discarded, so tables inserted before it stay saved.
     */
    public void Tableinsert(ArrayList<FoodTable> tablelist) {
        SQLiteDatabase dbwrite = db.getWritableDatabase();
        Cursor cursor=null;
        try {
            for (FoodTable foodTable : tablelist) {
                String sql = "select tablename from mytable where tableno = ? and floorid=?";
                cursor = dbwrite.rawQuery(sql, new String[]{foodTable.getTableno(),foodTable.getFloorid()});
                // Only a missing tableno plus floorid pair is inserted. For example, "A1" on floor
                // "2" is skipped if it is already stored, but "A1" on floor "3" is still added.
                if (cursor.getCount() == 0) {
                    ContentValues cv = new ContentValues();
                    cv.put("tableno", foodTable.getTableno());
                    cv.put("money", foodTable.getMoney());
                    cv.put("addtime", foodTable.getAddtime());
                    cv.put("tablename", foodTable.getTablename());
                    cv.put("minnum", foodTable.getMinnum());
                    cv.put("maxnum", foodTable.getMaxnum());
                    cv.put("status", foodTable.getStatus());
                    cv.put("type", foodTable.getType());
                    cv.put("floorid", foodTable.getFloorid());
                    cv.put("floorname", foodTable.getFloorname());
                    cv.put("person_num", foodTable.getperson_num());
                    cv.put("netSynType",foodTable.getNetSynType());
                    // isSelect is stored as the integer 1 or 0. The query methods below turn it
                    // back into a boolean by comparing it with 1.
                    if (foodTable.isSelect()){
                        cv.put("isSelect",1);
                    }else {
                        cv.put("isSelect",0);
                    }
                    dbwrite.insert("mytable", null, cv);
                }
                // Closes this pass's cursor before the next rawQuery overwrites the variable.
                if (cursor != null) cursor.close();
            }
        } catch (Exception ignored) {
        } finally {
            if(dbwrite != null) dbwrite.close();
            if (cursor!=null){cursor.close();}
        }
    }

    //清空表数据
    public void cleanAllData(SQLiteOpenHelper openHelper) {
        // Deletes every row through the helper the caller supplies, not through db.
        SQLiteDatabase dbwrite = openHelper.getWritableDatabase();
        try {
            dbwrite.delete("mytable", null, null);
        } catch (Exception ignored) {
        } finally {
            if(dbwrite != null) dbwrite.close();
        }
    }

    //批量删除
    public void deleteClassList(ArrayList<String> iname) {
        SQLiteDatabase dbwrite = db.getWritableDatabase();
        try {
            if (iname.size() > 0) {
                // All deletes share one transaction, so they are committed together.
                dbwrite.beginTransaction();    //手动设置开始事务
                for (String aIname : iname) {
                    dbwrite.execSQL("DELETE FROM mytable WHERE tableno = ?", new Object[]{aIname});
                }
                // This is reached only after every delete has run. If one throws, the commit mark
                // is never set and endTransaction rolls the batch back.
                dbwrite.setTransactionSuccessful();
            }
        } catch (Exception ignored) {
        } finally {
            if(dbwrite != null) {
                // An empty list never begins a transaction, so endTransaction is called only when
                // one is open.
                if (dbwrite.inTransaction()) dbwrite.endTransaction();
                dbwrite.close();
            }
        }
    }

    //删除多个桌台
    public void DeleteTable(ArrayList<String> iname) {
        SQLiteDatabase dbwrite = db.getWritableDatabase();
        try {
            // Unlike deleteClassList, these deletes are not in a transaction. If one throws, the
            // earlier deletes stay and the later ones are skipped.
            for (String aIname : iname) {
                dbwrite.delete("mytable", "tableno=?",new String[]{aIname});
            }
        } catch (Exception ignored) {
        } finally {
            if(dbwrite != null) dbwrite.close();
        }
    }

    //批量更新桌台数据
    public void updateTableList(ArrayList<FoodTable> tableList){
        SQLiteDatabase dbwrite = db.getWritableDatabase();
        try {
            for (FoodTable tableEntity : tableList) {
                ContentValues cv = new ContentValues();
                cv.put("tableno", tableEntity.getTableno());
                cv.put("money", tableEntity.getMoney());
                cv.put("addtime", tableEntity.getAddtime());
                cv.put("tablename", tableEntity.getTablename());
                cv.put("minnum", tableEntity.getMinnum());
                cv.put("maxnum", tableEntity.getMaxnum());
                cv.put("status", tableEntity.getStatus());
                cv.put("type", tableEntity.getType());
                cv.put("floorid", tableEntity.getFloorid());
                cv.put("floorname", tableEntity.getFloorname());
                cv.put("person_num", tableEntity.getperson_num());
                cv.put("netSynType",tableEntity.getNetSynType());
                if (tableEntity.isSelect()){
                    cv.put("isSelect",1);
                }else {
                    cv.put("isSelect",0);
                }
                // Rows are matched by tableno. A table that is not stored matches zero rows and is
                // not created, and every row sharing that tableno on any floor gets the same
                // values.
                dbwrite.update("mytable",cv,"tableno=?",new String[]{tableEntity.getTableno()});
            }
        } catch (Exception ignored) {
        } finally {
            dbwrite.close();
        }
    }

    //保存桌台的选中状态
    public void selectSet(FoodTable foodTable){
        SQLiteDatabase dbwrite = db.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            // Only the isSelect column is written. The other columns keep their stored values.
            if (foodTable.isSelect()){
                cv.put("isSelect",1);
            }else {
                cv.put("isSelect",0);
            }
            dbwrite.update("mytable",cv,"tableno=?",new String[]{foodTable.getTableno()});
        } catch (Exception ignored) {
        } finally {
            dbwrite.close();
        }
    }

    /*修改桌台信息*/
    public int updateTable(FoodTable foodTable,SQLiteOpenHelper sqLiteOpenHelper){
        // Writes the same columns as updateTableList except netSynType, which keeps its stored
        // value. Returns the number of rows updated, for example 1 when one row matches, or 0 when
        // an exception occurs.
        SQLiteDatabase dbwirte = sqLiteOpenHelper.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("tableno", foodTable.getTableno());
            cv.put("money", foodTable.getMoney());
            cv.put("addtime", foodTable.getAddtime());
            cv.put("tablename", foodTable.getTablename());
            cv.put("minnum", foodTable.getMinnum());
            cv.put("maxnum", foodTable.getMaxnum());
            cv.put("status", foodTable.getStatus());
            cv.put("type", foodTable.getType());
            cv.put("floorid", foodTable.getFloorid());
            cv.put("floorname", foodTable.getFloorname());
            cv.put("person_num", foodTable.getperson_num());
            if (foodTable.isSelect()){
                cv.put("isSelect",1);
            }else {
                cv.put("isSelect",0);
            }
           return  dbwirte.update("mytable",cv,"tableno=?",new String[]{foodTable.getTableno()});
        } catch (Exception ex) {
            return 0;
        } finally {
            dbwirte.close();
        }
    }

    //新增单个桌台信息
    public int Tableinsertone(FoodTable foodTable,SQLiteOpenHelper sqLiteOpenHelper) {
        // Returns the new row id from insert, or 0 when foodTable is null, a matching tableno and
        // floorid row already exists, or an exception occurs.
        if(foodTable != null){
            SQLiteDatabase dbwrite = sqLiteOpenHelper.getWritableDatabase();
            Cursor cursor = null;
            try {
                String sql = "select tablename from mytable where tableno = ? and floorid=?";
                cursor = dbwrite.rawQuery(sql, new String[]{foodTable.getTableno(),foodTable.getFloorid()});
                if (cursor != null && cursor.getCount() == 0) {
                    ContentValues cv = new ContentValues();
                    cv.put("tableno", foodTable.getTableno());
                    cv.put("money", foodTable.getMoney());
                    cv.put("addtime", foodTable.getAddtime());
                    cv.put("tablename", foodTable.getTablename());
                    cv.put("minnum", foodTable.getMinnum());
                    cv.put("maxnum", foodTable.getMaxnum());
                    cv.put("status", foodTable.getStatus());
                    cv.put("type", foodTable.getType());
                    cv.put("floorid", foodTable.getFloorid());
                    cv.put("floorname", foodTable.getFloorname());
                    cv.put("person_num", foodTable.getperson_num());
                    cv.put("netSynType",foodTable.getNetSynType());
                    if (foodTable.isSelect()){
                        cv.put("isSelect",1);
                    }else {
                        cv.put("isSelect",0);
                    }
                    // SQLiteDatabase.insert returns the row id as a long, or -1 if the insert
                    // fails, and it is narrowed to int here.
                    return (int) dbwrite.insert("mytable", null, cv);
                }
            } catch (Exception e) {
                return 0;
            } finally {
                if(dbwrite != null) dbwrite.close();
                if(cursor != null) cursor.close();
            }
        }
        // Reached when the input is null, or when the try block ends without inserting because the
        // row already exists.
        return 0;
    }


    //全部查询
    public ArrayList<FoodTable> TablequerySQLid(SQLiteOpenHelper sqLiteOpenHelper) {
        // Reads through the caller's helper. It is the only query here that also reads netSynType
        // back into each FoodTable.
        SQLiteDatabase dbread = sqLiteOpenHelper.getReadableDatabase();
        Cursor cursor = dbread
                .rawQuery(
                        "select * from mytable",
                        null);
        ArrayList<FoodTable> list = new ArrayList<FoodTable>();
        try {
            // An exception while reading ends the loop quietly. The list then holds only the rows
            // read before it.
            while (cursor.moveToNext()) {
                FoodTable table = new FoodTable(
                        cursor.getString(cursor.getColumnIndex("tableno")),
                        cursor.getDouble(cursor.getColumnIndex("money")),
                        cursor.getString(cursor.getColumnIndex("addtime")),
                        cursor.getString(cursor.getColumnIndex("tablename")),
                        cursor.getInt(cursor.getColumnIndex("minnum")),
                        cursor.getInt(cursor.getColumnIndex("maxnum")),
                        cursor.getInt(cursor.getColumnIndex("status")),
                        cursor.getString(cursor.getColumnIndex("type")),
                        cursor.getString(cursor.getColumnIndex("floorid")),
                        cursor.getString(cursor.getColumnIndex("floorname")),
                        cursor.getInt(cursor.getColumnIndex("person_num")));
                table.setNetSynType(cursor.getInt(cursor.getColumnIndex("netSynType")));
                if (cursor.getInt(cursor.getColumnIndex("isSelect")) == 1) {
                    table.setSelect(true);
                } else {
                    table.setSelect(false);
                }
                list.add(table);
            }
        } catch (Exception ignored) {
        }
        cursor.close();
        dbread.close();
        return list;
    }

    //根据区域楼层查询餐桌信息
    public ArrayList<FoodTable> TablequerySQLidByFloorid(String floorid) {
        SQLiteDatabase dbread = db.getReadableDatabase();
        // The value "0" means all floors and any other value filters by floor. floorid must not be
        // null, since equals is called on it.
        Cursor cursor = floorid.equals("0")
                ? dbread.rawQuery("select * from mytable", null)
                : dbread.rawQuery("select * from mytable where floorid = ?", new String[]{floorid});
        ArrayList<FoodTable> list = new ArrayList<FoodTable>();
        try {
            while (cursor.moveToNext()) {
                FoodTable table = new FoodTable(
                        cursor.getString(cursor.getColumnIndex("tableno")),
                        cursor.getDouble(cursor.getColumnIndex("money")),
                        cursor.getString(cursor.getColumnIndex("addtime")),
                        cursor.getString(cursor.getColumnIndex("tablename")),
                        cursor.getInt(cursor.getColumnIndex("minnum")),
                        cursor.getInt(cursor.getColumnIndex("maxnum")),
                        cursor.getInt(cursor.getColumnIndex("status")),
                        cursor.getString(cursor.getColumnIndex("type")),
                        cursor.getString(cursor.getColumnIndex("floorid")),
                        cursor.getString(cursor.getColumnIndex("floorname")),
                        cursor.getInt(cursor.getColumnIndex("person_num")));
                if (cursor.getInt(cursor.getColumnIndex("isSelect")) == 1) {
                    table.setSelect(true);
                } else {
                    table.setSelect(false);
                }
                list.add(table);
            }
        } catch (Exception ignored) {
        }
        // When one floor is selected, a placeholder entry with tableno "add_use" and floorid
        // "-1000" is added after the real tables, as the existing comment notes. With floorid "0"
        // no placeholder is added.
        if (!floorid.equals("0"))
        list.add(new FoodTable("add_use",0,"0", "0",0,0,0,"0", "-1000","0",0)); //添加桌台用的占位项
        cursor.close();
        dbread.close();
        return list;
    }
    //查询未点单的餐桌
    public ArrayList<FoodTable> TablequeryNull() {
        SQLiteDatabase dbread = db.getReadableDatabase();
        // Selects tables whose money is exactly zero, such as rows reset by the clear methods.
        // netSynType is not read here.
        Cursor cursor = dbread
                .rawQuery(
                        "select * from mytable where money = 0.0",
                        null);
        ArrayList<FoodTable> list = new ArrayList<FoodTable>();
        try {
            while (cursor.moveToNext()) {
                FoodTable table = new FoodTable(
                        cursor.getString(cursor.getColumnIndex("tableno")),
                        cursor.getDouble(cursor.getColumnIndex("money")),
                        cursor.getString(cursor.getColumnIndex("addtime")),
                        cursor.getString(cursor.getColumnIndex("tablename")),
                        cursor.getInt(cursor.getColumnIndex("minnum")),
                        cursor.getInt(cursor.getColumnIndex("maxnum")),
                        cursor.getInt(cursor.getColumnIndex("status")),
                        cursor.getString(cursor.getColumnIndex("type")),
                        cursor.getString(cursor.getColumnIndex("floorid")),
                        cursor.getString(cursor.getColumnIndex("floorname")),
                        cursor.getInt(cursor.getColumnIndex("person_num")));
                if (cursor.getInt(cursor.getColumnIndex("isSelect"))==1) {
                    table.setSelect(true);
                } else {
                    table.setSelect(false);
                }
                list.add(table);
            }
        } catch (Exception ignored) {
        }
        cursor.close();
        dbread.close();
        return list;
    }

    //更新对象
    public void Tableupdate(FoodTable table,FoodTable ftable) {
        SQLiteDatabase dbwrite = db.getWritableDatabase();
        // table supplies the new values and ftable only the tableno to match. status, person_num
        // and money are joined into the SQL text, while addtime and tableno are bound as
        // parameters.
        dbwrite.execSQL("update mytable set status = " + table.getStatus()
                + ",person_num = " + table.getperson_num()
                + ",money = " + table.getMoney()
                + ",addtime=? where tableno = ?", new Object[]{table.getAddtime(), ftable.getTableno()});
        dbwrite.close();
    }

    //更新桌台就餐人数
    public void Tablenumupdate(String addtime,String reserve_status, String tableno,Double port) {
        SQLiteDatabase dbwrite = db.getWritableDatabase();
        // person_num gets the bound reserve_status string, money is the port value joined into the
        // SQL text, and status is always set to 1.
        dbwrite.execSQL("update mytable set person_num = ?,money = " + port + ",status = 1,addtime=? where tableno = ?", new Object[]{reserve_status, addtime, tableno});
        dbwrite.close();
    }

    //更新开单后的始末时间
    public void TableOrderupdate(String startime, String tableno, Double port) {
        SQLiteDatabase dbwrite = db.getWritableDatabase();
        // Sets money and the start time, and sets status to 1. person_num keeps its stored value.
        dbwrite.execSQL("update mytable set money = " + port + ",status = 1,addtime=?"
                + " where tableno = ?", new Object[]{startime, tableno});
        dbwrite.close();
    }

    /**
     * Returns null when no row has this tableno. If several rows share it, each pass of the loop
     * replaces table, so the last row read is returned.
     */
    public FoodTable TablequerySQLalone(String tableno) {
        SQLiteDatabase dbread = db.getReadableDatabase();
        Cursor cursor = dbread
                .rawQuery(
                        "select * from mytable where tableno = ?", new String[]{String.valueOf(tableno)});
        //定义一个实体类保存数据
        FoodTable table = null;
        try {
            while (cursor.moveToNext()) {
                table = new FoodTable(
                        cursor.getString(cursor.getColumnIndex("tableno")),
                        cursor.getDouble(cursor.getColumnIndex("money")),
                        cursor.getString(cursor.getColumnIndex("addtime")),
                        cursor.getString(cursor.getColumnIndex("tablename")),
                        cursor.getInt(cursor.getColumnIndex("minnum")),
                        cursor.getInt(cursor.getColumnIndex("maxnum")),
                        cursor.getInt(cursor.getColumnIndex("status")),
                        cursor.getString(cursor.getColumnIndex("type")),
                        cursor.getString(cursor.getColumnIndex("floorid")),
                        cursor.getString(cursor.getColumnIndex("floorname")),
                        cursor.getInt(cursor.getColumnIndex("person_num")));
                if (cursor.getInt(cursor.getColumnIndex("isSelect")) == 1) {
                    table.setSelect(true);
                } else {
                    table.setSelect(false);
                }
            }
        } catch (Exception ignored) {
        }
        cursor.close();
        dbread.close();
        return table;
    }

    public int FoodTabledel(String tableno,SQLiteOpenHelper sqLiteOpenHelper) {
        SQLiteDatabase dbwrite = sqLiteOpenHelper.getWritableDatabase();
        try {
            // Returns how many rows were deleted, or 0 when an exception occurs.
            return dbwrite.delete("mytable", "tableno=?", new String[]{tableno});
        } catch (Exception ex) {
            return 0;
        } finally {
            dbwrite.close();
        }
    }

    //清台
    public void Tableupdate_clear(FoodTable ftable) {
        SQLiteDatabase dbwrite = db.getWritableDatabase();
        // Resets only the row with this tableno, with the same values Tableclear writes to every
        // row. tableno is written back unchanged.
        dbwrite.execSQL("update mytable set person_num = 0,status = 0,money = 0,addtime='无',tableno=? where tableno = ?", new Object[]{ftable.getTableno(), ftable.getTableno()});
        dbwrite.close();
    }
    //清台
    public void Tableupdate_clear(String tableno) {
        SQLiteDatabase dbwrite = db.getWritableDatabase();
        dbwrite.execSQL("update mytable set person_num = 0,status = 0,money = 0,addtime='无',tableno=? where tableno = ?", new Object[]{tableno, tableno});
        dbwrite.close();
    }

    public void updateFoodTableSelect(String tableno) {
        SQLiteDatabase dbwrite = db.getWritableDatabase();
        // Changes only status, setting it to the same 1 that Tablenumupdate and TableOrderupdate
        // write.
        dbwrite.execSQL("update mytable set status = '1' where tableno = ?", new Object[]{tableno});
        dbwrite.close();
    }

    public boolean isHaveData() {
        SQLiteDatabase dbread = db.getReadableDatabase();
        Cursor cursor = null;
        try {
            String sql = "select * from mytable";
            cursor = dbread.rawQuery(sql, null);
            // moveToNext is true only when at least one row exists, so an empty table or an
            // exception gives false.
            return cursor.moveToNext();
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) cursor.close();
            if (dbread != null) dbread.close();
        }
        return false;
    }
}
