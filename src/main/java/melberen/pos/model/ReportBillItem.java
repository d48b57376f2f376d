/*
 * Row of a bill report with price, time and pay fields. getPayModeStr turns the numeric payMode
 * into a localized label from the string resources of the static
 * MyApplication.mApplicationContext, which therefore has to be set before that getter runs.
 */
package melberen.pos.model;

import melberen.pos.R;
import melberen.pos.app.MyApplication;

public class ReportBillItem {
    private String timeMm;
    private long transacTimeID;
    private String allName;
    private double orderPrice;
    private String time;
    /**
     * Because the default is 0, a new item with no payMode set reads as the cash label.
     */
    private int payMode = 0;//（ int 类型，0：现金，1：微信，2：支付宝，3：会员，4：其他）
    private String payModeStr;//显示支付这个单的具体支付的方式

    /**
     * Covers 0 to 4, stores the chosen label in payModeStr and returns it; for example, payMode 2
     * gives the alipay string. For any other value no case matches, so the call returns whatever
     * setPayModeStr last stored, or null.
     */
    public String getPayModeStr() {
        switch (payMode){
            case 0:
                payModeStr = MyApplication.mApplicationContext.getString(R.string.cash);
                break;
            case 1:
                payModeStr = MyApplication.mApplicationContext.getString(R.string.wechat);
                break;
            case 2:
                payModeStr = MyApplication.mApplicationContext.getString(R.string.alipay);
                break;
            case 3:
                payModeStr = MyApplication.mApplicationContext.getString(R.string.setting_member);
                break;
            case 4:
                payModeStr = MyApplication.mApplicationContext.getString(R.string.billdetail_other);
                break;

        }

        return payModeStr;
    }

    /**
     * A value stored here survives only while payMode is outside 0 to 4, because the next
     * getPayModeStr overwrites it otherwise.
     */
    public void setPayModeStr(String payModeStr) {
        this.payModeStr = payModeStr;
    }

    public int getPayMode() {
        return payMode;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public String getTimeMm() {
        return timeMm;
    }

    public void setTimeMm(String timeMm) {
        this.timeMm = timeMm;
    }

    public long getTransacTimeID() {
        return transacTimeID;
    }

    public void setTransacTimeID(long transacTimeID) {
        this.transacTimeID = transacTimeID;
    }

    public String getAllName() {
        return allName;
    }

    public void setAllName(String allName) {
        this.allName = allName;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Double getRateCharge() {
        return rateCharge;
    }

    public void setRateCharge(Double rateCharge) {
        this.rateCharge = rateCharge;
    }

    public Double getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(Double serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public Double getRound() {
        return round;
    }

    public void setRound(Double round) {
        this.round = round;
    }

    /**
     * These are boxed Doubles and stay null until set, unlike orderPrice, which defaults to 0.0.
     * Unboxing an unset one into a double throws NullPointerException.
     */
    private Double rateCharge;
    private Double serviceCharge;
    private Double round;
}
