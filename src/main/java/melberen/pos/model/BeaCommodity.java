/*
 * Describes one cart line: product identity, pricing, stock, device location and the running money
 * figures for that line. Two setters also compute derived values. setNum rebuilds the discount
 * total from price and discount_rate. setSubtotal looks up the tax category for tax_label through
 * VatAgent and fills taxPrice, the tax label, its rate text and subtotalAndTax. Because of this,
 * price, discount_rate, tax_label and is_tax_inclusive must be set before those two setters run.
 * Otherwise the derived values are computed from zeros or from the wrong category.
 */
package melberen.pos.model;

import java.io.Serializable;

import melberen.pos.sdk.esd.VatAgent;
import melberen.pos.sdk.esd.vo.TaxCategoryBean;
import melberen.pos.utils.MyUtil;

/**    
* 类描述：加入购物车数据
 */
public class BeaCommodity implements Serializable {
	private String comid;// 商品代号
	private String classid;// 分类代号
	private String machid;// 终端代号
	private String branchid;// 机店代号
	private String barcode;// 条形码
	/**
	 * setNum's discount calculation reads this field. old_price is stored separately, and nothing
	 * here keeps the two in step.
	 */
	private double price;// 商品原价
	//特殊自选商品
	private double cust_price;//自选商品自定义售价

	private double old_price;// 商品原价
	private String scale;// 称量标记(有计量时的单位 KG L)
	private String order_num;// 商品代码
	private String comname;// 商品名称
	private String commid;//商品货道位置
	private int managemode;// 管理模式
	private String img;// 商品图片
	private int status;// 商品在此售货机上的状态
	private int seaid;// 商品货道编号（区域设置）
	private String guige;// 商品规格
	private String class_name;// 类名
	private String class_android;//类别
	private int netSynType;//网络同步状态
	private String identity_code;//商品订单号
	private int qgp;
	private boolean isReturn = false;// 是否退款
	private String imgLocal;// 商品本地图片

	/**
	 * Written only through setStock, which also copies the value into qty. After that, qty can
	 * diverge through setQty while stock keeps the original.
	 */
	private double stock;// 最大库存
	// 商品数量
	public double num;
	
	boolean isSelsect;//是否选中商品信息
	// 商品交易总计、小计
	private double subtotal;
	private double subtotalAndTax;
	private double discountTotal;
	/**
	 * Treated as a fraction of the price: discountTotal is price × discount_rate × num.
	 */
	private double discount_rate;//折扣
	/**
	 * Holds a tax code going into setSubtotal, which then overwrites it with the label of the
	 * category VatAgent returns.
	 */
	private String tax_label;
	private int is_discount;
	/**
	 * Text form of the category's tax rate, written by setSubtotal.
	 */
	private String tax_label_value;
	/**
	 * 是否含税
	 */
	private int is_tax_inclusive;
	/**
	 * Tax portion of the subtotal, computed in setSubtotal and never recalculated when num or
	 * price changes.
	 */
	private double taxPrice;
	// 商品库存
	private double qty;
	// 商品是否有足够库存
	private int isHaveStock;
	boolean isDisplayStock;
	// 记录数量
	private double beforeNum;

	private String ip;// ip地址
	private int port;// 端口号
	//称量商品对应秤的货道
	private int cft;//货道
	//临期商品临期天数
	private int days;//临期天数
	private double qty_min;
	private double qty_max;
	private String productiondate;//生产日期
	//供应商信息
	private String supinfo;
	private String remark;//备注

	public BeaCommodity() {
		super();
	}

	/**
	 * Fills identity, price, display and network fields only. Quantity, discount, tax and stock
	 * fields stay at 0, false or null until their setters run.
	 */
	public BeaCommodity(String comid, String classid, String machid, String comname, String commid,
			double price, String img, int status, int seaid, String guige,int port,String ip,String class_name,String class_android) {
		super();
		this.comid = comid;
		this.classid = classid;
		this.machid = machid;
		this.comname = comname;
		this.commid = commid;
		this.price = price;
		this.img = img;
		this.status = status;
		this.seaid = seaid;
		this.guige = guige;
		this.port = port;
		this.ip = ip;
		this.class_name = class_name;
		this.class_android=class_android;
	}

	public double getSubtotalAndTax() {
		return subtotalAndTax;
	}

	public void setSubtotalAndTax(double subtotalAndTax) {
		this.subtotalAndTax = subtotalAndTax;
	}

	public double getTaxPrice() {
		return taxPrice;
	}

	public void setTaxPrice(double v_taxPrice) {
		this.taxPrice = v_taxPrice;
	}

	public double getDiscountTotal() {
		return discountTotal;
	}

	public void setDiscountTotal(double v_discountTotal) {
		this.discountTotal = v_discountTotal;
	}

	public double getDiscount_rate() {
		return discount_rate;
	}

	public void setDiscount_rate(double v_discount_rate) {
		this.discount_rate = v_discount_rate;
	}

	public String getTax_label_value() {
		return tax_label_value;
	}

	public void setTax_label_value(String v_tax_label_value) {
		this.tax_label_value = v_tax_label_value;
	}

	public int getIs_tax_inclusive() {
		return is_tax_inclusive;
	}

	public void setIs_tax_inclusive(int v_is_tax_inclusive) {
		this.is_tax_inclusive = v_is_tax_inclusive;
	}
	public String getClass_android() {
		return class_android;
	}

	public void setClass_android(String class_android) {
		this.class_android = class_android;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public double getOld_price() {
		return old_price;
	}

	public void setOld_price(double old_price) {
		this.old_price = old_price;
	}
	
	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public int getManagemode() {
		return managemode;
	}

	public void setManagemode(int managemode) {
		this.managemode = managemode;
	}

	public String getBranchid() {
		return branchid;
	}

	public void setBranchid(String branchid) {
		this.branchid = branchid;
	}

	public String getComid() {
		return comid;
	}

	public void setComid(String comid) {
		this.comid = comid;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getMachid() {
		return machid;
	}

	public void setMachid(String machid) {
		this.machid = machid;
	}

	public String getComname() {
		return comname;
	}

	public void setComname(String comname) {
		this.comname = comname;
	}

	public String getCommid() {
		return commid;
	}

	public void setCommid(String commid) {
		this.commid = commid;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSeaid() {
		return seaid;
	}

	public void setSeaid(int seaid) {
		this.seaid = seaid;
	}

	public String getGuige() {
		return guige;
	}

	public void setGuige(String guige) {
		this.guige = guige;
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

	public double getNum() {
		return num;
	}

	/**
	 * Recomputes discountTotal on every call, using the current price and discount_rate. For
	 * example, price 10, rate 0.1 and num 3 give about 3 after MyUtil's formatting and parsing.
	 * Changing price or discount_rate later does not update discountTotal until setNum is called
	 * again.
	 */
	public void setNum(double num) {
		this.num = num;
		// The product is turned into a price-formatted string and parsed back to a double, so the
		// stored value carries MyUtil's rounding rather than raw floating-point digits.
		discountTotal =MyUtil.stringToDouble((MyUtil.priceFormat(price*discount_rate*num)));
	}

	public boolean isSelsect() {
		return isSelsect;
	}

	public void setSelsect(boolean isSelsect) {
		this.isSelsect = isSelsect;
	}

	public boolean isDisplayStock() {
		return isDisplayStock;
	}

	public void setDisplayStock(boolean isDisplayStock) {
		this.isDisplayStock = isDisplayStock;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public int getNetSynType() {
		return netSynType;
	}

	public void setNetSynType(int netSynType) {
		this.netSynType = netSynType;
	}

	public String getIdentity_code() {
		return identity_code;
	}

	public void setIdentity_code(String identity_code) {
		this.identity_code = identity_code;
	}

	public boolean isReturn() {
		return isReturn;
	}

	public void setReturn(boolean isReturn) {
		this.isReturn = isReturn;
	}

	public String getImgLocal() {
		return imgLocal;
	}

	public void setImgLocal(String imgLocal) {
		this.imgLocal = imgLocal;
	}

	public double getStock() {
		return stock;
	}

	/**
	 * Keeps qty equal to stock at the moment stock is assigned.
	 */
	public void setStock(double v_stock) {
		this.stock = v_stock;
		qty=v_stock;

	}

	public double getQty() {
		return qty;
	}

	public void setQty(double v_qty) {
		this.qty = v_qty;
	}


	public double getSubtotal() {
		return subtotal;
	}
	
	/**
	 * Stores the line subtotal, then derives tax from the category found for tax_label. When
	 * is_tax_inclusive is 0, tax is added on top: subtotal 100 at rate 0.1 gives taxPrice 10 and
	 * subtotalAndTax 110. Otherwise the tax is extracted from inside the subtotal: 100 / 1.1 × 0.1
	 * gives about 9.09, and subtotalAndTax stays 100. Each result passes through priceFormat, then
	 * laoFormat, then stringToDouble.
	 */
	public void setSubtotal(double v_subtotal) {
		this.subtotal = v_subtotal;
		// The lookup uses the current tax_label, and the next line replaces that label with the
		// category's own label, so a second call looks up by that replaced label.
		TaxCategoryBean taxCategoryBean = VatAgent.getTaxItemByCode(this.tax_label);
		tax_label = taxCategoryBean.getTaxLabel();
		tax_label_value =""+taxCategoryBean.getTaxRate() ;
		double txval = taxCategoryBean.getTaxRate();
		// 判断含税还是不含税 如果0的话为不含税 1为含税
		if (this.is_tax_inclusive==0){
			// 不含税
			this.taxPrice = MyUtil.stringToDouble((MyUtil.laoFormat(MyUtil.priceFormat(v_subtotal * txval))));
			// Depends on taxPrice assigned just above, so those two assignments must stay in this
			// order.
			this.subtotalAndTax = MyUtil.stringToDouble((MyUtil.laoFormat(MyUtil.priceFormat(v_subtotal +taxPrice))));
		}else{
			//含税
			this.taxPrice = MyUtil.stringToDouble((MyUtil.laoFormat(MyUtil.priceFormat(v_subtotal/ (1 + txval) * txval))));
			// In the inclusive case the total is the subtotal itself, only reformatted.
			this.subtotalAndTax =MyUtil.stringToDouble( ( MyUtil.laoFormat( MyUtil.priceFormat(v_subtotal))));
		}
	}

	public int getIsHaveStock() {
		return isHaveStock;
	}

	public void setIsHaveStock(int isHaveStock) {
		this.isHaveStock = isHaveStock;
	}

	public int getIs_discount() {
		return is_discount;
	}

	public void setIs_discount(int is_discount) {
		this.is_discount = is_discount;
	}

	public double getBeforeNum() {
		return beforeNum;
	}

	public void setBeforeNum(double beforeNum) {
		this.beforeNum = beforeNum;
	}

	public int getQgp() {
		return qgp;
	}

	public void setQgp(int qgp) {
		this.qgp = qgp;
	}

	public double getCust_price() {
		return cust_price;
	}

	public void setCust_price(double cust_price) {
		this.cust_price = cust_price;
	}

	public double getQty_min() {
		return qty_min;
	}

	public void setQty_min(double qty_min) {
		this.qty_min = qty_min;
	}

	public double getQty_max() {
		return qty_max;
	}

	public void setQty_max(double qty_max) {
		this.qty_max = qty_max;
	}

	public int getCft() {
		return cft;
	}

	public void setCft(int cft) {
		this.cft = cft;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public String getProductiondate() {
		return productiondate;
	}

	public void setProductiondate(String productiondate) {
		this.productiondate = productiondate;
	}

	public String getSupinfo() {
		// A null or empty value comes back as "[]", so callers always receive an empty list text
		// rather than null.
		if (null==supinfo||supinfo.length()==0){
			return "[]";
		}
		return supinfo;
	}

	public void setSupinfo(String supinfo) {
		this.supinfo = supinfo;
	}

	public String getTax_label() {
		return tax_label;
	}

	public void setTax_label(String tax_label) {
		this.tax_label = tax_label;
	}
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	@Override
	public String toString() {
		// Prints a subset of the fields. Custom price, tax, discount, expiry and supplier values
		// are left out, so logs from this method do not show them.
		return "BeaCommodity [comid=" + comid + ", classid=" + classid + ", machid=" + machid + ", branchid=" + branchid
				+ ", barcode=" + barcode + ", scale=" + scale + ", managemode=" + managemode + ", comname=" + comname
				+ ", commid=" + commid + ", price=" + price + ", img=" + img + ", status=" + status + ", seaid=" + seaid
				+ ", guige=" + guige + ", ip=" + ip + ", port=" + port + ", num=" + num + ", isSelsect=" + isSelsect
				+ ", isDisplayStock=" + isDisplayStock + ", class_name=" + class_name + ", netSynType=" + netSynType
				+ ", identity_code=" + identity_code + ", isReturn=" + isReturn + ", imgLocal=" + imgLocal + ", stock="
				+ stock + ", subtotal=" + subtotal + ", isHaveStock=" + isHaveStock + ", is_discount=" + is_discount
				+ ", beforeNum=" + beforeNum + "]";
	}

}
