/*
 * Records one locally captured payment: the till id, the payment and transaction references, the
 * time, the amount, the payment method and a remark. The fields are filled either all at once
 * through the seven-argument constructor or one by one through setters.
 */
package melberen.pos.model;

/**    
 * 结算单(本地收银数据)
 */

public class BeaBill{
	private String posid;//收银机识别码

	private String payno;//预约付费交易识别码

	private String transaction_id;//交易流水号

	private String paytime;//付费时间

	/**
	 * Amount kept as a binary double, so totals built from many bills can pick up small rounding
	 * residue.
	 */
	private double paymoney;//付费额度

	private String paymode;// 	支付方式

	private String remark;//备注
	
	
	@Override
	public String toString() {
		// The label printed before the field list differs from this class name, so log searches
		// must use that printed label.
		return "BeaLandType [posid=" + posid + ", payno=" + payno + ", transaction_id=" + transaction_id + ", paytime="
				+ paytime + ", paymoney=" + paymoney + ", paymode=" + paymode + ", remark=" + remark + "]";
	}

	/**
	 * Arguments follow field order: posid, payno, transaction_id, paytime, paymoney, paymode,
	 * remark.
	 */
	public BeaBill(String posid, String payno, String transaction_id, String paytime, double paymoney, String paymode,
			String remark) {
		super();
		this.posid = posid;
		this.payno = payno;
		this.transaction_id = transaction_id;
		this.paytime = paytime;
		this.paymoney = paymoney;
		this.paymode = paymode;
		this.remark = remark;
	}

	public BeaBill() {
	}

	/**
	 * Accessor names keep the field's lowercase spelling after get and set, so callers and any
	 * reflective mapper must use exactly these names.
	 */
	public String getposid() {
		return posid;
	}

	public void setposid(String posid) {
		this.posid = posid;
	}

	public String getpayno() {
		return payno;
	}

	public void setpayno(String payno) {
		this.payno = payno;
	}

	public String gettransaction_id() {
		return transaction_id;
	}

	public void settransaction_id(String transaction_id) {
		this.transaction_id = transaction_id;
	}

	public String getpaytime() {
		return paytime;
	}

	public void setpaytime(String paytime) {
		this.paytime = paytime;
	}

	public double getpaymoney() {
		return paymoney;
	}

	public void setpaymoney(double paymoney) {
		this.paymoney = paymoney;
	}

	public String getpaymode() {
		return paymode;
	}

	public void setpaymode(String paymode) {
		this.paymode = paymode;
	}

	public String getremark() {
		return remark;
	}

	public void setremark(String remark) {
		this.remark = remark;
	}
	
    
}
