/*
 * Keeps the printer list in the cpprintertable table of melberen_food.db. The list is replaced
 * whole on insert, emptied on clear and read back in full as Printer objects, and each method
 * opens and closes the database itself.
 */
package melberen.pos.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import melberen.pos.model.Printer;

public class DBCPPrinter {
	private DB foodDb;
	private Context context;

	public DBCPPrinter(Context context) {
		super();
		this.context = context;
		// Always opens melberen_food.db, whatever the value of is_restaurant_login.
		foodDb = new DB(this.context, "melberen_food.db", null, 17);
	}

	public void clear() {
		SQLiteDatabase dbd = foodDb.getWritableDatabase();
		dbd.delete("cpprintertable", null, null);
		dbd.close();
	}

	public void Printerinsert(ArrayList<Printer> data) {
		SQLiteDatabase dbd = foodDb.getWritableDatabase();
		// Emptying the table first makes each call a full replacement. An exception while copying
		// stops further inserts and is discarded.
		dbd.delete("cpprintertable", null, null);
		try {
			for (Printer model : data) {
				ContentValues cv = new ContentValues();
				cv.put("printernum", model.getPrinternum());
				cv.put("printername", model.getPrintername());
				cv.put("ip", model.getIp());
				cv.put("port", model.getPort());
				cv.put("status", model.getStatus());
				dbd.insert("cpprintertable", null, cv);
			}
		} catch (Exception e) {
		}
		dbd.close();
	}

	public ArrayList<Printer> PrinterquerySQLid() {
		SQLiteDatabase dbd = foodDb.getReadableDatabase();
		Cursor dbr = dbd.rawQuery("select * from cpprintertable", null);
		ArrayList<Printer> data = new ArrayList<Printer>();
		try {
			while (dbr.moveToNext()) {
				// Columns 1 to 5 map to the Printer constructor in order, skipping column 0.
				data.add(new Printer(dbr.getInt(1), dbr.getString(2), dbr
						.getString(3), dbr.getInt(4), dbr.getInt(5)));
			}
		} catch (Exception e) {
		}
		dbr.close();
		dbd.close();
		return data;
	}

}
