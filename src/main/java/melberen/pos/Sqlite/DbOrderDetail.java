/*
 * Saves and loads order detail lines in the order_detail SQLite table. Each detail becomes one
 * row, and several rows can share one order number. The constructor builds either db or db2 from
 * the restaurant-login preference. insertDataList and cleanAllData read that flag again to pick a
 * handle, while deleteList and every query go through db2 only. Both query methods pass their SQL
 * to selectOrderDetails, which maps each column back onto an OrderDetail and closes the handle and
 * cursor.
 */
package melberen.pos.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.model.OrderDetail;
import melberen.pos.utils.SharedPreferencesUtil;

/**
 * 数据库操作工具类
 **/
public class DbOrderDetail {
	 /**
	  * Built only when the restaurant-login flag was false at construction.
	  */
	 private DB db;
	 /**
	  * Built only when the flag was true at construction; deleteList and selectOrderDetails rely
	  * on it alone.
	  */
	 public DB2 db2;
	 private Context context;

	public DbOrderDetail(Context context) {
		this.context = context;
		// Exactly one of db and db2 is created here; the other stays null.
		boolean is_restaurant_login = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if (is_restaurant_login) {
			db2 = new DB2(context, "melberen_commodity.db");

		}else{
			db = new DB(context, "melberen_food.db", null, 17);

		}

	}

 
    /*********************************  订单详情 *******************************************/
    public int insertDataList(List<OrderDetail> orderDetailList) {
		SQLiteDatabase sqLiteDatabase;
		boolean is_restaurant_login = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if (is_restaurant_login) {
			sqLiteDatabase = db2.getWritableDatabase();

		}else{
			sqLiteDatabase = db.getWritableDatabase();
		}
        // Holds the row id of the latest insert, returned cast to int. 0 means nothing was
        // inserted (null or empty list, or every commid empty), and -1 means the last insert
        // attempt failed.
        long id = 0;
        // There is no transaction, so each insert stands alone. An exception stops the loop, keeps
        // the rows already written and is swallowed.
        if (orderDetailList!=null && orderDetailList.size()>0) {
            try {
                for (OrderDetail o : orderDetailList) {
                    // Details whose commid is null or empty are skipped and produce no row.
                    if (!TextUtils.isEmpty(o.getCommid())){

                        ContentValues cv = new ContentValues();
                        cv.put("orderno", o.getOrderno());
                        cv.put("machid", o.getMachid());
                        cv.put("branchid", o.getBranchid());
                        cv.put("total", o.getTotal());
                        cv.put("paytype", o.getPaytype());
                        cv.put("empno", o.getEmpno());
                        cv.put("ecrid", o.getEcrid());
                        cv.put("commid", o.getCommid());
                        cv.put("commname", o.getCommname());
                        cv.put("qty", o.getQty());
                        cv.put("paytime", o.getPaytime());
                        cv.put("cunit", o.getCunit());
                        // The column names pasle and dstamout stay exactly as spelled, and
                        // selectOrderDetails reads the same names back.
                        cv.put("pasle", o.getPsale());
                        cv.put("amount", o.getAmount());
                        cv.put("sumpcost", o.getSumpcost());
                        cv.put("dstrate", o.getDstrate());
                        cv.put("dstamout", o.getDstamount());
                        cv.put("apportamount", o.getApportamount());
                        cv.put("dstbalance", o.getDstbalance());
                        cv.put("partamount", o.getPartamount());
                        cv.put("maindstrate", o.getMaindstrate());
                        cv.put("maindstamount", o.getMaindstamount());
                        cv.put("ratecharge", o.getRate_charge());
                        cv.put("servicecharge", o.getService_charge());
                        cv.put("round", o.getRounding());
                        cv.put("tax_type", o.getTax_type());
                        cv.put("total_tax", o.getTotal_tax());
                        cv.put("amount_after_tax", o.getAmount_after_tax());
                        cv.put("total_discount", o.getTotal_discount());
                        cv.put("shippingInformation", o.getShippingInformation());
                        cv.put("memberDetail", o.getMemberDetail());
                        cv.put("remark", o.getRemark());
                        cv.put("buyerDetail", o.getBuyerDetail());
                        id = sqLiteDatabase.insert("order_detail",null,cv);
                    }

                }
            } catch (Exception e) {

            } finally {
                // Runs only inside the non-empty branch, once the loop ends or throws.
                if (sqLiteDatabase != null){
                    sqLiteDatabase.close();
                }
            }
        }
        return (int) id;
    }



    public void cleanAllData(){
		SQLiteDatabase sqLiteDatabase;
		boolean is_restaurant_login = (boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if (is_restaurant_login) {
			sqLiteDatabase = db2.getWritableDatabase();

		}else{
			sqLiteDatabase = db.getWritableDatabase();
		}
		try {
			// A null where clause deletes every row of order_detail. Failures are only logged.
			sqLiteDatabase.delete("order_detail", null, null);

		} catch (Exception e) {
			LogUtils.e(e.getMessage());

		} finally {
			if (sqLiteDatabase != null){
				sqLiteDatabase.close();
			}
		}
	}

	/**
	 * 通过 orderno 来删除
	 * @param orderNoList
	 */
	public void deleteList(List<String> orderNoList){
		// Goes through db2 whatever the flag says.
		SQLiteDatabase sqLiteDatabase=db2.getWritableDatabase();

		try {

			StringBuilder where = new StringBuilder();
			// Builds one placeholder per order number, e.g. three numbers give "?,?,?", so each
			// value is bound rather than joined into the SQL.
			for (int i = 0; i < orderNoList.size(); ++i) {
				where.append("?");

				if (i < orderNoList.size() - 1) {
					where.append(",");
				}
			}
			String whereClause = "delete from order_detail where orderno in (" + where.toString() + ")";

			// The list elements are bound to the placeholders in list order.
			sqLiteDatabase.execSQL(whereClause, orderNoList.toArray());

		} catch (Exception e) {
			LogUtils.e(e.getMessage());

		} finally {
			if (sqLiteDatabase != null){

				sqLiteDatabase.close();
			}
		}
	}

	/**
	 * 获取所有 orderDetail
	 */
	public ArrayList<OrderDetail> queryAllList(){
		String sql = "select * from order_detail";
		return selectOrderDetails(sql, null);
	}

	/**
	 * 获取前 limit 个订单的 orderDetail
	 * @param limit
	 */
	public ArrayList<OrderDetail> queryListOrderLimit( int limit) {
		// The subquery picks the first limit distinct order numbers, and the outer query returns
		// every detail line of those orders. With limit 2 and two chosen orders of 3 lines and 1
		// line, 4 rows come back.
		String sql = "select * from order_detail where orderno in(select orderno from order_detail group by orderno limit ?)";
		return selectOrderDetails(sql, new String[]{limit+""});
		
	}

	private ArrayList<OrderDetail> selectOrderDetails(String sql ,String[] selectionArgs ){
		// Reads through db2 only, for both queryAllList and queryListOrderLimit.
		SQLiteDatabase sqLiteDatabase= db2.getReadableDatabase();

		Cursor cursor = null;
		ArrayList<OrderDetail> orderDetailList = new ArrayList<>();

		try {
			
			cursor = sqLiteDatabase.rawQuery(sql, selectionArgs);
			orderDetailList.clear();

			// Each row is mapped column by column. On an exception the message is logged and the
			// rows read so far are returned.
			while (cursor.moveToNext()) {
				OrderDetail localOrderDetail = new OrderDetail();
				localOrderDetail.setAmount(cursor.getDouble(cursor.getColumnIndex("amount")));
				localOrderDetail.setBranchid(cursor.getString(cursor.getColumnIndex("branchid")));
				localOrderDetail.setCommid(cursor.getString(cursor.getColumnIndex("commid")));
				localOrderDetail.setCommname(cursor.getString(cursor.getColumnIndex("commname")));
				localOrderDetail.setCunit(cursor.getString(cursor.getColumnIndex("cunit")));
				localOrderDetail.setDstamount(cursor.getDouble(cursor.getColumnIndex("dstamout")));
				localOrderDetail.setDstrate(cursor.getString(cursor.getColumnIndex("dstrate")));
				localOrderDetail.setEmpno(cursor.getString(cursor.getColumnIndex("empno")));
				localOrderDetail.setMachid(cursor.getString(cursor.getColumnIndex("machid")));
				localOrderDetail.setOrderno(cursor.getString(cursor.getColumnIndex("orderno")));
				localOrderDetail.setPsale(cursor.getDouble(cursor.getColumnIndex("pasle")));
				localOrderDetail.setPaytype(cursor.getInt(cursor.getColumnIndex("paytype")));
				localOrderDetail.setEcrid(cursor.getString(cursor.getColumnIndex("ecrid")));
				localOrderDetail.setQty(cursor.getDouble(cursor.getColumnIndex("qty")));
				localOrderDetail.setSumpcost(cursor.getDouble(cursor.getColumnIndex("sumpcost")));
				localOrderDetail.setTotal(cursor.getDouble(cursor.getColumnIndex("total")));
				localOrderDetail.setPaytime(cursor.getString(cursor.getColumnIndex("paytime")));
				localOrderDetail.setApportamount(cursor.getDouble(cursor.getColumnIndex("apportamount")));
				localOrderDetail.setDstbalance(cursor.getDouble(cursor.getColumnIndex("dstbalance")));
				localOrderDetail.setPartamount(cursor.getDouble(cursor.getColumnIndex("partamount")));
				localOrderDetail.setMaindstamount(cursor.getDouble(cursor.getColumnIndex("maindstamount")));
				localOrderDetail.setMaindstrate(cursor.getDouble(cursor.getColumnIndex("maindstrate")));
				localOrderDetail.setRate_charge(cursor.getDouble(cursor.getColumnIndex("ratecharge")));
				localOrderDetail.setService_charge(cursor.getDouble(cursor.getColumnIndex("servicecharge")));
				localOrderDetail.setRounding(cursor.getDouble(cursor.getColumnIndex("round")));
				localOrderDetail.setTax_type(cursor.getString(cursor.getColumnIndex("tax_type")));
				localOrderDetail.setTotal_tax(cursor.getDouble(cursor.getColumnIndex("total_tax")));
				localOrderDetail.setAmount_after_tax(cursor.getDouble(cursor.getColumnIndex("amount_after_tax")));
				localOrderDetail.setTotal_discount(cursor.getDouble(cursor.getColumnIndex("total_discount")));
				localOrderDetail.setMemberDetail(cursor.getString(cursor.getColumnIndex("memberDetail")));
				localOrderDetail.setShippingInformation(cursor.getString(cursor.getColumnIndex("shippingInformation")));
				localOrderDetail.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
				localOrderDetail.setBuyerDetail(cursor.getString(cursor.getColumnIndex("buyerDetail")));
				orderDetailList.add(localOrderDetail);

			}

		} catch (Exception e) {
			LogUtils.e(e.getMessage());

		} finally {
			// Both the handle and the cursor are closed whether the read succeeded or failed.
			if (sqLiteDatabase != null){

				sqLiteDatabase.close();
			}
			if (cursor != null){
				cursor.close();
			}

		}

		return orderDetailList;
	}
}
