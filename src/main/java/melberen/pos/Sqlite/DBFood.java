/*
 * Stores merchant goods in a local SQLite table named commodity and reads them back as
 * BeaCommodity beans. Writes build their column values through getContentValues, and reads turn
 * each cursor row back into a bean through getBeaCommodity, so a column added to one usually needs
 * adding to the other. Most methods work on the db2 helper, while some take a SQLiteOpenHelper
 * from the caller and act on whatever database that opens. The public methods open a database
 * handle per call and close it in a finally block, and most catch errors and return 0, false or an
 * empty list instead of throwing.
 */
package melberen.pos.Sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.apkfuns.logutils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import melberen.pos.model.BeaCommodity;
import melberen.pos.model.StockCheck;
import melberen.pos.utils.SharedPreferencesUtil;

public class DBFood {
	/**
	 * Every method that takes no SQLiteOpenHelper argument reads and writes through this helper's
	 * database.
	 */
	public DB2 db2;
	public DB2 mDBbackups2;

	public DBFood(Context context) {
		db2 = new DB2(context, "melberen_commodity.db");
		mDBbackups2 = new DB2(context, "melberen_commodity_backup.db");
	}

	/**
	 * 添加或更新多条商品数据
	 *
	 * @param goods
	 * @return false when a row failed and the whole batch was rolled back
	 */

	public boolean insertGoodsList(List<BeaCommodity> goods) {
		// The merchant and branch ids come from shared preferences, so they scope only the
		// existence check below; updateOneGoods matches on the bean's own machid and branchid
		// instead.
		SQLiteDatabase sqliteDatabase = db2.getWritableDatabase();
		String machId = (String) SharedPreferencesUtil.getData("mch_id", "");
		String branchId = (String) SharedPreferencesUtil.getData("mch_branchid", "");
		// An empty list makes makePlaceholders throw a RuntimeException here, before the try
		// block, so it reaches the caller instead of returning false.
		String comSql = "select comid from commodity where machid = ? and branchid = ? and comid in (" + makePlaceholders(goods.size()) + ")";
		// The bind arguments are built as one comma-joined string and split back apart. For
		// example, merchant M1, branch B2 and comids 10 and 11 give "M1,B2,10,11", which splits
		// into four values for "machid = ? and branchid = ? and comid in (?,?)".
		String sqlBase = machId + "," + branchId + ",";
		StringBuffer sqlBuffer = new StringBuffer(sqlBase);
		for (int i = 0; i < goods.size(); i++) {
			sqlBuffer.append(goods.get(i).getComid());
			if (i < goods.size() - 1) {
				sqlBuffer.append(",");
			}
		}
		String sql = sqlBuffer.toString();
		// One query fetches every comid of the batch that already exists locally, so each bean is
		// routed to update or insert without a query per row.
		Cursor comidCursor = sqliteDatabase.rawQuery(comSql, sql.split(","));
		List<String> comidList = new ArrayList<>();
		while (comidCursor.moveToNext()) {
			String comID = comidCursor.getString(comidCursor.getColumnIndex("comid"));
			comidList.add(comID);
		}
		comidCursor.close();
		try {
			if (goods.size() > 0) {
				sqliteDatabase.beginTransaction();
				for (BeaCommodity goodsListBean : goods) {
					long recourdID;
					// Beans whose comid was found above are updated in place, and all others are
					// inserted as new rows.
					if (comidList.contains(goodsListBean.getComid())) {
						// 本地已经有了该商品执行update 操作
						recourdID = updateOneGoods(sqliteDatabase, goodsListBean);
						// 返回 -1 说明更新有问题
						if (recourdID == -1) {
							// Throwing skips setTransactionSuccessful, so endTransaction rolls
							// back every row written in this batch, and the caller gets false.
							throw new Exception("update commidy fail, id " + goodsListBean.getComid());
						}
					} else {
						recourdID = insertOneGoods(sqliteDatabase, goodsListBean);
						// SQLiteDatabase.insert returns -1 when the row could not be written,
						// which aborts the batch in the same way as a failed update.
						if (recourdID == -1) {
							throw new Exception("insert commidy fail, id " + goodsListBean.getComid());
						}
					}
				}
				// Only after every row is written is the transaction marked successful, so
				// endTransaction in finally commits the whole batch at once.
				sqliteDatabase.setTransactionSuccessful();
			}
			// The finally block still runs after this return, committing and closing the database
			// before true reaches the caller.
			return true;
		} catch (Exception e) {
			LogUtils.e("exception===>", e);
		} finally {
			if (sqliteDatabase != null) {
				// endTransaction must come before close, because it is the call that commits or
				// rolls back the batch.
				sqliteDatabase.endTransaction();
				sqliteDatabase.close();
			}
		}
		return false;
	}

	/**
	 * Builds a comma-separated list of len placeholders for an IN clause. For len 3 the result is
	 * "?,?,?", whose five characters match the initial capacity len * 2 - 1.
	 */
	String makePlaceholders(int len) {
		if (len < 1) {
			// It will lead to an invalid query anyway ..
			throw new RuntimeException("No placeholders");
		} else {
			StringBuilder sb = new StringBuilder(len * 2 - 1);
			sb.append("?");
			for (int i = 1; i < len; i++) {
				sb.append(",?");
			}
			return sb.toString();
		}
	}

	/**
	 * Returns the new row id, or -1 when the insert fails.
	 */
	private long insertOneGoods(SQLiteDatabase db, BeaCommodity result) {
		return db.insert("commodity", null, getContentValues(result));
	}

	/**
	 * Maps every stored field of the bean to its column, and is shared by inserts and both update
	 * paths, so an update rewrites all of these columns and not only the changed ones. No id
	 * column is set, so SQLite assigns it on insert.
	 */
	private ContentValues getContentValues(BeaCommodity result) {
		ContentValues values = new ContentValues();
		values.put("comid", result.getComid());//编码
		values.put("classid", result.getClassid());//分类编号
		values.put("machid", result.getMachid());//商户编号
		values.put("branchid", result.getBranchid());
		values.put("barcode", result.getBarcode());//条码
		values.put("managemode", result.getManagemode());//管理模式编号
		values.put("scale", result.getScale());
		values.put("comname", result.getComname());//商品名称
		values.put("commid", result.getCommid());//助记符
		values.put("price", result.getPrice());//商品售价
		values.put("old_price", result.getOld_price());//商品原价
		values.put("img", result.getImg());//商品图片
		values.put("status", result.getStatus());//使用状态
		values.put("seaid", result.getSeaid());
		values.put("guige", result.getGuige());//规格

		values.put("port", result.getPort());
		values.put("ip", result.getIp());

		values.put("class_name", result.getClass_name());//分类名称
		values.put("netSynType", result.getNetSynType());
		values.put("identity_code", result.getIdentity_code());
		values.put("stock", result.getStock());
		values.put("isHaveStock", result.getIsHaveStock());
		values.put("img_local", result.getImgLocal());
		values.put("is_discount", result.getIs_discount());

		values.put("qgp", result.getQgp());
		values.put("cust_price", result.getCust_price());
		values.put("qty_min", result.getQty_min());//最少订货量
		values.put("qty_max", result.getQty_max());// 最大订货量
		values.put("cft", result.getCft());
		values.put("days", result.getDays());
		values.put("productiondate", result.getProductiondate());//生产日期
		values.put("supinfo", result.getSupinfo());
		values.put("tax_label", result.getTax_label());
		values.put("tax_label_value", result.getTax_label_value());
		values.put("is_tax_inclusive", result.getIs_tax_inclusive());
		values.put("discount_rate", result.getDiscount_rate());
		values.put("class_android", result.getClass_android());

		return values;
	}

	/**
	 * 更新商品
	 *
	 * @param result
	 */
	private long updateOneGoods(SQLiteDatabase db, BeaCommodity result) {
		// Returns the number of rows changed. A bean whose machid, branchid and comid match no row
		// changes nothing and returns 0.
		return db.update("commodity", getContentValues(result), "machid=? and branchid=? and comid=?", new String[]{result.getMachid(), result.getBranchid(), result.getComid()});
	}

	/**
	 * Deletes through the caller's helper, so it can act on either database file. An empty list
	 * deletes nothing, and any exception stops the loop silently, leaving earlier deletions in
	 * place.
	 */
	public void deleteListFood(List<String> comid, SQLiteOpenHelper helper) {
		SQLiteDatabase liteDatabase = helper.getWritableDatabase();
		try {
			if (comid.size() > 0) {
				for (String comId : comid) {
					// 含逗号的按助记符删除，否则按编码删除
					if (comId.contains(",")) {
						// Every comma is removed before matching, so an entry "A1," deletes the
						// rows whose commid is "A1".
						liteDatabase.delete("commodity", "commid =?", new String[]{comId.replace(",", "")});
					} else {
						liteDatabase.delete("commodity", "comid =?", new String[]{comId});
					}
				}

			}
		} catch (Exception e) {

		} finally {
			if (liteDatabase != null) {
				liteDatabase.close();
			}
		}
	}

	/**
	 * 插入一条商品数据
	 *
	 * @param goodsListBean
	 * @param goodSqliteOpenHelper
	 * @return
	 */
	public int BeaCominsertOne(BeaCommodity goodsListBean, SQLiteOpenHelper goodSqliteOpenHelper) {
		SQLiteDatabase db = goodSqliteOpenHelper.getWritableDatabase();
		try {
			long id = db.insert("commodity", null, getContentValues(goodsListBean));
			return (int) id;
		} catch (Exception e) {

		} finally {
			if (db != null) {
				db.close();
			}
		}
		return 0;
	}

	/**
	 * 根据通用条码删除商品
	 *
	 * @param code
	 * @return
	 */
	public int deleteFoodByComID(String code, SQLiteOpenHelper sqLiteOpenHelpe) {
		SQLiteDatabase db = sqLiteOpenHelpe.getWritableDatabase();
		int id;
		try {
			// Every row with this comid is removed, in all branches. The result is the number of
			// rows deleted, or 0 on error.
			id = db.delete("commodity", "comid=?", new String[]{code});
		} catch (Exception e) {
			id = 0;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return id;
	}

	/**
	 * 更新商品图片信息
	 *
	 * @param imageLoa
	 * @param comid
	 * @return
	 */
	public int updateFoodImageLocal(String imageLoa, String comid) {
		SQLiteDatabase db = db2.getWritableDatabase();
		int id;
		try {
			ContentValues values = new ContentValues();
			values.put("img_local", imageLoa);
			id = db.update("commodity", values, "comid=?", new String[]{comid});
		} catch (Exception e) {
			id = 0;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return id;
	}

	/**
	 * 更新商品图片信息
	 *
	 * @param imageLoa
	 * @param comid
	 * @return
	 */
	public int updateFoodImagUrl(String imageLoa, String comid) {
		SQLiteDatabase db = db2.getWritableDatabase();
		int id;
		try {
			ContentValues values = new ContentValues();
			values.put("img", imageLoa);
			id = db.update("commodity", values, "comid=?", new String[]{comid});
		} catch (Exception e) {
			id = 0;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return id;
	}

	/**
	 * 更新商品库存
	 *
	 * @param goodsListBean
	 * @return
	 */
	public int updateComStock(BeaCommodity goodsListBean) {
		SQLiteDatabase db = db2.getWritableDatabase();
		int i = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("stock", goodsListBean.getStock() - goodsListBean.getNum());
			i = db.update("commodity", values, "comid=? and branchid=?", new String[]{goodsListBean.getComid(), goodsListBean.getBranchid()});
		} catch (Exception e) {

		} finally {
			if (db != null) {
				db.close();
			}
		}
		return i;

	}

	/**
	 * 更新商品信息
	 *
	 * @param goodsListBean
	 * @return
	 */
	public int updateCom(BeaCommodity goodsListBean, SQLiteOpenHelper goodSqliteOpenHelper) {
		SQLiteDatabase db = goodSqliteOpenHelper.getWritableDatabase();
		int i = 0;
		try {
			i = db.update("commodity", getContentValues(goodsListBean), "comid=? and branchid =? and barcode =?", new String[]{String.valueOf(goodsListBean.getComid()), goodsListBean.getBranchid(), goodsListBean.getBarcode()});
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return i;
	}


	/**
	 * 清除所有数据
	 */
	public void cleanAllData(SQLiteOpenHelper goodSqliteOpenHelper) {
		SQLiteDatabase db = goodSqliteOpenHelper.getWritableDatabase();
		boolean resturant_login = (Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if (resturant_login) {
			try {
				db.delete("commodity", null, null);
			} catch (Exception e) {

			} finally {
				if (db != null) {
					db.close();
				}
			}
		} else {
			try {
				db.delete("food", null, null);
			} catch (Exception e) {

			} finally {
				if (db != null) {
					db.close();
				}
			}
		}

	}

	/**
	 * 根据商品名称 识别吗 条码 助记符 模糊查询商品信息
	 */
	public ArrayList<BeaCommodity> ComquerySQLstr(String queryID, String branchID) {
		SQLiteDatabase db = db2.getReadableDatabase();
		if (queryID == null) {
			return null;
		}
		String like = "%" + queryID + "%";
		String sql = "select * from commodity where branchid=? and (comname like ? or identity_code like ? or barcode like ? or commid like ?)";
		Cursor cursor = db.rawQuery(sql, new String[]{branchID, like, like, like, like});
		ArrayList<BeaCommodity> data = new ArrayList<>();
		try {
			while (cursor.moveToNext()) {
				BeaCommodity goodsListBean = getBeaCommodity(cursor);
				data.add(goodsListBean);
			}
		} catch (Exception e) {

		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;

	}

	/**
	 * 按条码或助记符前缀查询商品
	 *
	 * @param brcodestr
	 * @param branchID
	 * @return
	 */
	public ArrayList<BeaCommodity> ComqueryBrcodestr(String brcodestr, String branchID) {
		SQLiteDatabase db = db2.getReadableDatabase();
		if (brcodestr == null) {
			return null;
		}

		String barName = brcodestr + "%";
		String comid = brcodestr + "%";
		Cursor cursor = db.rawQuery("select * from commodity where (barcode like ? or commid like ?) and  branchid = ?", new String[]{barName, comid, branchID});
		ArrayList<BeaCommodity> data = new ArrayList<>();
		try {
			while (cursor.moveToNext()) {
				BeaCommodity goodsListBean = getBeaCommodity(cursor);
				data.add(goodsListBean);
			}
		} catch (Exception e) {

		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * 根据分类id查询商品
	 *
	 * @param id
	 * @return
	 */
	public ArrayList<BeaCommodity> ComquerySQLid(String id, String branchId) {
		SQLiteDatabase db = db2.getReadableDatabase();
		ArrayList<BeaCommodity> data = new ArrayList<>();
		Cursor cursor = null;
		try {
			if (id.equals("0")) {
				cursor = db.rawQuery("select * from commodity where branchid =?", new String[]{branchId});
			} else {
				cursor = db.rawQuery("select * from commodity  where class_android =? and branchid =?", new String[]{id, branchId});
			}

			while (cursor.moveToNext()) {
				BeaCommodity goodsListBean = getBeaCommodity(cursor);
				data.add(goodsListBean);
			}
		} catch (Exception e) {
			Log.e("", "");
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * 分页查询商品数据
	 *
	 * @param classID
	 * @param page
	 * @param limit
	 * @return
	 */
	public ArrayList<BeaCommodity> selectGoodsList(String classID, int page, int limit) {
		int limit2 = (page - 1) * limit;
		String machId = (String) SharedPreferencesUtil.getData("mch_id", "");
		String branchId = (String) SharedPreferencesUtil.getData("mch_branchid", "");
		SQLiteDatabase db = db2.getReadableDatabase();
		ArrayList<BeaCommodity> data = new ArrayList<>();
		Cursor cursor = null;
		try {
			if ("0".equals(classID) || TextUtils.isEmpty(classID)) {
				cursor = db.rawQuery("select * from commodity where machid=? and branchid =? and price !=0 order by id limit ?,?",
						new String[]{machId, branchId, limit2 + "", limit + ""});
			} else {
				cursor = db.rawQuery("select * from commodity  where class_android =? and machid=? and branchid =? and price !=0 order by id limit ?,?",
						new String[]{classID, machId, branchId, limit2 + "", limit + ""});
			}
			while (cursor.moveToNext()) {
				BeaCommodity goodsListBean = getBeaCommodity(cursor);
				data.add(goodsListBean);
			}
		} catch (Exception e) {
			Log.e("", "");
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * The first thirteen constructor values are read by column position, starting at 1 and
	 * skipping position 0, so they depend on the table's column order. The remaining fields are
	 * read by column name.
	 */
	private BeaCommodity getBeaCommodity(Cursor cursor) {
		BeaCommodity goodsListBean = new BeaCommodity(
				cursor.getString(1),
				cursor.getString(2),
				cursor.getString(3),
				cursor.getString(4),
				cursor.getString(5),
				cursor.getDouble(6),
				cursor.getString(7),
				cursor.getInt(8),
				cursor.getInt(9),
				cursor.getString(10),
				cursor.getInt(11),
				cursor.getString(12),
				cursor.getString(13), ""
		);
		goodsListBean.setBranchid(cursor.getString(cursor.getColumnIndex("branchid")));
		goodsListBean.setBarcode(cursor.getString(cursor.getColumnIndex("barcode")));
		goodsListBean.setManagemode(cursor.getInt(cursor.getColumnIndex("managemode")));
		goodsListBean.setScale(cursor.getString(cursor.getColumnIndex("scale")));
		goodsListBean.setClass_name(cursor.getString(cursor.getColumnIndex("class_name")));
		goodsListBean.setNetSynType(cursor.getInt(cursor.getColumnIndex("netSynType")));
		goodsListBean.setIdentity_code(cursor.getString(cursor.getColumnIndex("identity_code")));
		goodsListBean.setImgLocal(cursor.getString(cursor.getColumnIndex("img_local")));
		goodsListBean.setStock(cursor.getDouble(cursor.getColumnIndex("stock")));
		goodsListBean.setIsHaveStock(cursor.getInt(cursor.getColumnIndex("isHaveStock")));
		goodsListBean.setIs_discount(cursor.getInt(cursor.getColumnIndex("is_discount")));
		goodsListBean.setOld_price(cursor.getDouble(cursor.getColumnIndex("old_price")));

		goodsListBean.setQgp(cursor.getInt(cursor.getColumnIndex("qgp")));
		goodsListBean.setCust_price(cursor.getDouble(cursor.getColumnIndex("cust_price")));
		goodsListBean.setQty_min(cursor.getDouble(cursor.getColumnIndex("qty_min")));//最少订货量
		goodsListBean.setQty_max(cursor.getDouble(cursor.getColumnIndex("qty_max")));// 最大订货量
		goodsListBean.setCft(cursor.getInt(cursor.getColumnIndex("cft")));
		goodsListBean.setDays(cursor.getInt(cursor.getColumnIndex("days")));
		goodsListBean.setProductiondate(cursor.getString(cursor.getColumnIndex("productiondate")));//生产日期
		// supinfo is only set when the stored value is not empty, so an empty column leaves the
		// bean's own default in place.
		if(!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("supinfo")))){
			goodsListBean.setSupinfo(cursor.getString(cursor.getColumnIndex("supinfo")));
		}

		goodsListBean.setTax_label(cursor.getString(cursor.getColumnIndex("tax_label")));
		goodsListBean.setTax_label_value(cursor.getString(cursor.getColumnIndex("tax_label_value")));
		goodsListBean.setIs_tax_inclusive(cursor.getInt(cursor.getColumnIndex("is_tax_inclusive")));
		goodsListBean.setDiscount_rate(cursor.getDouble(cursor.getColumnIndex("discount_rate")));

		goodsListBean.setClass_android(cursor.getString(cursor.getColumnIndex("class_android")));

		return goodsListBean;
	}


	/**
	 * Unlike ComquerySQLid, "0" gets no special meaning here and matches only rows whose
	 * class_android is "0".
	 */
	public List<BeaCommodity> getComDataByClassID(String id, String branchId) {
		SQLiteDatabase db = db2.getReadableDatabase();
		List<BeaCommodity> data = new ArrayList<>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from commodity  where class_android =? and branchid =?", new String[]{id, branchId});
			while (cursor.moveToNext()) {
				BeaCommodity goodsListBean = getBeaCommodity(cursor);
				data.add(goodsListBean);
			}
		} catch (Exception e) {

		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * 获取所有商品数据
	 *
	 * @param branchId
	 * @return
	 */
	public ArrayList<BeaCommodity> queryAllCom(String branchId, SQLiteOpenHelper helper) {
		SQLiteDatabase db = helper.getReadableDatabase();
		ArrayList<BeaCommodity> data = new ArrayList<>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from commodity where branchid=?", new String[]{branchId});
			while (cursor.moveToNext()) {
				BeaCommodity goodsListBean = getBeaCommodity(cursor);
				data.add(goodsListBean);
			}
		} catch (Exception e) {

		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}


		return data;
	}

	/**
	 * 获取库存低于最少订货量的商品数据
	 *
	 * @return
	 */
	public ArrayList<BeaCommodity> queryAllComNoEnough(String branchId) {
		SQLiteDatabase db = db2.getReadableDatabase();
		ArrayList<BeaCommodity> data = new ArrayList<>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from commodity where branchid=? and stock<qty_min", new String[]{branchId});
			while (cursor.moveToNext()) {
				BeaCommodity goodsListBean = getBeaCommodity(cursor);
				data.add(goodsListBean);
			}
		} catch (Exception e) {

		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		return data;
	}

	/**
	 * Returns true when the branch has at least one goods row; a failed query returns false, and
	 * the finally block still closes the cursor and database.
	 */
	public boolean isHaveData(String branchId) {
		SQLiteDatabase db = db2.getReadableDatabase();
		int count;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select count(*) from commodity where branchid=?", new String[]{branchId});
			cursor.moveToNext();
			count = cursor.getInt(0);
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return count > 0;
	}

	/**
	 * 判断本地是否有商品信息数据；
	 *
	 * @return true 有 ； false 没有
	 */
	public boolean getAllComNumber() {
		SQLiteDatabase db = db2.getReadableDatabase();
		int count;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select count(*) from commodity", new String[]{});
			cursor.moveToNext();
			count = cursor.getInt(0);
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return count > 0;
	}

	/**
	 * A classID of "0" covers every class. The query runs before the try block, so a null classID
	 * or a failing query throws to the caller instead of giving an empty list.
	 */
	public ArrayList<BeaCommodity> queryAllComByHasStock(String branchId, String classID) {
		SQLiteDatabase db = db2.getReadableDatabase();
		Cursor cursor;
		if (classID.equals("0")) {
			cursor = db.rawQuery("select * from commodity where branchid=? and stock>0", new String[]{branchId});
		} else {
			cursor = db.rawQuery("select * from commodity where branchid=? and class_android =? and stock>0", new String[]{branchId, classID});
		}
		ArrayList<BeaCommodity> data = new ArrayList<>();
		try {
			while (cursor.moveToNext()) {
				BeaCommodity goodsListBean = getBeaCommodity(cursor);
				data.add(goodsListBean);
			}
		} catch (Exception e) {

		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		return data;

	}

	/**
	 * 更新商品库存根据commid
	 *
	 * @param stockCheck
	 * @return
	 */
	public int updateComStockByCode(StockCheck stockCheck) {
		SQLiteDatabase db = db2.getWritableDatabase();
		int i;
		try {
			ContentValues values = new ContentValues();
			values.put("stock", stockCheck.getQty_new());
			i = db.update("commodity", values, "commid=?", new String[]{stockCheck.getCommid()});
		} catch (Exception e) {
			i = 0;
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return i;
	}

	/**
	 * 重置本地商品的同步状态
	 */
	public void FoodUpdateNet() {
		// Updates run while the cursor over the same table is still open, each clearing netSynType
		// on every row sharing the found comid; errors stop the loop silently.
		SQLiteDatabase db = db2.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select comid from commodity where netSynType > 0", null);
			while (cursor.moveToNext()) {
				ContentValues values = new ContentValues();
				values.put("netSynType", 0);
				db.update("commodity", values, "comid=?", new String[]{cursor.getString(cursor.getColumnIndex("comid"))});
			}
		} catch (Exception e) {

		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
