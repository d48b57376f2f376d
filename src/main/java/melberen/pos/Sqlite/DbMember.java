/*
 * Reads and writes member records and member level rows in a local SQLite database for the
 * point-of-sale app. Every method checks the "is_restaurant_login" preference to choose between
 * the DB2 helper and the DB helper, opens a database from it, runs its query or change, and closes
 * the database before returning, so no handle is kept between calls. The two bulk sync methods
 * write server-supplied rows inside one transaction and then record the sync time in the
 * refresh_time table. The lookups copy row columns into MemberInfo or MemberLv objects, and the
 * level lookups compute a member's level, rote and trate from the member_lv table.
 */
package melberen.pos.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.model.MemberInfo;
import melberen.pos.model.MemberLv;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.SharedPreferencesUtil;

/**
 * Data access for the member and member_lv tables. Each call opens and closes its own database, so
 * instances hold no open connection, only the helper chosen at construction.
 */
public class DbMember {
    private Context context;
    public static final String TABLENAME = "member";
    /**
     * Helper for the "melberen_food.db" file, set only when the preference was false at
     * construction; otherwise it stays null.
     */
    private DB db;
    public DBbackups mDBbackups;
    /**
     * Helper for the "melberen_commodity.db" file, set only when the preference was true at
     * construction; otherwise it stays null.
     */
    public DB2 db2;
    public DB2 mDBbackups2;

    /**
     * Builds exactly one of the two helpers. A missing preference counts as false, so the food
     * database is the default.
     */
    public DbMember(Context mContext) {
        context = mContext;
        // Every method reads this same preference again. If it changes after construction, the
        // method reaches for the helper that was never created, and that field is null.
        if((boolean)SharedPreferencesUtil.getData("is_restaurant_login",false)) {
            db2 = new DB2(mContext, "melberen_commodity.db");
        }else{
            db = new  DB(context,"melberen_food.db",null,1);
        }
    }

    /**
     * Returns every member row in the table for all machid values, with the password included. If
     * a column is missing or a read fails part way, the exception is logged and the rows read so
     * far are returned.
     */
    public ArrayList<MemberInfo> queryAll() {
        SQLiteDatabase db;
        if((boolean)SharedPreferencesUtil.getData("is_restaurant_login",false)){
            db = this.db2.getReadableDatabase();
        }else {
            db = this.db.getReadableDatabase();
        }

        // There is no where clause, so members of every machine id held locally come back
        // together.
        Cursor result = db.rawQuery("select * from " + TABLENAME, null);
        ArrayList<MemberInfo> list = new ArrayList<MemberInfo>();
        list.clear();
        try {
            while(result.moveToNext()){
                String name = result.getString(result.getColumnIndex("name"));
                int sex = result.getInt(result.getColumnIndex("sex"));
                long birthday = result.getLong(result.getColumnIndex("birthday"));
                String phone = result.getString(result.getColumnIndex("phone"));
                String branchid = result.getString(result.getColumnIndex("branchid"));
                String machid = result.getString(result.getColumnIndex("machid"));
                String area = result.getString(result.getColumnIndex("area"));
                String address = result.getString(result.getColumnIndex("address"));
                String shopname = result.getString(result.getColumnIndex("shopname"));
                double points = result.getDouble(result.getColumnIndex("points"));
                String lv = result.getString(result.getColumnIndex("lv"));
                String cardnumber = result.getString(result.getColumnIndex("cardnumber"));
                double balance = result.getDouble(result.getColumnIndex("balance"));
                long lasttimes = result.getLong(result.getColumnIndex("lasttimes"));
                int shoppingtimes = result.getInt(result.getColumnIndex("shoppingtimes"));
                double totalspending = result.getDouble(result.getColumnIndex("totalspending"));
                long jonintime = result.getLong(result.getColumnIndex("jonintime"));
                int status = result.getInt(result.getColumnIndex("status"));
                String password = result.getString(result.getColumnIndex("password"));
                MemberInfo memberInfo = new MemberInfo();
                memberInfo.setName(name);
                memberInfo.setSex(sex);
                memberInfo.setBirthday(birthday);
                memberInfo.setPhone(phone);
                memberInfo.setBranchid(branchid);
                memberInfo.setMachid(machid);
                memberInfo.setArea(area);
                memberInfo.setAddress(address);
                memberInfo.setShopname(shopname);
                memberInfo.setPoints(points);
                memberInfo.setLv(lv);
                memberInfo.setCardnumber(cardnumber);
                memberInfo.setBalance(balance);
                // The stored column names differ from the model here: lasttimes becomes saletime
                // and shoppingtimes becomes salecount. Every reader and writer in this class keeps
                // that same mapping.
                memberInfo.setSaletime(lasttimes);
                memberInfo.setSalecount(shoppingtimes);
                memberInfo.setTotalSpending(totalspending);
                memberInfo.setJoninTime(jonintime);
                memberInfo.setStatus(status);
                memberInfo.setPassword(password);
                list.add(memberInfo);
            }
        } catch (Exception e) {
            Log.d("zhu", "----" + e.getMessage());
        }


        // The cursor and database are closed after the try, so an exception caught inside the loop
        // still leads to both being closed.
        result.close();
        db.close();

        Log.d("zhu", "size==" + list.size());
        return list;

    }

    /**
     * Same mapping as queryAll but without the password. The result is sorted only when
     * orderClause accepts the column and direction; otherwise the rows come back in the database's
     * own order. order names the column, and order1 gives the direction.
     */
    public ArrayList<MemberInfo> queryAllBySort(String order,String order1) {
        SQLiteDatabase db;
        if((boolean)SharedPreferencesUtil.getData("is_restaurant_login",false)){
            db = this.db2.getReadableDatabase();
        }else {
            db = this.db.getReadableDatabase();
        }

        // The sort text is built by orderClause, which reads the table schema on this same open
        // database before the main query runs.
        Cursor result = db.rawQuery("select * from " + TABLENAME + orderClause(db, order, order1), null);
        ArrayList<MemberInfo> list = new ArrayList<MemberInfo>();
        try {
            while(result.moveToNext()){
                String name = result.getString(result.getColumnIndex("name"));
                int sex = result.getInt(result.getColumnIndex("sex"));
                long birthday = result.getLong(result.getColumnIndex("birthday"));
                String phone = result.getString(result.getColumnIndex("phone"));
                String branchid = result.getString(result.getColumnIndex("branchid"));
                String machid = result.getString(result.getColumnIndex("machid"));
                String area = result.getString(result.getColumnIndex("area"));
                String address = result.getString(result.getColumnIndex("address"));
                String shopname = result.getString(result.getColumnIndex("shopname"));
                double points = result.getDouble(result.getColumnIndex("points"));
                String lv = result.getString(result.getColumnIndex("lv"));
                String cardnumber = result.getString(result.getColumnIndex("cardnumber"));
                double balance = result.getDouble(result.getColumnIndex("balance"));
                long lasttimes = result.getLong(result.getColumnIndex("lasttimes"));
                int shoppingtimes = result.getInt(result.getColumnIndex("shoppingtimes"));
                double totalspending = result.getDouble(result.getColumnIndex("totalspending"));
                long jonintime = result.getLong(result.getColumnIndex("jonintime"));
                int status = result.getInt(result.getColumnIndex("status"));
                MemberInfo memberInfo = new MemberInfo();
                memberInfo.setName(name);
                memberInfo.setSex(sex);
                memberInfo.setBirthday(birthday);
                memberInfo.setPhone(phone);
                memberInfo.setBranchid(branchid);
                memberInfo.setMachid(machid);
                memberInfo.setArea(area);
                memberInfo.setAddress(address);
                memberInfo.setShopname(shopname);
                memberInfo.setPoints(points);
                memberInfo.setLv(lv);
                memberInfo.setCardnumber(cardnumber);
                memberInfo.setBalance(balance);
                memberInfo.setSaletime(lasttimes);
                memberInfo.setSalecount(shoppingtimes);
                memberInfo.setTotalSpending(totalspending);
                memberInfo.setJoninTime(jonintime);
                memberInfo.setStatus(status);
                list.add(memberInfo);
            }
        } catch (Exception e) {
            Log.d("zhu", "----" + e.getMessage());
        }


        result.close();
        db.close();

        Log.d("zhu", "size==" + list.size());
        return list;

    }



    /**
     * Builds an ORDER BY suffix only from a real column of the member table and a direction that
     * is empty, asc or desc, ignoring case. For example, column " Balance " with direction "DESC"
     * trims to "Balance", matches the column "balance" and returns ` order by "balance" DESC`. A
     * null column, a direction such as "up", or an unknown column name returns "", which leaves
     * the query unsorted. A null direction becomes "", which gives SQLite's default ascending
     * order.
     */
    private static String orderClause(SQLiteDatabase db, String column, String direction) {
        String dir = direction == null ? "" : direction.trim();
        if (column == null || (dir.length() > 0 && !dir.equalsIgnoreCase("asc") && !dir.equalsIgnoreCase("desc"))) {
            return "";
        }
        String col = column.trim();
        // "limit 0" returns no rows but still reports the column names, so the table's own schema
        // serves as the list of allowed sort columns.
        Cursor c = db.rawQuery("select * from " + TABLENAME + " limit 0", null);
        try {
            for (String name : c.getColumnNames()) {
                if (name.equalsIgnoreCase(col)) {
                    // The column name is taken from the schema and put in double quotes, so the
                    // caller's column text is never inserted into the SQL. The direction reaches
                    // the SQL only after it has passed the asc/desc check.
                    return " order by \"" + name + "\" " + dir;
                }
            }
        } finally {
            c.close();
        }
        return "";
    }

    /**
     * Finds members of one machine id whose phone or card number equals the given value, so one
     * search string can match either field. Unlike the other readers, this one also fills recharge
     * from totalRecharge.
     */
    public List<MemberInfo> queryAllMember(String queryMch,String phone){
        List<MemberInfo> mchbllist = new ArrayList();
        SQLiteDatabase db;
        if((boolean)SharedPreferencesUtil.getData("is_restaurant_login",false)){
            db = this.db2.getReadableDatabase();
        }else {
            db = this.db.getReadableDatabase();
        }
        String sql = "select * from "+ TABLENAME+" where machid=? and (phone =? or cardnumber =? )";
        Log.d("zhu","queryAllMember sql="+sql);
        // The same value is bound twice, once for phone and once for cardnumber. String.valueOf
        // turns a null argument into the text "null", which then matches only that literal text.
        Cursor result = db.rawQuery(sql, new String[]{String.valueOf(queryMch), String.valueOf(phone), String.valueOf(phone)});
        try {
            while (result.moveToNext()){

                MemberInfo  bill = new MemberInfo();
                bill.setName(result.getString(result.getColumnIndex("name")));
                bill.setSex(result.getInt(result.getColumnIndex("sex")));
                bill.setBirthday(result.getLong(result.getColumnIndex("birthday")));
                bill.setPhone(result.getString(result.getColumnIndex("phone")));
                bill.setBranchid(result.getString(result.getColumnIndex("branchid")));
                bill.setMachid(result.getString(result.getColumnIndex("machid")));
                bill.setArea(result.getString(result.getColumnIndex("area")));
                bill.setAddress(result.getString(result.getColumnIndex("address")));
                bill.setShopname(result.getString(result.getColumnIndex("shopname")));
                bill.setPoints(result.getDouble(result.getColumnIndex("points")));
                bill.setLv(result.getString(result.getColumnIndex("lv")));
                bill.setCardnumber(result.getString(result.getColumnIndex("cardnumber")));
                bill.setBalance(result.getDouble(result.getColumnIndex("balance")));
                bill.setSaletime(result.getLong(result.getColumnIndex("lasttimes")));
                bill.setSalecount(result.getInt(result.getColumnIndex("shoppingtimes")));
                bill.setTotalSpending(result.getDouble(result.getColumnIndex("totalspending")));
                bill.setJoninTime(result.getLong(result.getColumnIndex("jonintime")));
                bill.setStatus(result.getInt(result.getColumnIndex("status")));
                bill.setPassword(result.getString(result.getColumnIndex("password")));
                bill.setRecharge(result.getDouble(result.getColumnIndex("totalRecharge")));
                mchbllist.add(bill);
            }
        } catch (Exception e) {
            Log.d("zhu","queryAllMember="+e.getMessage());
        }

        result.close();
        db.close();
        return mchbllist;
    }

    /**
     * Writes only the running totals (points, balance, last sale time, sale count, total spending,
     * join time) to every row with the member's card number, whatever its machid. update reports
     * how many rows changed and is never -1, so the method returns true whenever the call
     * completes, even when no row matched. It returns false only when an exception is thrown.
     */
    public boolean updateMemberByRecharge(MemberInfo memberInfo){
        SQLiteDatabase db;
        long i2 =0;
        if((boolean)SharedPreferencesUtil.getData("is_restaurant_login",false)){
            db = this.db2.getWritableDatabase();
        }else {
            db = this.db.getWritableDatabase();
        }
        ContentValues cv = new ContentValues();
        try {
            cv.put("points", memberInfo.getPoints());
            cv.put("balance",memberInfo.getBalance());
            cv.put("lasttimes", memberInfo.getSaletime());
            cv.put("shoppingtimes",memberInfo.getSalecount());
            cv.put("totalspending", memberInfo.getTotalSpending());
            cv.put("jonintime",memberInfo.getJoninTime());

            // A failure here jumps to the catch before close runs, so the database is closed only
            // on the success path.
            i2 = db.update(TABLENAME, cv,
                    "cardnumber=?", new String[]{memberInfo.getCardnumber()});
            db.close();

        } catch (Exception e) {
            Log.d("zhu","updateMemberByRecharge="+e.getMessage());
            return false;
        }


        return i2 != -1;
    }


    /**
     * Writes the editable profile fields (phone, password, name, sex, birthday, area, address) to
     * rows matched by card number only. Its return value follows the same rule as
     * updateMemberByRecharge: true unless an exception is thrown.
     */
    public boolean updateMember(MemberInfo memberInfo){
        SQLiteDatabase db;
        long i2 =0;
        if((boolean)SharedPreferencesUtil.getData("is_restaurant_login",false)){
            db = this.db2.getWritableDatabase();
        }else {
            db = this.db.getWritableDatabase();
        }
        ContentValues cv = new ContentValues();
        try {
            cv.put("phone", memberInfo.getPhone());
            cv.put("password",memberInfo.getPassword());
            cv.put("name", memberInfo.getName());
            cv.put("sex",memberInfo.getSex());
            cv.put("birthday", memberInfo.getBirthday());
            cv.put("area",memberInfo.getArea());
            cv.put("address",memberInfo.getAddress());

            i2 = db.update(TABLENAME, cv,
                    "cardnumber=?", new String[]{memberInfo.getCardnumber()});
            db.close();

        } catch (Exception e) {
            Log.d("zhu","updateMemberByRecharge="+e.getMessage());
            return false;
        }


        return i2 != -1;
    }

    /**
     * Merges a server batch of members for machine id mch in one transaction. First it deletes the
     * listed card numbers, then it upserts or inserts each incoming member, then it records
     * res_time in refresh_time. refreshTime must be non-null, and an empty value means this
     * machine has not synced before. Any failed insert or exception rolls back the whole batch,
     * deletions included, and the method returns false.
     */
    public boolean memberInsertListInfo(String refreshTime, List<MemberInfo> bllList,
                                      String mch, String res_time,List<String> list) {
        SQLiteDatabase db;
        if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            db = this.db2.getWritableDatabase();
        } else {
            db = this.db.getWritableDatabase();
        }
        db.beginTransaction();
        boolean flag = true;
        try {
            for (String str : list) {
                // Empty card numbers are skipped so that they cannot delete rows whose cardnumber
                // is an empty string.
                if(str.length()>0) {
                    // The deletions run before the incoming rows are written. A card number that
                    // appears both here and in bllList is therefore deleted first, its update then
                    // matches no row, and it is inserted fresh.
                    db.delete(TABLENAME, "machid = ? and cardnumber=?", new String[]{mch, str});
                    Log.d("zhu","memberInsertListInfo str="+str);
                }
            }

            for (MemberInfo bill : bllList) {
                ContentValues cv = new ContentValues();
                cv.put("name", bill.getName());
                cv.put("sex",bill.getSex());
                cv.put("birthday", bill.getBirthday());
                cv.put("phone",bill.getPhone());
                cv.put("branchid", bill.getBranchid());
                cv.put("machid",bill.getMachid());
                cv.put("area",bill.getArea());
                cv.put("address",bill.getAddress());
                cv.put("shopname", bill.getShopname());
                cv.put("points", bill.getPoints());
                cv.put("lv", bill.getLv());
                cv.put("cardnumber",bill.getCardnumber());
                cv.put("balance", bill.getBalance());
                cv.put("lasttimes", bill.getSaletime());
                cv.put("shoppingtimes", bill.getSalecount());
                cv.put("totalspending", bill.getTotalSpending());
                cv.put("jonintime", bill.getJoninTime());
                cv.put("status", bill.getStatus());
                cv.put("password", bill.getPassword());
                cv.put("totalRecharge", bill.getRecharge());

                long l = 0;
                // A member counts as possibly present locally when a previous refresh exists and
                // its join time is not after that refresh. With a refresh time parsed to 1000, a
                // member joined at 900 is updated in place, while one joined at 1100 is inserted
                // directly. Both values are compared as the longs that AppTool and the model
                // return.
                if (refreshTime.length() != 0 && AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", refreshTime) >= bill.getJoninTime()) {

                    l = db.update(TABLENAME, cv, "machid=? and cardnumber = ?", new String[]{bill.getMachid(),bill.getCardnumber()});
                    // update returns 0 when the row is not stored locally yet, so the member is
                    // inserted instead. Together this acts as an upsert keyed by machid and card
                    // number.
                    if (l == 0) {
                        l = db.insert(TABLENAME, null, cv);
                    }
                    Log.d("zhu","-=--="+bill.getBalance()+"=="+bill.getCardnumber()+"=="+l);
                    // Only insert can report -1. A successful update returns a count of at least 1
                    // here.
                    if (l == -1) {
                        flag = false;
                    }
                } else {
                    l = db.insert(TABLENAME, null, cv);
                    if (l == -1) {
                        flag = false;
                    }

                }
            }
            // refresh_time is written only when every member row succeeded, so a failed batch
            // leaves the previous refresh point in place.
            if(flag) {
                long j = 0;
                ContentValues cv = new ContentValues();
                cv.clear();
                cv.put("machid", mch);
                cv.put("table_name", TABLENAME);
                cv.put("res_time", res_time);
                // The refresh moment is stored both as the original text and as the long parsed
                // with the same pattern used for the comparisons above.
                cv.put("time", AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", res_time));
                // No earlier refresh means no refresh_time row exists for this machine and table,
                // so one is inserted. Otherwise the existing row keyed by machid and table_name is
                // updated.
                if (refreshTime.length() == 0) {
                    j = db.insert("refresh_time", null, cv);
                } else {
                    j = db.update("refresh_time", cv, " machid = ? and table_name=?", new String[]{mch,TABLENAME});
                }

                // As with member rows, only a failed insert yields -1. An update that finds no row
                // returns 0 and still counts as success.
                if (-1 == j) {
                    flag = false;
                }
            }


        } catch (Exception e) {
            // Clearing the flag here makes the finally block skip setTransactionSuccessful, so
            // endTransaction discards every change made in this call.
            flag =  false;
            e.printStackTrace();
            Log.d("zhu", "memberInsertListInfo Exception=" +  e.getMessage());
        } finally {
            // commit only while no step has failed
            if (flag) {
                db.setTransactionSuccessful();
            }
            db.endTransaction();
            db.close();
            Log.d("zhu","finally");
        }

        return flag;
    }

    /**
     * Same merge flow as memberInsertListInfo for the member_lv table, with no deletion step.
     * Level rows are matched by machid and serverID, and the refresh_time row is keyed by
     * table_name "member_lv". refreshTime must be non-null. Failure of any insert, or any
     * exception, rolls back everything and returns false.
     */
    public boolean memberLVInsertListInfo(String refreshTime, List<MemberLv> lvList,
                                      String mch, String res_time) {
        SQLiteDatabase db;
        if ((boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            db = this.db2.getWritableDatabase();
        } else {
            db = this.db.getWritableDatabase();
        }
        db.beginTransaction();
        boolean flag = true;
        try {

            for (MemberLv bill : lvList) {
                ContentValues cv = new ContentValues();
                cv.put("machid", bill.getMachid());
                cv.put("lv",bill.getLv());
                cv.put("rote", bill.getRote());
                cv.put("saletrate",bill.getSaletrate());
                cv.put("trate", bill.getTrate());
                cv.put("total",bill.getTotal());
                cv.put("addtime",bill.getAddtime());
                cv.put("serverID",bill.getServerID());
                cv.put("sale", bill.getSale());
                cv.put("addsale", bill.getAddsale());
                long l = 0;
                Log.d("zhu","t=="+bill.getAddtime()+"=="+refreshTime);
                // Here the row's addtime text is parsed with the same pattern as refreshTime. A
                // level added at or before the last refresh is upserted, and a later one is
                // inserted directly.
                if (refreshTime.length() != 0 && AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", bill.getAddtime()) <= AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", refreshTime)) {
                    // machid is bound as a parameter, while serverID is written into the clause
                    // text from the model's value.
                    l =  db.update("member_lv", cv, "machid=? and serverID="+bill.getServerID(), new String[]{bill.getMachid()});
                    if (l == 0) {
                        l = db.insert("member_lv", null, cv);
                    }
                    if (l == -1) {
                        flag = false;
                    }
                } else {
                    l = db.insert("member_lv", null, cv);
                    if (l == -1) {
                        flag = false;
                    }

                }
            }
            // The refresh time for member_lv moves forward only when every level row was stored.
            if(flag) {
                long j = 0;
                ContentValues cv = new ContentValues();
                cv.clear();
                cv.put("machid", mch);
                cv.put("table_name","member_lv");
                cv.put("res_time", res_time);
                cv.put("time", AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", res_time));
                if (refreshTime.length() == 0) {
                    j = db.insert("refresh_time", null, cv);
                } else {
                    j = db.update("refresh_time", cv, " machid = ? and table_name=?", new String[]{mch,"member_lv"});
                }

                if (-1 == j) {
                    flag = false;
                }
            }


        } catch (Exception e) {
            flag =  false;
            e.printStackTrace();
            Log.d("zhu", "memberLVInsertListInfo Exception=" +  e.getMessage());
        } finally {
            // commit only while no step has failed
            if (flag) {
                db.setTransactionSuccessful();
            }
            db.endTransaction();
            db.close();
            Log.d("zhu","finally1");
        }

        return flag;
    }



    /**
     * Returns the level rows for the machine id currently saved in the "mch_id" preference, or for
     * "" when it is unset. There is no try block, so a missing column throws to the caller and the
     * database and cursor are not closed.
     */
    public List<MemberLv> memberlvGetAll(){
        List<MemberLv> mchbllist = new ArrayList();
        mchbllist.clear();

        SQLiteDatabase db;
        if((boolean)SharedPreferencesUtil.getData("is_restaurant_login",false)){
            db = this.db2.getReadableDatabase();
        }else {
            db = this.db.getReadableDatabase();
        }
        // The machine id comes from preferences rather than a parameter, so this method follows
        // whichever machine is currently active.
        Cursor result = db.rawQuery("select * from member_lv where machid = ?", new String[]{String.valueOf(SharedPreferencesUtil.getData("mch_id",""))});
        while (result.moveToNext()){
            MemberLv  bill = new MemberLv();
            bill.setMachid(result.getString(result.getColumnIndex("machid")));
            bill.setLv(result.getString(result.getColumnIndex("lv")));
            bill.setRote(result.getDouble(result.getColumnIndex("rote")));
            bill.setSaletrate(result.getDouble(result.getColumnIndex("saletrate")));
            bill.setTrate(result.getDouble(result.getColumnIndex("trate")));
            bill.setTotal(result.getDouble(result.getColumnIndex("total")));
            bill.setActiontype(result.getInt(result.getColumnIndex("actiontype")));
            bill.setAddtime(result.getString(result.getColumnIndex("addtime")));
            bill.setAddsale(result.getDouble(result.getColumnIndex("addsale")));
            bill.setSale(result.getDouble(result.getColumnIndex("sale")));
            bill.setStatus(result.getInt(result.getColumnIndex("status")));
            mchbllist.add(bill);

        }
        db.close();
        result.close();

        return mchbllist;
    }

    /**
     * Returns true only when at least one member row for mch has a non-null memberID, because
     * count(memberID) skips nulls.
     */
    public boolean memberHaveData(String mch){
        String sql = "select count(memberID) from "+TABLENAME+" where machid = ?";
        SQLiteDatabase db;
        if((boolean)SharedPreferencesUtil.getData("is_restaurant_login",false)){
            db = db2.getReadableDatabase();
        }else {
            db = this.db.getReadableDatabase();
        }
          Cursor result = db.rawQuery(sql,new String[]{String.valueOf(mch)});
        // a count query always yields one row; the count itself tells whether members exist
        if(!result.moveToFirst() || result.getInt(0)==0){
            result.close();
            db.close();
            return false;
        }else{
            result.close();
            db.close();
            return true;
        }
    }

    /**
     * Deletes every member row with this card number under any machid. It returns true only when
     * at least one row was removed, and false when none matched or the delete threw. The finally
     * block closes the database on both paths.
     */
    public boolean memberDelteByCardNumber(String cardNumber) {
        SQLiteDatabase db;
        if((boolean)SharedPreferencesUtil.getData("is_restaurant_login",false)){
            db = db2.getWritableDatabase();
        }else {
            db = this.db.getWritableDatabase();
        }
        int i;
        try{
            i = db.delete(TABLENAME," cardnumber =?",new String[]{cardNumber});
        }catch (Exception e){
            return false;
        }finally {
            db.close();
        }
        return i == 0 ? false :true;
    }

    /**
     * Picks the highest level whose spending threshold the given total has reached for mch. The
     * clause (total - column total) >= 0 keeps thresholds at or below the amount, and the
     * descending order puts the largest first. With thresholds 0, 500 and 2000 and a total of 800,
     * the rows 500 and 0 qualify, so the level at 500 is returned. When no threshold qualifies,
     * currentLv is returned unchanged.
     */
    public String getMemberLv(String mch,String cardnumber,double total,String currentLv) {
        String lv = currentLv;
        SQLiteDatabase db;
        if((boolean)SharedPreferencesUtil.getData("is_restaurant_login",false)){
            db = db2.getReadableDatabase();
        }else {
            db = this.db.getReadableDatabase();
        }
        // The total is written into the SQL as Java's text form of the double, for example 800.0,
        // while mch is bound.
        Cursor result = db.rawQuery("select lv from member_lv where machid=? and (" + total + "- total ) >= 0 order by total desc ", new String[]{mch});
        if (result.getCount() > 0) {
            result.moveToFirst();
            lv = result.getString(result.getColumnIndex("lv"));
        }
        Log.d("zhu","currentLv="+lv+"***"+"select lv from member_lv where machid=? and total >= " + total + " order by total asc ");
        String sql = "select lv from member_lv where machid=? and (" + total + "- total ) >= 0 order by total desc ";
        Log.d("zhu","sql==="+sql);
        result.close();
        db.close();
        return lv;
    }

    /**
     * Returns the rote of level lv for mch, or 0 when no such level exists. If several rows match,
     * the first row the query returns is used, and no order is given.
     */
    public double getMemberRote(String mch,String lv) {
        double rote =0;
        SQLiteDatabase db;
        if((boolean)SharedPreferencesUtil.getData("is_restaurant_login",false)){
            db = db2.getReadableDatabase();
        }else {
            db = this.db.getReadableDatabase();
        }
        Cursor result = db.rawQuery("select rote from member_lv where machid=? and lv=? ", new String[]{mch,lv});
        if (result.getCount() > 0) {
            result.moveToFirst();
            rote = result.getDouble(result.getColumnIndex("rote"));
        }
        result.close();
        db.close();
        return rote;
    }

    /**
     * Returns true when a member row under this machid and card number has exactly this stored
     * password value. It returns false when there is no match.
     */
    public boolean judgePW(String machid,String cardnumber,String password){
        SQLiteDatabase db;
        if((boolean)SharedPreferencesUtil.getData("is_restaurant_login",false)){
            db = db2.getReadableDatabase();
        }else {
            db = this.db.getReadableDatabase();
        }
        Cursor result = db.rawQuery("select id from "+TABLENAME+" where machid=? and cardnumber=? and password=?",new String[]{machid,cardnumber,password});
        if(result.getCount()>0){
            result.close();
            db.close();
            return true;
        }
        result.close();
        db.close();
        return false;
    }

    /**
     * Returns the trate of level lv for mch, or 0 when no level matches. It works like
     * getMemberRote but reads a different column.
     */
    public double getMemberTrate(String mch,String lv) {
        double trate =0;
        SQLiteDatabase db;
        if((boolean)SharedPreferencesUtil.getData("is_restaurant_login",false)){
            db = db2.getReadableDatabase();
        }else {
            db = this.db.getReadableDatabase();
        }
        Cursor result = db.rawQuery("select trate from member_lv where machid=? and lv=? ", new String[]{mch,lv});
        if (result.getCount() > 0) {
            result.moveToFirst();
            trate = result.getDouble(result.getColumnIndex("trate"));
        }
        result.close();
        db.close();
        return trate;
    }

    /**
     * Refreshes the given object in place from the stored row with its card number and machid. No
     * new object is returned. If no row matches, the object is left unchanged, and if several
     * match, the last row read wins.
     */
    public void updateInfo(MemberInfo memberInfo){
        SQLiteDatabase db;
        if((boolean)SharedPreferencesUtil.getData("is_restaurant_login",false)){
            db = db2.getReadableDatabase();
        }else {
            db = this.db.getReadableDatabase();
        }
        // The lookup uses the object's current card number and machid, so both must be set before
        // the call. A null value becomes the text "null".
        Cursor result = db.rawQuery("select * from "+TABLENAME+" where cardnumber=? and machid=?", new String[]{String.valueOf(memberInfo.getCardnumber()), String.valueOf(memberInfo.getMachid())});

        try {
            while(result.moveToNext()){
                String name = result.getString(result.getColumnIndex("name"));
                int sex = result.getInt(result.getColumnIndex("sex"));
                long birthday = result.getLong(result.getColumnIndex("birthday"));
                String phone = result.getString(result.getColumnIndex("phone"));
                String branchid = result.getString(result.getColumnIndex("branchid"));
                String machid = result.getString(result.getColumnIndex("machid"));
                String area = result.getString(result.getColumnIndex("area"));
                String address = result.getString(result.getColumnIndex("address"));
                String shopname = result.getString(result.getColumnIndex("shopname"));
                double points = result.getDouble(result.getColumnIndex("points"));
                String lv = result.getString(result.getColumnIndex("lv"));
                String cardnumber = result.getString(result.getColumnIndex("cardnumber"));
                double balance = result.getDouble(result.getColumnIndex("balance"));
                long lasttimes = result.getLong(result.getColumnIndex("lasttimes"));
                int shoppingtimes = result.getInt(result.getColumnIndex("shoppingtimes"));
                double totalspending = result.getDouble(result.getColumnIndex("totalspending"));
                long jonintime = result.getLong(result.getColumnIndex("jonintime"));
                int status = result.getInt(result.getColumnIndex("status"));
                String password = result.getString(result.getColumnIndex("password"));
                memberInfo.setName(name);
                memberInfo.setSex(sex);
                memberInfo.setBirthday(birthday);
                memberInfo.setPhone(phone);
                memberInfo.setBranchid(branchid);
                memberInfo.setMachid(machid);
                memberInfo.setArea(area);
                memberInfo.setAddress(address);
                memberInfo.setShopname(shopname);
                memberInfo.setPoints(points);
                memberInfo.setLv(lv);
                memberInfo.setCardnumber(cardnumber);
                memberInfo.setBalance(balance);
                memberInfo.setSaletime(lasttimes);
                memberInfo.setSalecount(shoppingtimes);
                memberInfo.setTotalSpending(totalspending);
                memberInfo.setJoninTime(jonintime);
                memberInfo.setStatus(status);
                memberInfo.setPassword(password);
            }
        } catch (Exception e) {
            Log.d("zhu", "----" + e.getMessage());
            result.close();
            db.close();
        }

        result.close();
        db.close();


    }

    /**
     * Sets the password on every row with this card number, across all machid values. The method
     * returns nothing, so callers cannot tell whether any row changed.
     */
    public void updateMemberPW(String cardNumber,String newPW){

        SQLiteDatabase db;
        if((boolean)SharedPreferencesUtil.getData("is_restaurant_login",false)){
            db = db2.getWritableDatabase();
        }else {
            db = this.db.getWritableDatabase();
        }
        try {
            // Both values are passed as bind arguments to execSQL rather than written into the
            // statement text.
            db.execSQL("update member set password = ? where cardnumber = ?", new Object[]{newPW, cardNumber});

        }catch (Exception e){
            // a failed update is ignored
        }finally {
            if (db != null){
                db.close();
            }
        }
    }

}
