/*
 * Shift-change record holding identifiers, two reserve cash amounts and start and end times, read
 * and written only through getters and setters. It has no receivable or transaction-total fields,
 * so any totals come from another type such as ReportCSData.
 */
package melberen.pos.model;

public class ReportChangeShift {

    private String mid;//员工id
    private String branchid;//商家ID
    private String machid;//终端机号

    /**
     * Doubles defaulting to 0.0. No validation, so a negative amount is stored as given.
     */
    private double reserveGolding;                   //备用金
    private double reserveGoldout;                   //出勤金

    /**
     * The accessors are getWorkIngTime and setWorkIngTime, while ReportCSData uses workTime. Code
     * moving a shift between the two types must map these names by hand. Both times default to 0,
     * and nothing checks their order.
     */
    private long workIngTime;                        //上班时间
    private long workOutTime;                        //下班时间
    public long getWorkIngTime() {
        return workIngTime;
    }

    public void setWorkIngTime(long workIngTime) {
        this.workIngTime = workIngTime;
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

    public String getMachid() {
        return machid;
    }

    public void setMachid(String machid) {
        this.machid = machid;
    }

}
