/*
 * Member record built empty, from a name and phone, or from a server-style JSON object, and
 * otherwise changed through plain setters. The JSON constructor holds the only logic: it reads
 * each key with a fallback, turns date strings into long timestamps through AppTool and numeric
 * strings into doubles through MyUtil, so a partial object still yields an instance.
 */
package melberen.pos.model;

import java.io.Serializable;

import org.json.JSONObject;

import melberen.pos.utils.AppTool;
import melberen.pos.utils.MyUtil;

public class MemberInfo implements Serializable {

    /**
     * Codes for the sex field; SEX_NON, 0, is also what the field holds when unset or when the
     * JSON has no "sex".
     */
    public static final int SEX_NON = 0;
    public static final int SEX_MAN = 1;
    public static final int SEX_WMAN = 2;

    private String name,// 名称
            phone,//手机号码
            branchid, machid, area, address, shopname
            , lv, cardnumber;
    private int sex //1:男，2：女
            ;
    /**
     * Defaults to 1, and the JSON constructor keeps that same default when "actiontype" is absent.
     */
    private int actiontype = 1;

    public int getActiontype() {
        return actiontype;
    }

    public double getSale() {
        return sale;
    }

    public void setSale(double sale) {
        this.sale = sale;
    }

    public double getAddsale() {
        return addsale;
    }

    public void setAddsale(double addsale) {
        this.addsale = addsale;
    }

    private double sale, addsale;

    public int getSalecount() {
        return salecount;
    }

    public void setSalecount(int salecount) {
        this.salecount = salecount;
    }

    public void setActiontype(int actiontype) {
        this.actiontype = actiontype;
    }

    private int salecount;
    private double points, balance, totalSpending;//积分,余额,累计消费
    /**
     * Hold whatever AppTool.string2LongTime returns; birthday is parsed from a date alone,
     * joninTime and saletime from a date and time.
     */
    private long birthday, joninTime, saletime;//生日（时间戳）,加入时间（时间戳）

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    private String password;

    public long getJoninTime() {
        return joninTime;
    }

    public void setJoninTime(long joninTime) {
        this.joninTime = joninTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Starts at 0, matching the JSON constructor's fallback for "status".
     */
    private int status = 0;

    public long getSaletime() {
        return saletime;
    }

    public void setSaletime(long saletime) {
        this.saletime = saletime;
    }

    public double getTotalSpending() {
        return totalSpending;
    }

    public void setTotalSpending(double totalSpending) {
        this.totalSpending = totalSpending;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public double getPoints() {
        return points;
    }

    public void setPoints(double points) {
        this.points = points;
    }

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public String getCardnumber() {
        return cardnumber;
    }

    public void setCardnumber(String cardnumber) {
        this.cardnumber = cardnumber;
    }

    public double getBalance() {
        return balance;
    }

    public double getRecharge() {
        return recharge;
    }

    public void setRecharge(double recharge) {
        this.recharge = recharge;
    }

    private double recharge;

    public void setBalance(double balance) {
        this.balance = balance;
    }

    /**
     * Most keys match field names, but "total" fills totalSpending and "addtime" fills joninTime.
     * Keys read with optString and no fallback, such as address, shopname, cardnumber and
     * password, give an empty string when absent, not null.
     */
    public MemberInfo(JSONObject json) {
        this.name = json.optString("name", "");
        this.sex = json.optInt("sex", 0);
        // Birthday uses a date-only pattern, while saletime and addtime below use date plus time.
        this.birthday = AppTool.string2LongTime("yyyy-MM-dd", json.optString("birthday"));
        this.phone = json.optString("phone", "");
        this.branchid = json.optString("branchid", "");
        this.machid = json.optString("machid", "");
        this.area = json.optString("area", "");
        this.address = json.optString("address");
        this.shopname = json.optString("shopname");
        // For points, balance and recharge the "0" fallback covers only a missing key; a key
        // present with an empty value passes "" to stringToDouble.
        this.points = MyUtil.stringToDouble(json.optString("points", "0"));
        this.lv = json.optString("lv", "");
        this.cardnumber = json.optString("cardnumber");
        this.balance = MyUtil.stringToDouble(json.optString("balance", "0"));
        this.saletime = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", json.optString("saletime"));
        this.salecount = json.optInt("salecount", 0);
        // Here and for sale and addsale a blank string is swapped for "0" before parsing, so a
        // missing key and an empty value both give 0.0.
        this.totalSpending = MyUtil.stringToDouble(json.optString("total", "0").length() == 0 ? "0" : json.optString("total", "0"));
        this.joninTime = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", json.optString("addtime"));
        this.status = json.optInt("status", 0);
        this.actiontype = json.optInt("actiontype", 1);
        this.recharge = MyUtil.stringToDouble(json.optString("recharge", "0"));
        this.password = json.optString("password");
        this.sale = MyUtil.stringToDouble(json.optString("sale").length() == 0 ? "0" : json.optString("sale"));
        this.addsale = MyUtil.stringToDouble(json.optString("addsale", "0").length() == 0 ? "0" : json.optString("addsale", "0"));
    }

    /**
     * Leaves every field at its declared default: strings null, actiontype 1, other numbers 0.
     */
    public MemberInfo() {
    }

    /**
     * Sets only name and phone; the rest keep their defaults, so status is 0 and actiontype is 1.
     */
    public MemberInfo(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}
