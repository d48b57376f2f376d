/*
 * Holds the values for one line of an order as plain mutable fields: order identifiers, the item's
 * name, code, quantity, unit price and amount, order-wide totals, packing fee, status and pay
 * type, and the recipient's address and phone. Each field has a matching getter and setter that
 * store and return the value unchanged, and toString joins every field into one bracketed line.
 * Nothing is derived or checked here, so amount, totalnum and orderprice agree with unitnum and
 * unitprice only if whoever fills the object sets them that way.
 */
package melberen.pos.model;

/**
 * Fields are package-private, so classes in melberen.pos.model can read and write them without the
 * accessors. Numeric fields start at 0, so an unset price or count cannot be told apart from a
 * real zero.
 */
public class ElmSales {
    String orderno;										 // 订单号
    String remindid;
    int status;                                          // 异常状态
    /**
     * Kept apart from orderprice; nothing in this class adds it in.
     */
    double boxprice;                                     // 打包费
    String orderIdView;                                  // 第三方订单号
    /**
     * An int code stored and returned as given; this class defines and checks no allowed values.
     */
    int payType;                                         // 支付方式
    String food_name; 								     // 商品名称
    String food_code; 									 // 商品代码
    /**
     * Stored as free text; no date format is parsed or enforced here.
     */
    String paytime;										 // 交易日期
    String branchid;									 // 分支机构号
    String machid;										 // 机器id
    /**
     * Quantities and money are binary doubles, so sums can carry rounding error: 0.1 + 0.2 gives
     * 0.30000000000000004. Round before comparing or displaying them.
     */
    double unitnum;										 // 商品数量
    double unitprice;									 // 商品单价
    double amount;										 // 商品总金额
    double totalnum;							 		 // 总数量
    double orderprice;							         // 总金额
    String deliveryPoiAddress;                           // 配送地址
    String consignee;                                    // 收货者
    String phone;                                        // 收货者电话
    // 商品描述
    String description;

    public int getPayType() {
        return payType;
    }

    /**
     * Setters store the argument without validation, so null strings, negative prices and zero
     * counts are all accepted.
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getOrderIdView() {
        return orderIdView;
    }

    public void setOrderIdView(String orderIdView) {
        this.orderIdView = orderIdView;
    }

    public double getBoxprice() {
        return boxprice;
    }

    public void setBoxprice(double boxprice) {
        this.boxprice = boxprice;
    }

    public String getRemindid() {
        return remindid;
    }

    public void setRemindid(String remindid) {
        this.remindid = remindid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getFood_name() {
        return food_name;
    }

    public void setFood_name(String food_name) {
        this.food_name = food_name;
    }

    public String getFood_code() {
        return food_code;
    }

    public void setFood_code(String food_code) {
        this.food_code = food_code;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public String getBranchid() {
        return branchid;
    }

    public void setBranchid(String branchid) {
        this.branchid = branchid;
    }

    public String getMachid() {
        return machid;
    }

    public void setMachid(String machid) {
        this.machid = machid;
    }

    public double getUnitnum() {
        return unitnum;
    }

    public void setUnitnum(double unitnum) {
        this.unitnum = unitnum;
    }

    public double getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(double unitprice) {
        this.unitprice = unitprice;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getTotalnum() {
        return totalnum;
    }

    public void setTotalnum(double totalnum) {
        this.totalnum = totalnum;
    }

    public double getOrderprice() {
        return orderprice;
    }

    public void setOrderprice(double orderprice) {
        this.orderprice = orderprice;
    }

    public String getDeliveryPoiAddress() {
        return deliveryPoiAddress;
    }

    public void setDeliveryPoiAddress(String deliveryPoiAddress) {
        this.deliveryPoiAddress = deliveryPoiAddress;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Lists the fields in a different order from their declaration and prints unset strings as
     * null. It also includes consignee, phone and delivery address, so any log of it carries those
     * personal details.
     */
    @Override
    public String toString() {
        return "ElmSales [orderno=" + orderno + ", orderIdView=" + orderIdView + ", food_name=" + food_name + ", food_code=" + food_code
                + ", paytime=" + paytime + ", branchid=" + branchid + ", machid=" + machid + ", unitnum=" + unitnum + ", unitprice=" + unitprice
                + ", amount=" + amount + ", totalnum=" + totalnum + ", orderprice=" + orderprice + ", boxprice=" + boxprice
                + ", status=" + status + ", payType=" + payType + ", remindid=" + remindid + ", deliveryPoiAddress=" + deliveryPoiAddress
                + ", consignee=" + consignee + ", phone=" + phone + ", description=" + description + "]";
    }
}
