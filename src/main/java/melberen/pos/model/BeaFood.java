/*
 * Holds one menu item as the ordering screens use it: catalog data (ids, name, price, image,
 * class, spec), printer routing (ip, port, separate-print flag and address), stock and discount
 * flags, and the live order state (num, beforeNum, subtotal, chosen attributes). Apart from
 * toString and the Parcelable code, the class is plain getters and setters with no checks, so
 * values are stored exactly as given. writeToParcel and the private Parcel constructor form one
 * pair: they must write and read the same fields in the same order. CREATOR is the entry point
 * Android uses to rebuild an instance from a parcel.
 */
package melberen.pos.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BeaFood implements Parcelable{
	/**
	 * Starts as an empty string rather than null, but the setter, the 16-argument constructor and
	 * the parcel read can all replace it with null.
	 */
	private String selectAttrateName="";//選中的規格
	private boolean isReturn=false;//是否已经点菜
	/**
	 * Initialised to an empty list for both public constructors. The parcel constructor replaces
	 * it with whatever readArrayList returns, and setGoodsAttrateList stores the caller's list
	 * itself, so later changes to that list show up here.
	 */
	public ArrayList<GoodsAttrate> goodsAttrateList=new ArrayList<GoodsAttrate>();//菜品属性
	private String food_id;			//商品id
	private String comm_id;			//商品编码
	private String food_name;		//商品名称
	private String foodclass_id;	//商品分类id
	private double food_price;		//商品价格
	private String food_des;  		//商品描述
	private String food_img;		//商品图片
	private int food_status;		//商品状态
	private String food_guige;		//商品规格
	private int foodother_id;		//商品其它id
	private String ip;				//打印机IP
	private int port;				//打印机端口
	/**
	 * Public, so other code can change it without going through setNum; it is a double, so
	 * fractional quantities are possible.
	 */
	public double num;				//点单数量
	boolean isSelsect;
	private String class_name;		//商品分类
	boolean isDisplayStock;	//库存显示
	/**
	 * Shared by two interchangeable accessor pairs, getFood_code/setFood_code and
	 * getIdentity_code/setIdentity_code.
	 */
	String identity_code;//识别码
	private String foodImgLocal;	//本地图片
	int stock;	
	double subtotal;	//小计
	int isHaveStock;	//是否启用库存
	int is_discount;	//是否启用打折
	int is_label;		//是否启用标签
	double beforeNum;   //上一次的点菜数量
	int is_kprint=0;    //是否启用单独打印
	private String print_adress;//单独打印地址
	private String branchid;	//分店id
	private double old_price;	//原价
	private String set_meal_id;
	int is_group; //是否为套餐
	private String remarks;//备注
	String specid;
	String specName;
	double specPrice;
	private String machid;
	private String elm_foodid;
	private String elm_classid;
	int sort_id; //排序
	int netSynType;//同步状态
	/**
	 * Leaves every field at its declared default: selectAttrateName empty, goodsAttrateList an
	 * empty list, and every other field 0, false or null.
	 */
	public BeaFood()
	{
	}
	/**
	 * Fills only the catalog, printer and flag fields. Note that port comes before ip in the
	 * parameters, the reverse of the field order. Everything else keeps its default: num, subtotal
	 * and stock are 0, the spec, branch and remark strings are null, and goodsAttrateList is an
	 * empty list.
	 */
	public BeaFood(String food_id, String comm_id, String food_name,
			String foodclass_id, double food_price, String food_des,
			String food_img, int food_status, String food_guige,
			int foodother_id,  int port,
		    String ip,String selectAttrateName,int is_discount,int is_label,int is_kprint) {
		super();
		this.food_id = food_id;
		this.comm_id = comm_id;
		this.food_name = food_name;
		this.foodclass_id = foodclass_id;
		this.food_price = food_price;
		this.food_des = food_des;
		this.food_img = food_img;
		this.food_status = food_status;
		this.food_guige = food_guige;
		this.foodother_id = foodother_id;
		
		this.ip=ip;
		this.port=port;
		this.selectAttrateName=selectAttrateName;
		this.is_discount =is_discount;
		this.is_label=is_label;
		this.is_kprint=is_kprint;
	}
	
	public String getSet_meal_id() {
		return set_meal_id;
	}

	public void setSet_meal_id(String set_meal_id) {
		this.set_meal_id = set_meal_id;
	}

	public String getSpecid() {
		return specid;
	}
	public void setSpecid(String specid) {
		this.specid = specid;
	}
	public String getSpecName() {
		return specName;
	}
	public void setSpecName(String specName) {
		this.specName = specName;
	}
	public double getSpecPrice() {
		return specPrice;
	}
	public void setSpecPrice(double specPrice) {
		this.specPrice = specPrice;
	}
	public String getMachid() {
		return machid;
	}
	public void setMachid(String machid) {
		this.machid = machid;
	}
	public String getElm_foodid() {
		return elm_foodid;
	}
	public void setElm_foodid(String elm_foodid) {
		this.elm_foodid = elm_foodid;
	}
	public String getElm_classid() {
		return elm_classid;
	}
	public void setElm_classid(String elm_classid) {
		this.elm_classid = elm_classid;
	}
	public double getOld_price() {
		return old_price;
	}
	public void setOld_price(double old_price) {
		this.old_price = old_price;
	}
	public String getBranchid() {
		return branchid;
	}
	public void setBranchid(String branchid) {
		this.branchid = branchid;
	}
	public String getPrint_adress() {
		return print_adress;
	}
	public void setPrint_adress(String print_adress) {
		this.print_adress = print_adress;
	}
	public int getIs_kprint() {
		return is_kprint;
	}
	public void setIs_kprint(int is_kprint) {
		this.is_kprint = is_kprint;
	}
	public double getBeforeNum() {
		return beforeNum;
	}
	public void setBeforeNum(double beforeNum) {
		this.beforeNum = beforeNum;
	}
	public int getIs_discount() {
		return is_discount;
	}
	public void setIs_discount(int is_discount) {
		this.is_discount = is_discount;
	}
	public int getIs_label() {
		return is_label;
	}
	public void setIs_label(int is_label) {
		this.is_label = is_label;
	}
	public int getIsHaveStock() {
		return isHaveStock;
	}
	public void setIsHaveStock(int isHaveStock) {
		this.isHaveStock = isHaveStock;
	}
	public double getSubtotal() {
		return subtotal;
	}
	public void setSubtotal(double subtotal) {
		this.subtotal = subtotal;
	}
	public int getStock() {
		return stock;
	}
	public void setStock(int stock) {
		this.stock = stock;
	}
	public String getFoodImgLocal() {
		return foodImgLocal;
	}
	public void setFoodImgLocal(String foodImgLocal) {
		this.foodImgLocal = foodImgLocal;
	}
	public boolean isReturn() {
		return isReturn;
	}
	public void setReturn(boolean isReturn) {
		this.isReturn = isReturn;
	}
	public String getSelectAttrateName() {
		return selectAttrateName;
	}
	public void setSelectAttrateName(String selectAttrateName) {
		this.selectAttrateName = selectAttrateName;
	}
	/**
	 * Reads the same identity_code field as getIdentity_code; no separate food_code field exists.
	 */
	public String getFood_code() {
		return identity_code;
	}
	public void setFood_code(String identity_code) {
		this.identity_code = identity_code;
	}
	public int getNetSynType() {
		return netSynType;
	}
	public void setNetSynType(int netSynType) {
		this.netSynType = netSynType;
	}
	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public boolean isDisplayStock() {
		return isDisplayStock;
	}

	public void setDisplayStock(boolean isDisplayStock) {
		this.isDisplayStock = isDisplayStock;
	}

	public boolean isSelsect() {
		return isSelsect;
	}
	public ArrayList<GoodsAttrate> getGoodsAttrateList() {
		return goodsAttrateList;
	}
	public void setGoodsAttrateList(ArrayList<GoodsAttrate> goodsAttrateList) {
		this.goodsAttrateList = goodsAttrateList;
	}
	public void setSelsect(boolean isSelsect) {
		this.isSelsect = isSelsect;
	}
	public double getNum() {
		return num;
	}
	public void setNum(double num) {
		this.num = num;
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
	public String getFood_id() {
		return food_id;
	}
	public void setFood_id(String food_id) {
		this.food_id = food_id;
	}
	public String getComm_id() {
		return comm_id;
	}
	public void setComm_id(String comm_id) {
		this.comm_id = comm_id;
	}
	public String getFood_name() {
		return food_name;
	}
	public void setFood_name(String food_name) {
		this.food_name = food_name;
	}
	public String getFoodclass_id() {
		return foodclass_id;
	}
	public void setFoodclass_id(String foodclass_id) {
		this.foodclass_id = foodclass_id;
	}
	public double getFood_price() {
		return food_price;
	}
	public void setFood_price(double food_price) {
		this.food_price = food_price;
	}
	public String getFood_des() {
		return food_des;
	}
	public void setFood_des(String food_des) {
		this.food_des = food_des;
	}
	public String getFood_img() {
		return food_img;
	}
	public void setFood_img(String food_img) {
		this.food_img = food_img;
	}
	public String getFood_guige() {
		return food_guige;
	}
	public void setFood_guige(String food_guige) {
		this.food_guige = food_guige;
	}
	public int getFood_status() {
		return food_status;
	}
	public void setFood_status(int food_status) {
		this.food_status = food_status;
	}
	public int getFoodother_id() {
		return foodother_id;
	}
	public void setFoodother_id(int foodother_id) {
		this.foodother_id = foodother_id;
	}
	public String getIdentity_code() {
		return identity_code;
	}
	public void setIdentity_code(String identity_code) {
		this.identity_code = identity_code;
	}
	public int getIs_group() {
		return is_group;
	}
	public void setIs_group(int is_group) {
		this.is_group = is_group;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public int getSort_id() {
		return sort_id;
	}
	public void setSort_id(int sort_id) {
		this.sort_id = sort_id;
	}
	/**
	 * Lists most fields for logging, but leaves out old_price, remarks, is_group, sort_id and the
	 * spec and branch fields. goodsAttrateList is printed through the list's own toString, which
	 * calls each element's toString.
	 */
	@Override
	public String toString() {
		return "BeaFood [food_id=" + food_id + ", comm_id=" + comm_id
				+ ", food_name=" + food_name + ", foodclass_id=" + foodclass_id
				+ ", food_price=" + food_price + ", food_des=" + food_des
				+ ", food_img=" + food_img + ", food_status=" + food_status
				+ ", food_guige=" + food_guige + ", foodother_id="
				+ foodother_id + ", ip=" + ip + ", port=" + port + ", num="
				+ num + ", isSelsect=" + isSelsect + ", isDisplayStock="
				+ isDisplayStock + ", class_name=" + class_name
				+ ", netSynType=" + netSynType + ", identity_code="
				+ identity_code + ", selectAttrateName=" + selectAttrateName
				+ ", isReturn=" + isReturn + ", foodImgLocal=" + foodImgLocal
				+ ", stock=" + stock + ", subtotal=" + subtotal
				+ ", isHaveStock=" + isHaveStock + ", is_discount="
				+ is_discount + ", is_label=" + is_label + ", beforeNum="
				+ beforeNum + ", is_kprint=" + is_kprint + ", print_adress="
				+ print_adress + ", goodsAttrateList=" + goodsAttrateList + "]";
	}
	/**
	 * Returns 0 because the parcel carries only strings, numbers and the attribute list, and no
	 * file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Writes 28 values in a fixed order that the Parcel constructor reads back one for one. Adding
	 * a field means adding it at the same position in both places, or every later read shifts onto
	 * the wrong value. Fields not written here (isReturn, isSelsect, isDisplayStock, beforeNum,
	 * foodImgLocal, netSynType, branchid, set_meal_id, specid, specName, specPrice, machid,
	 * elm_foodid, elm_classid) come back with their defaults.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.food_id);
		dest.writeString(this.comm_id);
		dest.writeString(this.food_name);
		dest.writeString(this.foodclass_id);
		dest.writeDouble(this.food_price);
		dest.writeString(this.food_des);
		dest.writeString(this.food_img);
		dest.writeInt(this.food_status);
		dest.writeString(this.food_guige);
		dest.writeInt(this.foodother_id);
		dest.writeString(this.ip);
		dest.writeInt(this.port);
		dest.writeDouble(this.num);
		dest.writeString(this.class_name);
		// writeList stores each element with its type so that readArrayList can rebuild it. A null
		// list comes back as null rather than as an empty list.
		dest.writeList(this.goodsAttrateList);
		dest.writeString(this.identity_code);
		dest.writeInt(this.stock);
		dest.writeInt(this.isHaveStock);
		dest.writeString(this.selectAttrateName);
		dest.writeInt(this.is_discount);
		dest.writeInt(this.is_label);
		dest.writeInt(this.is_kprint);
		dest.writeString(this.print_adress);
		dest.writeDouble(this.subtotal);
		dest.writeDouble(this.old_price);
		dest.writeInt(this.is_group);
		dest.writeString(this.remarks);
		dest.writeInt(this.sort_id);
	}
	/**
	 * Field initialisers run first, so unread fields keep their declared defaults (isReturn false,
	 * numbers 0, strings null). The values are then read in exactly the order writeToParcel wrote
	 * them.
	 */
	private BeaFood(Parcel in) {
		this.food_id = in.readString();
		this.comm_id = in.readString();
		this.food_name = in.readString();
		this.foodclass_id = in.readString();
		this.food_price = in.readDouble();
		this.food_des = in.readString();
		this.food_img = in.readString();
		this.food_status = in.readInt();
		this.food_guige = in.readString();
		this.foodother_id = in.readInt();
		this.ip = in.readString();
		this.port = in.readInt();
		this.num = in.readDouble();
		this.class_name = in.readString();
		// Passing GoodsAttrate's class loader lets the parcel locate that class when it recreates
		// the list elements.
		this.goodsAttrateList = in.readArrayList(GoodsAttrate.class.getClassLoader());
		this.identity_code = in.readString();
		this.stock = in.readInt();
		this.isHaveStock = in.readInt();
		this.selectAttrateName = in.readString();
		this.is_discount = in.readInt();
		this.is_label = in.readInt();
		this.is_kprint=in.readInt();
		this.print_adress=in.readString();
		this.subtotal=in.readDouble();
		this.old_price=in.readDouble();
		this.is_group=in.readInt();
		this.remarks=in.readString();
		this.sort_id=in.readInt();
	}
	/**
	 * Android calls createFromParcel to rebuild an item and newArray to size arrays of items. The
	 * field must be public, static and named CREATOR for that lookup to work.
	 */
	public static final Parcelable.Creator<BeaFood> CREATOR = new Parcelable.Creator<BeaFood>() {
		public BeaFood createFromParcel(Parcel source) {
			return new BeaFood(source);
		}

		public BeaFood[] newArray(int size) {
			return new BeaFood[size];
		}
	};
}
