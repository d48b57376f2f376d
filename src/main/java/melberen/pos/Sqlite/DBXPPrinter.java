/*
 * Manages the printer list in xpprintertable. Printerinsert replaces the whole list,
 * PrinterquerySQLid reads it back as Printer objects in stored order, and clear empties it.
 */
package melberen.pos.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import melberen.pos.model.Printer;

/**
 * Keeps the xpprintertable rows in melberen_food.db.
 */
public class DBXPPrinter {
    private DB db;
    private Context context;
    public DBXPPrinter(Context context) {
        this.context = context;
        db = new DB(context, "melberen_food.db", null, 17);
    }
    public void clear() {
        SQLiteDatabase dbwrite = db.getWritableDatabase();
        dbwrite.delete("xpprintertable",null,null);
        dbwrite.close();
    }
    public void Printerinsert(ArrayList<Printer> printerlist) {
        SQLiteDatabase dbwrite = db.getWritableDatabase();
        // The table is emptied before the try block, so an empty list leaves no printers. If an
        // insert later throws, the old rows are already gone and only the printers inserted so far
        // remain.
        dbwrite.delete("xpprintertable",null,null);
        try {
        for (int i = 0; i < printerlist.size(); i++) {
            ContentValues cv = new ContentValues();
            Printer printer=printerlist.get(i);
            cv.put("printernum", printer.getPrinternum());
            cv.put("printername", printer.getPrintername());
            cv.put("ip", printer.getIp());
            cv.put("port", printer.getPort());
            cv.put("status", printer.getStatus());
            dbwrite.insert("xpprintertable", null, cv);
        }
        }catch (Exception ex){}
        dbwrite.close();
    }

    public ArrayList<Printer> PrinterquerySQLid() {
        SQLiteDatabase dbread = db.getReadableDatabase();
        Cursor cursor = dbread
                .rawQuery(
                        "select * from xpprintertable",
                        null);
        ArrayList<Printer> list = new ArrayList<Printer>();
        try {
            while (cursor.moveToNext()) {
                // Reads by column position, not by name: columns 1 to 5 must be printernum,
                // printername, ip, port and status in that order. Column 0 is not read.
                Printer printer = new Printer(
                        cursor.getInt(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getInt(4),
                        cursor.getInt(5)
                );
                list.add(printer);
            }
        }catch (Exception ex){}
        cursor.close();
        dbread.close();
        return list;
    }
}
