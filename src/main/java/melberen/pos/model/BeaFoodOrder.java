/*
 * Holds one ordered line for a table: which food and how many, at what price, at which table and
 * seat, with the printer target, stock flags and chosen attributes. It is a plain holder of
 * getters and setters with no checks or derived values. Unlike BeaFood, it is not Parcelable.
 */
package melberen.pos.model;

import java.util.ArrayList;

public class BeaFoodOrder {
	private String attrid;//规格id
	String className;//商品分类
	/**
	 * Has no initialiser, so it stays null until setGoodsAttrateList is called, and callers must
	 * check for null before iterating. The setter stores the caller's list itself.
	 */
	public ArrayList<GoodsAttrate> goodsAttrateList;
	private double oldprice;
	private String order_id;
	private int seat_id;// 座位id
	private String food_id;
	/**
	 * An int, so a quantity here is a whole number, whereas BeaFood keeps its quantity as a
	 * double.
	 */
	private int food_num;
	private String food_name;
	private double food_price;
	private String food_other;
	private String food_commid;
	private String table_num;// 餐桌名
	private String table_times;// 第n座的客人
	int stock;//库存
	int isHaveStock;//是否启用库存
	String ip;		//打印机ip
	int port;		//打印机端口
	/**
	 * A plain flag that defaults to false. The class does not override equals, so this flag has no
	 * effect on equals.
	 */
	boolean isEqual;
	String food_classid;//菜品分类
	String identity_code;
	public String getIdentity_code() {
		return identity_code;
	}

	public void setIdentity_code(String identity_code) {
		this.identity_code = identity_code;
	}
	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
	
	public ArrayList<GoodsAttrate> getGoodsAttrateList() {
		return goodsAttrateList;
	}
	public void setGoodsAttrateList(ArrayList<GoodsAttrate> goodsAttrateList) {
		this.goodsAttrateList = goodsAttrateList;
	}
	public String getFood_classid() {
		return food_classid;
	}
	public void setFood_classid(String food_classid) {
		this.food_classid = food_classid;
	}
	public String getAttrid() {
		return attrid;
	}
	public void setAttrid(String attrid) {
		this.attrid = attrid;
	}
	/**
	 * getTable_num/setTable_num and getTable/setTable read and write the same table_num field.
	 */
	public String getTable_num() {
		return table_num;
	}
	public void setTable_num(String table_num) {
		this.table_num = table_num;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public boolean isEqual() {
		return isEqual;
	}
	public void setEqual(boolean isEqual) {
		this.isEqual = isEqual;
	}
	/**
	 * Sets twelve fields. attrid, className, goodsAttrateList, oldprice, ip, port, isEqual,
	 * food_classid and identity_code keep their defaults (null, 0 or false) and must be set
	 * afterwards.
	 */
	public BeaFoodOrder(String order_id, int seat_id, String food_id,
			int food_num, String food_name, double food_price,
			String food_other, String food_commid, String table_num,
			String table_times,int stock,int isHaveStock) {
		super();
		this.order_id = order_id;
		this.seat_id = seat_id;
		this.food_id = food_id;
		this.food_num = food_num;
		this.food_name = food_name;
		this.food_price = food_price;
		this.food_other = food_other;
		this.food_commid = food_commid;
		this.table_num = table_num;
		this.table_times = table_times;
		this.stock=stock;
		this.isHaveStock=isHaveStock;
	}
	/**
	 * Leaves every field at its default, with goodsAttrateList null.
	 */
	public BeaFoodOrder()
	{
		
	}
	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public int getSeat_id() {
		return seat_id;
	}

	public void setSeat_id(int seat_id) {
		this.seat_id = seat_id;
	}

	public String getFood_id() {
		return food_id;
	}

	public void setFood_id(String food_id) {
		this.food_id = food_id;
	}

	public int getFood_num() {
		return food_num;
	}

	public void setFood_num(int food_num) {
		this.food_num = food_num;
	}

	public String getFood_name() {
		return food_name;
	}

	public void setFood_name(String food_name) {
		this.food_name = food_name;
	}

	public double getFood_price() {
		return food_price;
	}

	public void setFood_price(double food_price) {
		this.food_price = food_price;
	}

	public String getFood_other() {
		return food_other;
	}

	public void setFood_other(String food_other) {
		this.food_other = food_other;
	}

	public String getFood_commid() {
		return food_commid;
	}

	public void setFood_commid(String food_commid) {
		this.food_commid = food_commid;
	}

	public String getTable() {
		return table_num;
	}

	public void setTable(String table_num) {
		this.table_num = table_num;
	}

	public String getTable_times() {
		return table_times;
	}

	public void setTable_times(String table_times) {
		this.table_times = table_times;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public int getIsHaveStock() {
		return isHaveStock;
	}

	public void setIsHaveStock(int isHaveStock) {
		this.isHaveStock = isHaveStock;
	}

	public double getOldprice() {
		return oldprice;
	}

	public void setOldprice(double oldprice) {
		this.oldprice = oldprice;
	}


}
