/*
 * Mutable bean for one member bill record sent to a server: the machine, branch and employee, the
 * member's profile, and the money and points the bill moves. It has no logic, so every value is
 * whatever the caller last set through a setter. Unset strings stay null and unset numbers stay 0,
 * except points, which starts as "0".
 */
package melberen.pos.model;

public class MemberAdBillForServer {
    /**
     * Every field in this group is text, including addsale and addpoints, which carry amounts as
     * strings; the class never parses or formats them.
     */
    private String machid, orderno, empno, branchid, addsale, addpoints, worktime, name, birthday, phone, area,
            address, android, cardnumber, lv, paytime, password, saletime;
    /**
     * All three start at 0 until a setter runs; nothing here checks which codes are valid.
     */
    private int billtype, paytype, salecount;//billtype:账单类型，paytype：付款方式
    /**
     * Nothing here links these amounts, so afterbalance is not computed from beforebalance,
     * recharge and sale and must be set by the caller.
     */
    private double recharge, sale, beforebalance, afterbalance;
    /**
     * Starts as "0" rather than null, so a bill built without calling setPoints still carries a
     * zero value.
     */
    private String points = "0"; //积分
    private int sex;//1:男，2：女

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

    public double getRecharge() {
        return recharge;
    }

    public void setRecharge(double recharge) {
        this.recharge = recharge;
    }

    public String getSaletime() {
        return saletime;
    }

    public void setSaletime(String saletime) {
        this.saletime = saletime;
    }

    public int getSalecount() {
        return salecount;
    }

    public void setSalecount(int salecount) {
        this.salecount = salecount;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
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

    public void setBeforebalance(double beforebalance) {
        this.beforebalance = beforebalance;
    }

    public double getAfterbalance() {
        return afterbalance;
    }

    public void setAfterbalance(double afterbalance) {
        this.afterbalance = afterbalance;
    }

    public String getAddpoints() {
        return addpoints;
    }

    public void setAddpoints(String addpoints) {
        this.addpoints = addpoints;
    }

    public String getEmpno() {
        return empno;
    }

    public void setEmpno(String empno) {
        this.empno = empno;
    }

    public String getAddsale() {
        return addsale;
    }

    public void setAddsale(String addsale) {
        this.addsale = addsale;
    }

    public String getWorktime() {
        return worktime;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }

    public int getBilltype() {
        return billtype;
    }

    /**
     * Paytime, worktime and saletime are plain strings, and no date format is enforced on them.
     */
    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public void setBilltype(int billtype) {
        this.billtype = billtype;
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

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getCardnumber() {
        return cardnumber;
    }

    public void setCardnumber(String cardnumber) {
        this.cardnumber = cardnumber;
    }

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    /**
     * Reads the balance field declared further down; Java lets a method use a field declared later
     * in the class.
     */
    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getAndroid() {
        return android;
    }

    public void setAndroid(String android) {
        this.android = android;
    }

    /**
     * Kept apart from beforebalance and afterbalance; no method here derives one from the others.
     */
    private double balance;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
