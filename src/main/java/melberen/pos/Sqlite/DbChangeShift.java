/*
 * Stores and reads shift records (a start time in workTime, an end time in workOutTime, cash
 * float, and sales, return and payment totals per channel) in a changeShift table, mapping each
 * row to and from a ChangeShifts object. A row with a non-zero workTime and a zero workOutTime is
 * treated as an open shift, and a row with both times above zero as a handed-over shift. Each
 * constructor fills only one of two database handles: db2 serves the methods up to insertNewOne,
 * and backDb serves getBackInfo, deleteInfo and addSingleInfo, so an instance works only with the
 * methods for the handle it was built with. Every method opens its own database connection and
 * closes it before returning.
 */
package melberen.pos.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.apkfuns.logutils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.model.ChangeShifts;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.SharedPreferencesUtil;

public class DbChangeShift {
    /**
     * Handle to the fixed "melberen_commodity.db" file. Only the one-argument constructor sets it,
     * so it is null in an instance built with a database name.
     */
    public DB2 db2;
    /**
     * Handle to the database named by the caller. Only the two-argument constructor sets it, so
     * getBackInfo, deleteInfo and addSingleInfo need an instance built that way.
     */
    public DB2 backDb;

    public DbChangeShift(Context context) {
        db2 = new DB2(context, "melberen_commodity.db");
    }

    /**
     * Leaves db2 null, so the open-shift methods that use db2 throw a NullPointerException on this
     * instance when they fetch the database.
     */
    public DbChangeShift(Context context, String dbName) {
        backDb = new DB2(context, dbName);
    }

    /**
     * Overwrites every stored column of the row whose workTime equals the object's start time, so
     * workTime acts as the key of a shift. It returns false only when an exception is caught; the
     * database is closed in the finally block on every path.
     */
    public boolean updateChangeShifts(ChangeShifts changeShifts) {
        SQLiteDatabase db = db2.getWritableDatabase();
        try {
            if (changeShifts != null) {
                ContentValues values = new ContentValues();
                values.put("workTime", changeShifts.getWorkIngTime());
                values.put("workOutTime", changeShifts.getWorkOutTime());
                values.put("mid", changeShifts.getMid());
                values.put("branchid", changeShifts.getBranchid());
                values.put("reserveGolding", changeShifts.getReserveGolding());
                values.put("reserveGoldout", changeShifts.getReserveGoldout());
                values.put("machid", changeShifts.getMachid());
                values.put("user", changeShifts.getUser());
                values.put("receivableGold", changeShifts.getReceivableGold());
                // Counts are written as Double values, and the read methods fetch them back with
                // getInt, so fractional parts are dropped when they are read.
                values.put("totalNum", Double.valueOf(changeShifts.getTotalNum()));
                values.put("totalPrice", changeShifts.getTotalPrice());
                values.put("wechatPrice", changeShifts.getWechatPrice());
                values.put("memberPrice", changeShifts.getMemberPrice());
                values.put("aliPrice", changeShifts.getAliPrice());
                values.put("cashPrice", changeShifts.getCashPrice());
                values.put("cashNum", Double.valueOf(changeShifts.getCashNum()));
                values.put("wechatNum", Double.valueOf(changeShifts.getWechatNum()));
                values.put("aliNum", Double.valueOf(changeShifts.getAliNum()));
                values.put("memberNum", Double.valueOf(changeShifts.getMemberNum()));
                values.put("otherNum", Double.valueOf(changeShifts.getOtherNum()));
                values.put("otherPrice", changeShifts.getOtherPrice());
                values.put("returnPrice", changeShifts.getReturnPrice());
                values.put("returnNum", Double.valueOf(changeShifts.getReturnNum()));
                values.put("salePrice", changeShifts.getSalePrice());
                values.put("saleNum", Double.valueOf(changeShifts.getSaleNum()));
                // Every row sharing this workTime is overwritten. The start time must therefore be
                // the exact millisecond value that insertNewOne stored, or no row matches.
                long num = db.update("changeShift", values, "workTime=?", new String[]{String.valueOf(changeShifts.getWorkIngTime())});
                // update reports the number of changed rows, so a start time that matches nothing
                // gives 0 and the method still returns true.
                if (num == -1) {
                    return false;
                }
            }
            // A null argument also reaches this point, returning true without writing anything.
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Removes every row whose workTime equals the object's start time. A null argument or any
     * database exception is ignored silently.
     */
    public void deleteChangeShifts(ChangeShifts changeShifts) {
        SQLiteDatabase db = db2.getWritableDatabase();
        try {
            if (changeShifts != null) {
                db.delete("changeShift", "workTime=?", new String[]{String.valueOf(changeShifts.getWorkIngTime())});
            }
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /* 该用户没有未交班的班次时返回 true
         *
         */
    public boolean isBeginChange(String user) {
        SQLiteDatabase dbRead = db2.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Counts the user's open shifts on every machine, since the query has no machid
            // filter. For example, one row with workTime 1700 and workOutTime 0 gives a count of
            // 1, so the method returns false.
            String beginSelect = "select count(*) from changeShift where user = ? and workTime <> 0 and workOutTime=0";
            cursor = dbRead.rawQuery(beginSelect, new String[]{user});
            // count(*) always yields exactly one row, so moving to the first row is enough before
            // reading column 0.
            cursor.moveToNext();
            long countNo = cursor.getLong(0);
            if (countNo == 0) {
                return true;
            } else {

                return false;

            }
        } catch (Exception e) {
            LogUtils.i("isBeginChange::" + e.getMessage());
        } finally {
            if (dbRead != null) {
                dbRead.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only when the query throws, so a failed lookup reports true, the same answer as
        // having no open shift.
        return true;
    }

    //根据员工id查询交班信息
    public ChangeShifts queryChangeShiftByStaff(String mid) {
        // The connection and the rawQuery call sit outside the try block, so a failure to open or
        // query the database propagates to the caller instead of returning null.
        SQLiteDatabase dbRead = db2.getReadableDatabase();
        Cursor cursor = null;
        String beginSelect = "select * from changeShift where mid = ? and workOutTime = 0";
        cursor = dbRead.rawQuery(beginSelect, new String[]{mid});
        ChangeShifts changeShiftsOut = null;
        try {
            // Takes the last row of the result. The query has no ORDER BY, so when a staff member
            // has several open shifts, SQLite's row order decides which one is returned. If there
            // is no row, the method returns null.
            if (cursor.moveToLast()) {
                ChangeShifts changeShiftstemp = new ChangeShifts();
                // The object is published before its fields are filled. An exception while reading
                // a column is swallowed and returns a partly filled object rather than null.
                changeShiftsOut = changeShiftstemp;
                changeShiftstemp.setBranchid(cursor.getString(cursor.getColumnIndex("branchid")));
                changeShiftstemp.setMachid(cursor.getString(cursor.getColumnIndex("machid")));
                changeShiftstemp.setMid(cursor.getString(cursor.getColumnIndex("mid")));
                changeShiftstemp.setReserveGolding(cursor.getDouble(cursor.getColumnIndex("reserveGolding")));
                changeShiftstemp.setReserveGoldout(cursor.getDouble(cursor.getColumnIndex("reserveGoldout")));
                changeShiftstemp.setWorkOutTime(cursor.getLong(cursor.getColumnIndex("workOutTime")));
                changeShiftstemp.setWorkIngTime(cursor.getLong(cursor.getColumnIndex("workTime")));
                // The stored millisecond values are turned into "yyyy-MM-dd HH:mm:ss" strings for
                // display. The end-time string is formatted from 0, because this query only
                // selects open shifts.
                changeShiftstemp.setWorkIngTimeStr(AppTool.longTime2String(changeShiftstemp.getWorkIngTime(), "yyyy-MM-dd HH:mm:ss"));
                changeShiftstemp.setWorkOutTimeStr(AppTool.longTime2String(changeShiftstemp.getWorkOutTime(), "yyyy-MM-dd HH:mm:ss"));
                changeShiftstemp.setReceivableGold(cursor.getDouble(cursor.getColumnIndex("receivableGold")));
                // otherNum and otherPrice are not read here, so they keep whatever a new
                // ChangeShifts holds.
                changeShiftstemp.setTotalNum(cursor.getInt(cursor.getColumnIndex("totalNum")));
                changeShiftstemp.setTotalPrice(cursor.getDouble(cursor.getColumnIndex("totalPrice")));
                changeShiftstemp.setUser(cursor.getString(cursor.getColumnIndex("user")));
                changeShiftstemp.setAliPrice(cursor.getDouble(cursor.getColumnIndex("aliPrice")));
                changeShiftstemp.setMemberPrice(cursor.getDouble(cursor.getColumnIndex("memberPrice")));
                changeShiftstemp.setWechatPrice(cursor.getDouble(cursor.getColumnIndex("wechatPrice")));
                changeShiftstemp.setCashPrice(cursor.getDouble(cursor.getColumnIndex("cashPrice")));
                changeShiftstemp.setCashNum(cursor.getInt(cursor.getColumnIndex("cashNum")));
                changeShiftstemp.setAliNum(cursor.getInt(cursor.getColumnIndex("aliNum")));
                changeShiftstemp.setWechatNum(cursor.getInt(cursor.getColumnIndex("wechatNum")));
                changeShiftstemp.setMemberNum(cursor.getInt(cursor.getColumnIndex("memberNum")));
                changeShiftstemp.setReturnPrice(cursor.getDouble(cursor.getColumnIndex("returnPrice")));
                changeShiftstemp.setReturnNum(cursor.getInt(cursor.getColumnIndex("returnNum")));
                changeShiftstemp.setSalePrice(cursor.getDouble(cursor.getColumnIndex("salePrice")));
                changeShiftstemp.setSaleNum(cursor.getInt(cursor.getColumnIndex("saleNum")));
            }
        } catch (Exception e) {
        } finally {
            if (dbRead != null) {
                dbRead.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return changeShiftsOut;
    }

    /**
     * Changes only the cash float of the open shift (workOutTime 0) for this staff id and machine.
     * It returns true only when at least one row changed. A null argument throws inside the try
     * block and yields false.
     */
    public boolean updateReserveGolding(ChangeShifts changeShifts) {
        SQLiteDatabase db = db2.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("reserveGolding", changeShifts.getReserveGolding());
            int updatars = db.update("changeShift", values, "mid=? and machid=? and workOutTime=?", new String
                    []{changeShifts.getMid(), changeShifts.getMachid(), "0"});
            if (updatars > 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            LogUtils.e("updateReserveGolding" + e.getMessage());
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }


    public boolean insertNewOne(ChangeShifts changeShifts) {
        SQLiteDatabase db = db2.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            // The start time comes from the clock at the moment of insertion, not from the object,
            // so this value becomes the key that updateChangeShifts and deleteChangeShifts later
            // match on.
            values.put("workTime", System.currentTimeMillis());
            values.put("workOutTime", changeShifts.getWorkOutTime());
            values.put("mid", changeShifts.getMid());
            values.put("branchid", changeShifts.getBranchid());
            values.put("reserveGolding", changeShifts.getReserveGolding());
            values.put("reserveGoldout", changeShifts.getReserveGoldout());
            values.put("machid", changeShifts.getMachid());
            values.put("user", changeShifts.getUser());
            values.put("receivableGold", changeShifts.getReceivableGold());
            values.put("totalNum", Double.valueOf(changeShifts.getTotalNum()));
            values.put("totalPrice", changeShifts.getTotalPrice());
            values.put("wechatPrice", changeShifts.getWechatPrice());
            values.put("memberPrice", changeShifts.getMemberPrice());
            values.put("aliPrice", changeShifts.getAliPrice());
            values.put("cashPrice", changeShifts.getCashPrice());
            values.put("cashNum", Double.valueOf(changeShifts.getCashNum()));
            values.put("wechatNum", Double.valueOf(changeShifts.getWechatNum()));
            values.put("aliNum", Double.valueOf(changeShifts.getAliNum()));
            values.put("memberNum", Double.valueOf(changeShifts.getMemberNum()));
            // otherNum and otherPrice are not written, so a new row gets whatever the table
            // defines for those columns.
            values.put("returnPrice", changeShifts.getReturnPrice());
            values.put("returnNum", Double.valueOf(changeShifts.getReturnNum()));
            values.put("salePrice", changeShifts.getSalePrice());
            values.put("saleNum", Double.valueOf(changeShifts.getSaleNum()));
            long insert = db.insert("changeShift", null, values);
            // The "work_time" preference receives the object's own workIngTime, not the clock
            // value stored in workTime above. The two agree only if the caller set the object to
            // that same instant.
            if (insert > 0)
                SharedPreferencesUtil.saveData("work_time", changeShifts.getWorkIngTime());//开班时间
            // insert returns -1 on failure and the new row id otherwise, so any stored row counts
            // as success.
            return insert != -1;
        } catch (Exception e) {
            LogUtils.e("insertNewOne" + e.getMessage());
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }


    /* 获取指定机器已交班的记录*/
    public List<ChangeShifts> getBackInfo(String machid) {
        // Selects only handed-over shifts for the machine, meaning both the start and end times
        // are above zero. Rows are returned in SQLite's order, since there is no ORDER BY.
        String sql = "select * from changeShift where machid=? and workTime>0 and workOutTime>0";
        SQLiteDatabase db = backDb.getReadableDatabase();
        List<ChangeShifts> changeShiftss = new ArrayList<ChangeShifts>();
        // The list was just created, so this clear call has nothing to remove.
        changeShiftss.clear();
        Cursor cur = db.rawQuery(sql, new String[]{machid});
        // Builds one ChangeShifts per row, copying every column, including otherNum and
        // otherPrice, plus formatted start and end strings.
        while (cur.moveToNext()) {
            ChangeShifts changeShifts = new ChangeShifts();
            changeShifts.setWorkIngTime(cur.getLong(cur.getColumnIndex("workTime")));
            changeShifts.setWorkOutTime(cur.getLong(cur.getColumnIndex("workOutTime")));
            changeShifts.setReserveGolding(cur.getDouble(cur.getColumnIndex("reserveGolding")));
            changeShifts.setReserveGoldout(cur.getDouble(cur.getColumnIndex("reserveGoldout")));
            changeShifts.setReceivableGold(cur.getDouble(cur.getColumnIndex("receivableGold")));
            changeShifts.setTotalNum(cur.getInt(cur.getColumnIndex("totalNum")));
            changeShifts.setTotalPrice(cur.getDouble(cur.getColumnIndex("totalPrice")));
            changeShifts.setCashPrice(cur.getDouble(cur.getColumnIndex("cashPrice")));
            changeShifts.setWechatPrice(cur.getDouble(cur.getColumnIndex("wechatPrice")));
            changeShifts.setAliPrice(cur.getDouble(cur.getColumnIndex("aliPrice")));
            changeShifts.setMemberPrice(cur.getDouble(cur.getColumnIndex("memberPrice")));
            changeShifts.setSalePrice(cur.getDouble(cur.getColumnIndex("salePrice")));
            changeShifts.setReturnPrice(cur.getDouble(cur.getColumnIndex("returnPrice")));
            changeShifts.setCashNum(cur.getInt(cur.getColumnIndex("cashNum")));
            changeShifts.setWechatNum(cur.getInt(cur.getColumnIndex("wechatNum")));
            changeShifts.setAliNum(cur.getInt(cur.getColumnIndex("aliNum")));
            changeShifts.setMemberNum(cur.getInt(cur.getColumnIndex("memberNum")));
            changeShifts.setOtherNum(cur.getInt(cur.getColumnIndex("otherNum")));
            changeShifts.setOtherPrice(cur.getDouble(cur.getColumnIndex("otherPrice")));
            changeShifts.setSaleNum(cur.getInt(cur.getColumnIndex("saleNum")));
            changeShifts.setReturnNum(cur.getInt(cur.getColumnIndex("returnNum")));
            changeShifts.setBranchid(cur.getString(cur.getColumnIndex("branchid")));
            changeShifts.setMachid(cur.getString(cur.getColumnIndex("machid")));
            changeShifts.setMid(cur.getString(cur.getColumnIndex("mid")));
            changeShifts.setUser(cur.getString(cur.getColumnIndex("user")));
            changeShifts.setWorkIngTimeStr(AppTool.longTime2String(changeShifts.getWorkIngTime(), "yyyy-MM-dd HH:mm:ss"));
            changeShifts.setWorkOutTimeStr(AppTool.longTime2String(changeShifts.getWorkOutTime(), "yyyy-MM-dd HH:mm:ss"));
            changeShiftss.add(changeShifts);
        }
        cur.close();
        db.close();
        return changeShiftss;
    }


    /*删除指定记录*/
    public void deleteInfo(String machid) {
        // Removes every row for the machine, open or handed over, which is wider than the set that
        // getBackInfo reads.
        SQLiteDatabase db = backDb.getWritableDatabase();
        db.delete("changeShift", "machid=?", new String[]{machid});
        db.close();
    }

    // 新增一条记录
    public boolean addSingleInfo(ChangeShifts changeShifts) {
        // Unlike insertNewOne, this keeps the object's own workTime, so a copied row keeps its
        // original key. Together with getBackInfo and deleteInfo, it lets a machine's rows be
        // read, cleared and written back with their original times.
        SQLiteDatabase db = backDb.getWritableDatabase();
        try {
            if(changeShifts!=null){
                ContentValues values = new ContentValues();
                values.put("workTime", changeShifts.getWorkIngTime());
                values.put("workOutTime", changeShifts.getWorkOutTime());
                values.put("mid", changeShifts.getMid());
                values.put("branchid", changeShifts.getBranchid());
                values.put("reserveGolding", changeShifts.getReserveGolding());
                values.put("reserveGoldout", changeShifts.getReserveGoldout());
                values.put("machid", changeShifts.getMachid());
                values.put("user", changeShifts.getUser());
                values.put("receivableGold", changeShifts.getReceivableGold());
                values.put("totalNum", Double.valueOf(changeShifts.getTotalNum()));
                values.put("totalPrice", changeShifts.getTotalPrice());
                values.put("wechatPrice", changeShifts.getWechatPrice());
                values.put("memberPrice", changeShifts.getMemberPrice());
                values.put("aliPrice", changeShifts.getAliPrice());
                values.put("cashPrice", changeShifts.getCashPrice());
                values.put("cashNum", Double.valueOf(changeShifts.getCashNum()));
                values.put("wechatNum", Double.valueOf(changeShifts.getWechatNum()));
                values.put("aliNum", Double.valueOf(changeShifts.getAliNum()));
                values.put("memberNum", Double.valueOf(changeShifts.getMemberNum()));
                values.put("otherNum", Double.valueOf(changeShifts.getOtherNum()));
                values.put("otherPrice", changeShifts.getOtherPrice());
                values.put("returnPrice", changeShifts.getReturnPrice());
                values.put("returnNum", Double.valueOf(changeShifts.getReturnNum()));
                values.put("salePrice", changeShifts.getSalePrice());
                values.put("saleNum", Double.valueOf(changeShifts.getSaleNum()));
                    long rowid = db.insert("changeShift", null, values);
                    if (-1 == rowid) {
                        return false;
                    }
            }
            // A null argument also returns true, without inserting anything.
            return true;
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
        // Reached only after a caught exception, because the try block returns on both of its
        // normal paths.
        return false;
    }

}
