/*
 * Reads and writes staff records and per-staff authority strings in a local SQLite database. The
 * constructor opens only one of two helper objects, chosen by the "is_restaurant_login" preference
 * flag. Every method reads that flag again, takes a database handle from the matching helper, and
 * closes the handle before returning. The two bulk-sync methods first delete rows by mid and then
 * insert or upsert staff rows inside a single transaction, and staffInsertData also records the
 * sync time in refresh_time. Authority rows are keyed by staff_id and hold one auth_id string per
 * staff member.
 */
package melberen.pos.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.model.Authority;
import melberen.pos.model.StaffInfo;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.SharedPreferencesUtil;

public class DbStaff {

    private Context context;

    /**
     * Only one of db2 and db is assigned, so every method depends on the preference flag reading
     * the same value it had when this object was built; otherwise the method calls a getter on a
     * null field.
     */
    public DB2 db2;
    public DB db;

    public DbStaff(Context context) {
        this.context = context;
        // The flag is read with a default of false and cast to boolean; true selects
        // "melberen_commodity.db" through db2, and false selects "melberen_food.db", passing
        // version 17 to the helper.
        if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            db2 = new DB2(context, "melberen_commodity.db");
        } else {
            db = new DB(context, "melberen_food.db", null, 17);
        }
    }

    /**
     * Removes every staff row whose mid matches. delete reports how many rows it removed, so the
     * comparison with -1 yields true whenever the call returns, including when no row matched.
     */
    public boolean staffDelete(String mid) {
        boolean deleted = false;
        SQLiteDatabase sqLiteDatabase;
        if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            sqLiteDatabase = db2.getWritableDatabase();
        } else {
            sqLiteDatabase = db.getWritableDatabase();
        }
        long result = sqLiteDatabase.delete("staff", "mid=?", new String[]{mid});
        sqLiteDatabase.close();
        if (result != -1) {
            deleted = true;
        }
        return deleted;
    }

    /**
     * Returns one StaffInfo per staff row with the given machid, or an empty list when none match.
     * Column names differ from field names: "user" goes to empno, "role" to shop_group and
     * "netSynType" to actiontype.
     */
    public ArrayList<StaffInfo> staffquerySQL(String machid) {
        SQLiteDatabase sqLiteDatabase;
        if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            sqLiteDatabase = db2.getReadableDatabase();
        } else {
            sqLiteDatabase = db.getReadableDatabase();
        }
        String sql = "select * from staff where machid=?";
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(machid)});
        ArrayList<StaffInfo> staffList = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                StaffInfo info = new StaffInfo();
                info.setMachid(cursor.getString(cursor.getColumnIndex("machid")));
                info.setBranchid(cursor.getString(cursor.getColumnIndex("branchid")));
                info.setEmpno(cursor.getString(cursor.getColumnIndex("user")));
                info.setName(cursor.getString(cursor.getColumnIndex("name")));
                info.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                info.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                info.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                info.setAddtime(cursor.getString(cursor.getColumnIndex("addtime")));
                info.setAddtimeLong(cursor.getLong(cursor.getColumnIndex("addtimeLong")));
                info.setShop_group(cursor.getInt(cursor.getColumnIndex("role")));
                info.setActiontype(cursor.getInt(cursor.getColumnIndex("netSynType")));
                info.setActiontime(cursor.getString(cursor.getColumnIndex("actiontime")));
                info.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                info.setMid(cursor.getString(cursor.getColumnIndex("mid")));

                staffList.add(info);
            }
        } catch (Exception e) {
        }
        cursor.close();
        sqLiteDatabase.close();

        return staffList;
    }

    /**
     * Applies one sync batch and returns true only when the batch and the refresh-time record are
     * both committed. An empty lastTime marks a first sync: every row is inserted and a new
     * refresh_time row is created. Otherwise older rows are upserted and the existing refresh_time
     * row is updated.
     */
    public boolean staffInsertData(String machid, String lastTime, String resTime, List<StaffInfo> staffInfoList, List<String> delMid) {
        Log.d("DbStaff", "===" + staffInfoList.size());
        boolean allSaved = true;
        boolean result = false;
        SQLiteDatabase sqLiteDatabase;
        if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            sqLiteDatabase = db2.getWritableDatabase();
        } else {
            sqLiteDatabase = db.getWritableDatabase();
        }
        sqLiteDatabase.beginTransaction();
        try {
            for (String str : delMid) {
                // Empty mids are skipped, so no delete runs with an empty key.
                if (str.length() > 0) {
                    sqLiteDatabase.delete("staff", "mid=?", new String[]{str});
                    Log.d("DbStaff", "str=" + str);
                }
            }
            for (StaffInfo info : staffInfoList) {
                ContentValues cv = new ContentValues();
                cv.put("machid", info.getMachid());
                cv.put("branchid", info.getBranchid());
                cv.put("user", info.getEmpno());
                cv.put("name", info.getName());
                cv.put("password", info.getPassword());
                cv.put("status", info.getStatus());
                cv.put("phone", info.getPhone());
                cv.put("addtime", info.getAddtime());
                cv.put("addtimeLong", info.getAddtimeLong());
                cv.put("role", info.getShop_group());
                cv.put("netSynType", info.getActiontype());
                cv.put("actiontime", info.getActiontime());
                cv.put("remark", info.getRemark());
                cv.put("mid", info.getMid());
                // A row is upserted only when a previous sync exists and the row's addtime is not
                // later than lastTime. In that case the row may already be stored locally. Newer
                // rows, and every row on a first sync, take the plain insert branch.
                if (lastTime.length() != 0 && AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", info.getAddtime()) <= AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", lastTime)) {
                    // update returns the number of changed rows. A result of 0 means this mid is
                    // not stored yet, so the row is inserted instead, and that insert returns -1
                    // on failure.
                    long numm = sqLiteDatabase.update("staff", cv, "mid=?", new String[]{info.getMid()});
                    if (numm == 0) {
                        numm = sqLiteDatabase.insert("staff", null, cv);
                    }
                    if (numm == -1) {
                        allSaved = false;
                    }
                } else {
                    long num = sqLiteDatabase.insert("staff", null, cv);
                    if (num == -1) {
                        allSaved = false;
                    }
                }
            }
            if (allSaved) {
                ContentValues values = new ContentValues();
                values.clear();
                values.put("machid", machid);
                values.put("table_name", "staff");
                values.put("res_time", resTime);
                // "time" stores resTime parsed with the same pattern that is used for the addtime
                // comparison.
                values.put("time", AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", resTime));

                long m = 0;
                // On a first sync no refresh_time row exists for this machid and table, so one is
                // inserted. On later syncs the row is updated by machid and table_name.
                if (lastTime.length() == 0) {
                    m = sqLiteDatabase.insert("refresh_time", null, values);
                } else {
                    String where = " machid = ? and table_name=?";
                    String[] whereArgs = {machid, "staff"};
                    m = sqLiteDatabase.update("refresh_time", values, where, whereArgs);
                }
                // insert returns -1 on failure, while update returns a row count. An update that
                // matches no row therefore returns 0 and still counts as success.
                if (m != -1) {
                    result = true;
                }
            } else {
                result = allSaved;
            }
            // Returning here still runs the finally block, which ends the transaction without
            // marking it successful, so the deletes and inserts are rolled back.
            if (!result) {
                return result;
            }
            // The transaction is marked successful only on this path. An exception skips this
            // line, so the whole batch rolls back and false is returned.
            sqLiteDatabase.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        }
        return result;

    }

    /**
     * Same delete-then-insert-or-upsert pass as staffInsertData, but it writes no refresh_time
     * row. The return value says whether every staff row was written and committed.
     */
    public boolean insertStaffList(String machid, String lastTime, String resTime, List<StaffInfo> staffInfoList, List<String> delMid) {
        Log.d("DbStaff", "===" + staffInfoList.size());
        boolean allSaved = true;
        boolean result = false;
        SQLiteDatabase sqLiteDatabase;
        if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            sqLiteDatabase = db2.getWritableDatabase();
        } else {
            sqLiteDatabase = db.getWritableDatabase();
        }
        sqLiteDatabase.beginTransaction();
        try {
            for (String str : delMid) {
                if (str.length() > 0) {
                    sqLiteDatabase.delete("staff", "mid=?", new String[]{str});
                    Log.d("DbStaff", "str=" + str);
                }
            }
            for (StaffInfo info : staffInfoList) {
                ContentValues cv = new ContentValues();
                cv.put("machid", info.getMachid());
                cv.put("branchid", info.getBranchid());
                cv.put("user", info.getEmpno());
                cv.put("name", info.getName());
                cv.put("password", info.getPassword());
                cv.put("status", info.getStatus());
                cv.put("phone", info.getPhone());
                cv.put("addtime", info.getAddtime());
                cv.put("addtimeLong", info.getAddtimeLong());
                cv.put("role", info.getShop_group());
                cv.put("netSynType", info.getActiontype());
                cv.put("actiontime", info.getActiontime());
                cv.put("remark", info.getRemark());
                cv.put("mid", info.getMid());
                if (lastTime.length() != 0 && AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", info.getAddtime()) <= AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", lastTime)) {
                    long numm = sqLiteDatabase.update("staff", cv, "mid=?", new String[]{info.getMid()});
                    if (numm == 0) {
                        numm = sqLiteDatabase.insert("staff", null, cv);
                    }
                    if (numm == -1) {
                        allSaved = false;
                    }
                } else {
                    long num = sqLiteDatabase.insert("staff", null, cv);
                    if (num == -1) {
                        allSaved = false;
                    }
                }
            }
            result = allSaved;
        } catch (Exception e) {
            // The outcome comes from result, which stays false here, so the finally block rolls
            // the batch back.
            allSaved = false;
            e.printStackTrace();
        } finally {
            // result is set only once every row is written, so an error midway commits nothing
            if (result) {
                sqLiteDatabase.setTransactionSuccessful();
            }
            sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        }
        return result;

    }

    /**
     * Sets the password column for the staff row with this mid. String.valueOf turns a null
     * argument into the text "null", so a null mid matches no ordinary row.
     */
    public void updateStaff(String mid, String p) {
        SQLiteDatabase sqLiteDatabase;
        if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            sqLiteDatabase = db2.getWritableDatabase();
        } else {
            sqLiteDatabase = db.getWritableDatabase();
        }
        try {
            sqLiteDatabase.execSQL("update staff set password = ? where mid = ?",
                    new Object[]{String.valueOf(p), String.valueOf(mid)});
        } catch (Exception e) {
            // failures are ignored; the database is closed below
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * Returns true when at least one staff row matches both user and password. The cursor and the
     * database are closed on both branches before returning.
     */
    public boolean isStaff(String user, String password) {
        SQLiteDatabase sqLiteDatabase;
        if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            sqLiteDatabase = db2.getReadableDatabase();
        } else {
            sqLiteDatabase = db.getReadableDatabase();
        }
        String sql = "select id from staff where user=? and password=?";
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(user), String.valueOf(password)});
        if (cursor.getCount() > 0) {
            cursor.close();
            sqLiteDatabase.close();
            return true;
        } else {
            cursor.close();
            sqLiteDatabase.close();
            return false;
        }
    }

    /**
     * Each matching row replaces info, so with duplicate users the last row read wins. Only
     * machid, branchid, user (as empno), role and mid are filled, and null is returned when no row
     * matches.
     */
    public StaffInfo staffQueryByUser(String user) {
        SQLiteDatabase sqLiteDatabase;
        if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            sqLiteDatabase = db2.getReadableDatabase();
        } else {
            sqLiteDatabase = db.getReadableDatabase();
        }
        String sql = "select * from staff where user=?";
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(user)});
        StaffInfo info = null;
        try {
            while (cursor.moveToNext()) {
                info = new StaffInfo();
                info.setMachid(cursor.getString(cursor.getColumnIndex("machid")));
                info.setBranchid(cursor.getString(cursor.getColumnIndex("branchid")));
                info.setEmpno(cursor.getString(cursor.getColumnIndex("user")));
                info.setShop_group(cursor.getInt(cursor.getColumnIndex("role")));
                info.setMid(cursor.getString(cursor.getColumnIndex("mid")));
            }
        } catch (Exception e) {
        }
        cursor.close();
        sqLiteDatabase.close();
        return info;
    }

    public String queryAuthority(String staffId) {
        SQLiteDatabase sqLiteDatabase;
        if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            sqLiteDatabase = db2.getReadableDatabase();
        } else {
            sqLiteDatabase = db.getReadableDatabase();
        }
        String sql = "select * from authority where staff_id=?";
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(staffId)});
        // default authority ids when the staff member has no stored entry
        String auth_id = "34,41,43,44,45,46,47,50,51,52,54,55,56";
        try {
            // With several authority rows for one staff_id, the last one read replaces the
            // default.
            while (cursor.moveToNext()) {
                auth_id = cursor.getString(cursor.getColumnIndex("auth_id"));
            }
        } catch (Exception e) {
        }
        cursor.close();
        sqLiteDatabase.close();
        return auth_id;
    }

    /**
     * For each entry, inserts an authority row when its staff_id has none and otherwise overwrites
     * auth_id on the existing rows. All entries share one transaction, so an exception rolls back
     * every change in the list and is then swallowed. An empty list opens no transaction and
     * writes nothing.
     */
    public void AuthorityInOrUp(ArrayList<Authority> authorities) {
        SQLiteDatabase sqLiteDatabase;
        if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            sqLiteDatabase = db2.getReadableDatabase();
        } else {
            sqLiteDatabase = db.getReadableDatabase();
        }
        Cursor cursor = null;
        try {
            if (authorities.size() > 0) {
                sqLiteDatabase.beginTransaction();
                for (Authority info : authorities) {
                    String sql = "select * from authority where staff_id=?";
                    cursor = sqLiteDatabase.rawQuery(sql, new String[]{info.getStaff_id()});
                    if (cursor.getCount() == 0) {
                        sqLiteDatabase.execSQL("insert into authority (auth_id,staff_id) VALUES (?,?)",
                                new String[]{info.getAuth_id(), info.getStaff_id()});
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("auth_id", info.getAuth_id());
                        sqLiteDatabase.update("authority", values, "staff_id=?", new String[]{info.getStaff_id()});
                    }
                    // Each cursor is closed before the next query replaces the reference, so at
                    // most one is open at a time.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                sqLiteDatabase.setTransactionSuccessful();
            }
        } catch (Exception e) {
            // failures are ignored; the transaction is ended below
        } finally {
            if (sqLiteDatabase != null) {
                // This repeats the size check used before beginTransaction, so endTransaction runs
                // only when a transaction was begun.
                if (authorities.size() > 0) {
                    sqLiteDatabase.endTransaction();
                }
                sqLiteDatabase.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Removes every authority row for this staff_id. After that, queryAuthority falls back to its
     * default string for this staff member.
     */
    public void AuthorityDelete(String staff_id) {
        SQLiteDatabase sqLiteDatabase;
        if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            sqLiteDatabase = db2.getWritableDatabase();
        } else {
            sqLiteDatabase = db.getWritableDatabase();
        }
        sqLiteDatabase.delete("authority", "staff_id=?", new String[]{staff_id});
        sqLiteDatabase.close();
    }
}
