/*
 * Holds one account transaction: card and member, order number, pay method and bill type, amount,
 * balances before and after, points added, and several timestamps. The JSON constructor fills the
 * record from a JSONObject, turning the three date strings into long values with one fixed pattern
 * and the money strings into doubles. The no-argument constructor plus setters build a record by
 * hand instead. The constants name the bill types and two separate numberings of pay methods.
 */
package melberen.pos.model;

import org.json.JSONObject;

import melberen.pos.utils.AppTool;
import melberen.pos.utils.MyUtil;

public class BillDetail {
	/**
	 * Values for billtype; the field's own default of 3 matches none of them.
	 */
	public static final int TYPE_SHOP=0;
	public static final int TYPE_RECHARGE=1;
	public static final int TYPE_REFUND=2;
	/**
	 * Two pay-method numberings: this set and the _FORE set below give the same names different
	 * numbers (cash is 3 here and 0 there, member is 4 versus 3). A paytype value therefore only
	 * makes sense against the set it was produced with.
	 */
	public static final int PAYTYPE_WX=0;
	public static final int PAYTYPE_ZFB=1;
	public static final int PAYTYPE_CASH=3;
	public static final int PAYTYPE_CARD=5;
	public static final int PAYTYPE_MEMBER=4;
	public static final int PAYTYPE_WX_FORE=1;
	public static final int PAYTYPE_ZFB_FORE=2;
	public static final int PAYTYPE_CASH_FORE=0;
	public static final int PAYTYPE_CARD_FORE=4;
	public static final int PAYTYPE_MEMBER_FORE=3;
	private String cardnumber;
	private long paytime;
	private int paytype;// 支付方式
	/**
	 * The default of 3 holds only for the no-argument constructor. The JSON constructor overwrites
	 * it with optInt, which yields 0 when the key is missing or not a number.
	 */
	private int billtype=3;//交易类型 消费=0,充值=1
	private String orderno;
	private double sale;
	private double beforebalance;
	private double afterbalance;
	private double addpoints;
	private String addtime;
	private long addtimeLong;
	private String empno;
	private long workTime;
	private String memberID; 
	private String machid;//机器号
	private String branchid;//商家id
	/**
	 * The JSON constructor sets neither balance nor recharge; only their setters fill them.
	 */
	private double balance, recharge;
	private String lv;
	public BillDetail() {
		super();
	}

	/**
	 * Every read uses the opt methods, so a missing key gives an empty string or 0 instead of
	 * throwing. If a step does throw, the catch block prints the trace and keeps the object, and
	 * every field after the failing step stays at its default. A null jo fails at the first read,
	 * which leaves all fields at their defaults, with billtype still 3.
	 */
	public BillDetail(JSONObject jo)
	{
		super();
		try {
			this.cardnumber = jo.optString("cardnumber");
			this.machid = jo.optString("machid");
			this.branchid = jo.optString("branchid");
			// paytime, workTime and addtimeLong are all parsed with the same pattern, so a string
			// in any other layout will not match it.
			this.paytime = AppTool.string2LongTime(
					"yyyy-MM-dd HH:mm:ss", jo.optString("paytime"));
			this.addtime = jo.optString("addtime");
			this.orderno = jo.optString("orderno");
			this.paytype = jo.optInt("paytype");
			// Missing money keys fall back to the string "0", so the converter always receives a
			// string rather than an empty value.
			this.sale = MyUtil.stringToDouble(jo.optString("sale","0"));
			// beforebalance is read from the "balance" key, not from a "beforebalance" key, while
			// afterbalance is read from a key of its own name.
			this.beforebalance = MyUtil.stringToDouble(jo.optString("balance","0"));
			this.afterbalance = MyUtil.stringToDouble(jo.optString("afterbalance","0"));
			this.addpoints = MyUtil.stringToDouble(jo.optString("addpoints","0"));
			this.empno = jo.optString("empno");
			this.workTime = AppTool.string2LongTime(
					"yyyy-MM-dd HH:mm:ss", jo.optString("worktime"));
			this.billtype = jo.optInt("billtype");
			this.memberID = jo.optString("memberID");
			// Parsed from the addtime value assigned above, so this step must stay after that
			// assignment. addtime keeps the raw string and addtimeLong holds the parsed value.
			this.addtimeLong = AppTool.string2LongTime(
					"yyyy-MM-dd HH:mm:ss", this.addtime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public double getRecharge() {
		return recharge;
	}

	public void setRecharge(double recharge) {
		this.recharge = recharge;
	}

	public String getLv() {
		return lv;
	}

	public void setLv(String lv) {
		this.lv = lv;
	}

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
	public String getAddsale()
	{
		return null;
	}
}
