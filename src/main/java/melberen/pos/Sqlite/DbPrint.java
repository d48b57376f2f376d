/*
 * Stores printer settings in the print table, keyed by a print_id string, and turns its rows into
 * Print objects. Each method rereads the "is_restaurant_login" preference to choose between the
 * DB2 helper over melberen_commodity.db and the DB helper at version 17 over melberen_food.db.
 * That flag must therefore hold the same value as when the constructor ran. Every method opens a
 * database, runs one statement and closes it again, catching exceptions: deletes then return 0,
 * inserts and updates write nothing, and queries return whatever they read before the failure.
 * queryPrintAll fills every stored field, while queryPrint and queryPrintType fill only address
 * and name.
 */
package melberen.pos.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import melberen.pos.model.Print;
import melberen.pos.utils.SharedPreferencesUtil;

public class DbPrint {
    private DB db;
    private Context context;
    public DB2 db2;

    /**
     * Builds only the helper that matches the flag; the other helper field stays null.
     */
    public DbPrint(Context context) {
        this.context = context;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            db2 = new DB2(context, "melberen_commodity.db");
        } else {
            db = new DB(context, "melberen_food.db", null, 17);
        }
    }

    public int deletePrintByID(String print_id) {
        SQLiteDatabase sqLiteDatabase;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            sqLiteDatabase = db2.getWritableDatabase();
        } else {
            sqLiteDatabase = db.getWritableDatabase();
        }
        try {
            String ss = "print_id=?";
            String[] ssss = new String[]{print_id};
            // delete returns the number of removed rows, which is 0 when no row has this print_id.
            int i = sqLiteDatabase.delete("print", ss, ssss);
            return i;

        } catch (Exception e) {
            return 0;
        } finally {
            // The finally block runs after either return, so the database is closed on success and
            // on failure.
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
    }

    public int deletePrintByType(String print_type) {
        SQLiteDatabase sqLiteDatabase;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            sqLiteDatabase = db2.getWritableDatabase();
        } else {
            sqLiteDatabase = db.getWritableDatabase();
        }
        try {
            String ss = "print_type=?";
            String[] ssss = new String[]{print_type};
            // Removes every printer of the given print_type at once and returns how many rows were
            // removed.
            return sqLiteDatabase.delete("print", ss, ssss);

        } catch (Exception e) {
            return 0;
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
    }
    public void insertPrint(Print print) {
        SQLiteDatabase sqLiteDatabase;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            sqLiteDatabase = db2.getReadableDatabase();
        } else {
            sqLiteDatabase = db.getReadableDatabase();
        }
        try {
            ContentValues values = new ContentValues();
            // A null or empty name is stored as an empty string, so a name written here never
            // reads back as null.
            values.put("name",TextUtils.isEmpty(print.getName())?"":print.getName());
            values.put("adress",print.getAdress());
            values.put("port", print.getPort());
            values.put("ticket_type",print.getTicket_type());
            values.put("status",print.getStatus());
            values.put("print_id",print.getPrint_id());
            values.put("print_type",print.getPrint_type());
            values.put("bottomLine", print.getBottomLine());
            values.put("codeAddress", print.getCodeAddress());
            values.put("footer", print.getFooter());
            values.put("header",print.getHeader());
            // is58mm and isFontBig are stored as their decimal text, for example 1 becomes "1";
            // queryPrintAll reads them back with getInt.
            values.put("is58mm",String.valueOf(print.getIs58mm()));
            values.put("isFontBig",String.valueOf(print.getIsFontBig()));
            values.put("lablewidth", print.getLableWidth());
            values.put("lableheight",print.getLableHeight());
            values.put("labletitle", print.getLableTitle());
            // The row id returned by insert is discarded, and the method returns nothing to the
            // caller.
            sqLiteDatabase.insert("print", null, values);

        } catch (Exception e) {

        } finally {
            sqLiteDatabase.close();
        }
    }



    public ArrayList<Print> queryPrintAll() {
        SQLiteDatabase sqLiteDatabase;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            sqLiteDatabase = db2.getReadableDatabase();
        } else {
            sqLiteDatabase = db.getReadableDatabase();
        }
        // A query with no selection or order returns all printers. The loop below copies all
        // sixteen columns that insertPrint writes onto each Print.
        Cursor cursor = sqLiteDatabase.query("print", null, null, null, null, null, null, null);
        ArrayList<Print> prints = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                Print print = new Print();
                print.setAdress(cursor.getString(cursor.getColumnIndex("adress")));
                print.setName(cursor.getString(cursor.getColumnIndex("name")));
                print.setPort(cursor.getString(cursor.getColumnIndex("port")));
                print.setPrint_id(cursor.getString(cursor.getColumnIndex("print_id")));
                print.setPrint_type(cursor.getInt(cursor.getColumnIndex("print_type")));
                print.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                print.setTicket_type(cursor.getInt(cursor.getColumnIndex("ticket_type")));

                print.setBottomLine(cursor.getInt(cursor.getColumnIndex("bottomLine")));
                print.setCodeAddress(cursor.getString(cursor.getColumnIndex("codeAddress")));
                print.setFooter(cursor.getString(cursor.getColumnIndex("footer")));
                print.setHeader(cursor.getString(cursor.getColumnIndex("header")));

                print.setIs58mm(cursor.getInt(cursor.getColumnIndex("is58mm")));
                print.setIsFontBig(cursor.getInt(cursor.getColumnIndex("isFontBig")));
                print.setLableWidth(cursor.getDouble(cursor.getColumnIndex("lablewidth")));
                print.setLableHeight(cursor.getDouble(cursor.getColumnIndex("lableheight")));
                print.setLableTitle(cursor.getString(cursor.getColumnIndex("labletitle")));
                prints.add(print);
            }
        } catch (Exception e) {

        }

        // Rows read before an exception are still returned once the database and cursor are
        // closed.
        sqLiteDatabase.close();
        cursor.close();
        return prints;

    }

    /**
     * 更新数据
     * @param print 要更新的数据
     * @param print_id 更新条件
     */


    public void updatePrint(Print print,String print_id) {
        SQLiteDatabase sqLiteDatabase;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            sqLiteDatabase = db2.getWritableDatabase();
        } else {
            sqLiteDatabase = db.getWritableDatabase();
        }
        try {
            ContentValues values = new ContentValues();

            if(!TextUtils.isEmpty(print.getAdress())){
                print.setAdress(print.getAdress());
            }
            if(!TextUtils.isEmpty(print.getName())){
                print.setName(print.getName());
            }
                print.setPrint_type(print.getPrint_type());
                print.setStatus(print.getStatus());
                print.setTicket_type(print.getTicket_type());
                print.setIs58mm(print.getIs58mm());

            // Every column is rewritten from the passed object, so any field left unset on it
            // overwrites the stored value with null or its default.
            values.put("name", print.getName());
            values.put("adress", print.getAdress());
            values.put("port", print.getPort());
            values.put("ticket_type", print.getTicket_type());
            values.put("status", print.getStatus());
            // print_id is written from the object, but the row is found by the print_id argument.
            // Passing an object whose id differs from the argument therefore changes that row's
            // id.
            values.put("print_id", print.getPrint_id());
            values.put("print_type", print.getPrint_type());

            values.put("bottomLine", print.getBottomLine());
            values.put("codeAddress", print.getCodeAddress());
            values.put("footer", print.getFooter());
            values.put("header", print.getHeader());
            values.put("is58mm", String.valueOf(print.getIs58mm()));
            values.put("isFontBig", String.valueOf(print.getIsFontBig()));
            values.put("lablewidth", print.getLableWidth());
            values.put("lableheight", print.getLableHeight());
            values.put("labletitle", print.getLableTitle());
            // rows is the number of printers matched by print_id and is only logged; 0 means no
            // row had that id.
            long rows = sqLiteDatabase.update("print", values, "print_id=?", new String[]{print_id});
            Log.e("melberen", "update===" + rows);
        } catch (Exception e) {
            // Any exception is logged at debug level and the update is dropped.
            Log.d("melberen", "===" + e.getMessage());
        } finally {
            sqLiteDatabase.close();
        }
    }

    public ArrayList<Print> queryPrint(String ticket_type) {
        SQLiteDatabase sqLiteDatabase;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            sqLiteDatabase = db2.getReadableDatabase();
        } else {
            sqLiteDatabase = db.getReadableDatabase();
        }
        // Returns only printers whose ticket_type equals the given text, and each Print carries
        // just its address and name.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from print where ticket_type=?", new String[]{String.valueOf(ticket_type)});
        ArrayList<Print> prints = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                Print print = new Print();
                print.setAdress(cursor.getString(cursor.getColumnIndex("adress")));
                print.setName(cursor.getString(cursor.getColumnIndex("name")));

                prints.add(print);
            }
        } catch (Exception e) {

        }

        sqLiteDatabase.close();
        cursor.close();
        return prints;

    }
    public int deleteAllPrint(){
        SQLiteDatabase sqLiteDatabase;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            sqLiteDatabase = db2.getWritableDatabase();
        } else {
            sqLiteDatabase = db.getWritableDatabase();
        }
        try {
            // A null where clause deletes all rows; the return value is how many were removed.
            return sqLiteDatabase.delete("print", null,null);
        } catch (Exception e) {
            return 0;
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
    }
    public ArrayList<Print> queryPrintType(String type) {
        SQLiteDatabase sqLiteDatabase ;
        if ((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false)) {
            sqLiteDatabase = db2.getReadableDatabase();
        } else {
            sqLiteDatabase = db.getReadableDatabase();
        }
        // Works like queryPrint but filters on print_type; again only address and name are filled.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from print where print_type=?", new String[]{String.valueOf(type)});
        ArrayList<Print> prints = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                Print print = new Print();
                print.setAdress(cursor.getString(cursor.getColumnIndex("adress")));
                print.setName(cursor.getString(cursor.getColumnIndex("name")));

                prints.add(print);
            }
        } catch (Exception e) {

        }

        sqLiteDatabase.close();
        cursor.close();
        return prints;
    }
}
