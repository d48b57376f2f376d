/*
 * Holds one retail bill record (member card, payment, balances, points and the shift it fell in),
 * filled either field by field through the setters or in one pass from a server JSON object. The
 * JSON constructor reads each key with org.json opt* defaults. It turns time strings in the
 * pattern yyyy-MM-dd HH:mm:ss into long values through AppTool.string2LongTime, and amount strings
 * into doubles through MyUtil.stringToDouble. The order time is kept twice, as the raw addtime
 * string and as the parsed addtimeLong.
 */
package melberen.pos.model;

import android.util.Log;

import org.json.JSONObject;

import melberen.pos.utils.AppTool;
import melberen.pos.utils.MyUtil;

/**
 * 消费明细
 */

public class BillDetail_Retail {

    /**
     * Payment codes for paytype. There is no constant for 2, and the class never checks paytype
     * against this set.
     */
    public static final int PAYTYPE_WX = 0;
    public static final int PAYTYPE_ZFB = 1;
    public static final int PAYTYPE_CASH = 3;
    public static final int PAYTYPE_MEMBER = 4;

    /**
     * Codes for billtype by purpose; the field's own initial value of 3 matches none of them.
     */
    public static final int TYPE_SHOP = 0;//消费
    public static final int TYPE_RECHARGE = 1;//充值
    public static final int TYPE_REFUND = 2;//退款

    public String getAddsale() {
        return null;
    }



    /**
     * Leaves every field at its default, with billtype at 3, for callers that fill the record
     * through setters.
     */
    public BillDetail_Retail() {}

    /**
     * The steps run in order inside one try, so a failure at any step leaves every later field at
     * its default while earlier ones stay set.
     */
    public BillDetail_Retail(JSONObject object) {
        try {
            cardnumber = object.optString("cardnumber");
            machid = object.optString("machid");
            branchid = object.optString("branchid");
            paytime = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", object.optString("paytime"));
            addtime = object.optString("addtime");
            orderno = object.optString("orderno");
            // optInt returns 0 for a missing or non-numeric key, and 0 equals PAYTYPE_WX, so a
            // bill without paytype reads as that code.
            paytype = object.optInt("paytype");
            // The "0" fallback applies only when the key is absent; a present but empty or
            // non-numeric value is passed to stringToDouble as it is.
            sale = MyUtil.stringToDouble(object.optString("sale", "0"));
            beforebalance = MyUtil.stringToDouble(object.optString("beforebalance", "0"));
            afterbalance = MyUtil.stringToDouble(object.optString("afterbalance", "0"));
            addpoints = MyUtil.stringToDouble(object.optString("addpoints", "0"));
            empno = object.optString("empno");
            // The JSON key is lowercase worktime, unlike the field name.
            workTime = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", object.optString("worktime"));
            Log.d("devlog","==="+ workTime);
            // Reaching this line replaces the initial 3. A missing billtype becomes 0, the same as
            // TYPE_SHOP.
            billtype = object.optInt("billtype");
            memberID = object.optString("memberID");
            // Parsed from the addtime string read above rather than from the JSON again, so both
            // forms come from the same value.
            addtimeLong = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", addtime);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("devlog", "BillDetail=" + e.getMessage());
        }

    }


    /**
     * balance, recharge and lv are set only through their setters; the JSON constructor leaves
     * them at 0, 0 and null.
     */
    private double balance;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    private double recharge;

    public double getRecharge() {
        return recharge;
    }

    public void setRecharge(double recharge) {
        this.recharge = recharge;
    }

    private String lv;

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    /**
     * 会员ID
     */
    private String memberID;
    /**
     * 机器ID
     */
    private String machid;
    /**
     * 分店ID
     */
    private String branchid;
    /**
     * 下单时间
     */
    private long addtimeLong;
    /**
     * 订单号
     */
    private String orderno;
    /**
     * 账单类型，按用途：消费、充值、退款
     */
    private int billtype = 3;

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public String getMachid() {
        return machid;
    }

    public void setMachid(String machid) {
        this.machid = machid;
    }

    public String getBranchid() {
        return branchid;
    }

    public void setBranchid(String branchid) {
        this.branchid = branchid;
    }

    public long getAddtimeLong() {
        return addtimeLong;
    }

    public void setAddtimeLong(long addtimeLong) {
        this.addtimeLong = addtimeLong;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public int getBilltype() {
        return billtype;
    }

    public void setBilltype(int billtype) {
        this.billtype = billtype;
    }

    /**
     * 登陆者的用户编号
     */
    private String empno;
    /**
     * 上班时间
     */
    private long workTime;

    public String getEmpno() {
        return empno;
    }

    public void setEmpno(String empno) {
        this.empno = empno;
    }

    public long getWorkTime() {
        return workTime;
    }

    public void setWorkTime(long workTime) {
        this.workTime = workTime;
    }

    /**
     * 会员卡号
     */
    private String cardnumber;
    /**
     * 交易时间
     */
    private long paytime;
    /**
     * 支付方式
     */
    private int paytype;
    /**
     * 消费金额
     */
    private double sale;
    /**
     * 消费前余额
     */
    private double beforebalance;
    /**
     * 消费后余额
     */
    private double afterbalance;
    /**
     * 积分
     */
    private double addpoints;
    /**
     * 下单时间
     */
    private String addtime;

    public String getCardnumber() {
        return cardnumber;
    }

    public void setCardnumber(String cardnumber) {
        this.cardnumber = cardnumber;
    }

    public long getPaytime() {
        return paytime;
    }

    public void setPaytime(long paytime) {
        this.paytime = paytime;
    }

    public int getPaytype() {
        return paytype;
    }

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public double getSale() {
        return sale;
    }

    public void setSale(double sale) {
        this.sale = sale;
    }

    public double getBeforebalance() {
        return beforebalance;
    }

    public double getAfterbalance() {
        return afterbalance;
    }

    public void setAfterbalance(double afterbalance) {
        this.afterbalance = afterbalance;
    }

    public void setBeforebalance(double beforebalance) {
        this.beforebalance = beforebalance;
    }

    public double getAddpoints() {
        return addpoints;
    }

    public void setAddpoints(double addpoints) {
        this.addpoints = addpoints;
    }


    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

}
