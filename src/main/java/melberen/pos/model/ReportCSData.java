/*
 * Shift summary: overall transaction totals, an amount and count pair per payment channel, reserve
 * and receivable cash figures, work start and end times, and staff, branch and terminal
 * identifiers. It only stores values. No method adds the channel pairs together or checks them
 * against totalNum and totalPrice, so callers must keep all of these consistent.
 */
package melberen.pos.model;

public class ReportCSData {
    /**
     * num and totalNum are two independent fields. A caller that sets only one sees the other
     * still at 0, so readers should use whichever field the writer filled.
     */
    private int num;//总交易数量

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getCashPrice() {
        return cashPrice;
    }

    public void setCashPrice(double cashPrice) {
        this.cashPrice = cashPrice;
    }

    public int getCashNum() {
        return cashNum;
    }

    public void setCashNum(int cashNum) {
        this.cashNum = cashNum;
    }

    public double getWechatPrice() {
        return wechatPrice;
    }

    public void setWechatPrice(double wechatPrice) {
        this.wechatPrice = wechatPrice;
    }

    public int getWechatNum() {
        return wechatNum;
    }

    public void setWechatNum(int wechatNum) {
        this.wechatNum = wechatNum;
    }

    public double getAliPrice() {
        return aliPrice;
    }

    public void setAliPrice(double aliPrice) {
        this.aliPrice = aliPrice;
    }

    public int getAliNum() {
        return aliNum;
    }

    public void setAliNum(int aliNum) {
        this.aliNum = aliNum;
    }

    /**
     * Each channel pairs a double amount with an int count, both zero until set, so an unused
     * channel reads as 0.0 and 0. All amounts are binary doubles, so repeated sums can drift; for
     * example, 0.1 + 0.2 gives 0.30000000000000004. Round the result before display or comparison.
     */
    private double cashPrice;//现金总金额
    private int cashNum;//现金付款数量

    public double getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(double memberPrice) {
        this.memberPrice = memberPrice;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    private double wechatPrice;//微信总金额
    private int wechatNum;//微信付款数量

    private double aliPrice;//支付宝总金额
    private int aliNum;//支付宝付款数量

    private double memberPrice;//会员总金额
    private int memberNum;//会员付款数量

    /**
     * These three cash figures are stored as given. Nothing here derives receivableGold from the
     * reserve amounts or from the sales totals.
     */
    private double reserveGolding;                   //备用金
    private double reserveGoldout;                   //出勤金
    private double receivableGold;                   //上班应收金

    /**
     * Both times are primitive longs defaulting to 0. Nothing checks that workOutTime is not
     * before workTime, so a shift still in progress can show an end of 0.
     */
    private long workTime;                 //上班时间
    private long workOutTime;              //下班时间


    private int totalNum;              //总交易数量
    private double totalPrice;             //总交易金额

    private String mid;//员工id
    private String user;//员工名字
    private String branchid;//商家ID
    private String machid;//终端机号
    public long getWorkTime() {
        return workTime;
    }

    public void setWorkTime(long workTime) {
        this.workTime = workTime;
    }

    public long getWorkOutTime() {
        return workOutTime;
    }

    public void setWorkOutTime(long workOutTime) {
        this.workOutTime = workOutTime;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getBranchid() {
        return branchid;
    }

    public void setBranchid(String branchid) {
        this.branchid = branchid;
    }

    public double getReserveGolding() {
        return reserveGolding;
    }

    public void setReserveGolding(double reserveGolding) {
        this.reserveGolding = reserveGolding;
    }

    public double getReserveGoldout() {
        return reserveGoldout;
    }

    public void setReserveGoldout(double reserveGoldout) {
        this.reserveGoldout = reserveGoldout;
    }

    public double getReceivableGold() {
        return receivableGold;
    }

    public void setReceivableGold(double receivableGold) {
        this.receivableGold = receivableGold;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }



    public String getMachid() {
        return machid;
    }

    public void setMachid(String machid) {
        this.machid = machid;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }


    public double getOtherPrice() {
        return otherPrice;
    }

    public void setOtherPrice(double otherPrice) {
        this.otherPrice = otherPrice;
    }

    public int getOtherNum() {
        return otherNum;
    }

    public void setOtherNum(int otherNum) {
        this.otherNum = otherNum;
    }

    /**
     * Fifth channel pair, alongside cash, wechat, ali and member. Adding a new channel means
     * adding another amount and count pair plus their accessors, because the pairs are separate
     * fields rather than a map.
     */
    private double otherPrice;//其他总金额
    private int otherNum;//其他付款数量
}
