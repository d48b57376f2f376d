/*
 * Holds one staff member's record, created empty or parsed from a JSONObject, with constants for
 * the shop_group role codes and the status codes. The JSON constructor sets every field except
 * uid, cash_rules and isClick, which only the setters change. It also derives addtimeLong from
 * addtime and falls back to the stored mch_id preference for machid.
 */
package melberen.pos.model;

import org.json.JSONObject;

import melberen.pos.utils.AppTool;
import melberen.pos.utils.JsonUtil;
import melberen.pos.utils.SharedPreferencesUtil;

/**
 * 员工信息类
 */
public class StaffInfo {

    /**
     * 员工角色
     */
    public static final int ROLE_OWNER = 3;     // 老板
    /**
     * Role codes compared against shop_group; a JSON record without shop_group yields 0, matching
     * neither.
     */
    public static final int ROLE_EMPLOYEE = 4;  // 员工

    // 离职
    public static final int STATUS_END = 0;     // 离职状态
    public static final int STATUS_ING = 1;     // 启用状态
    private String uid;
    private String mid;                 // 员工标识符
    private String branchid;            // 用于关联商家id
    private String empno;
    private String name;
    private String password;
    private int shop_group;             // 员工角色
    private String remark;
    /**
     * Starts at STATUS_ING for objects made with the no-arg constructor, but the JSON constructor
     * overwrites it, so a record lacking status becomes 0, STATUS_END.
     */
    private int status = 1;             // 员工状态
    private String machid;
    private String phone;
    private String addtime;
    private String actiontime;
    private int actiontype;
    private long addtimeLong;
    private boolean isClick = false;    // 是否选中，默认false
    private String cash_rules;

    public StaffInfo() {

    }

    /**
     * Missing string keys become empty strings and missing int keys 0 through optString and
     * optInt.
     */
    public StaffInfo(JSONObject object) {
        // mid alone goes through JsonUtil.checkJOtoStr instead of optString.
        this.mid = JsonUtil.checkJOtoStr(object, "mid");
        this.branchid = object.optString("branchid");
        this.empno = object.optString("empno");
        this.password = object.optString("password");
        this.shop_group = object.optInt("shop_group");
        this.remark = object.optString("remark");
        this.status = object.optInt("status");
        // The fallback is evaluated before optString runs, so the mch_id preference is read even
        // when machid is present.
        this.machid = object.optString("machid", (String) SharedPreferencesUtil.getData("mch_id", ""));
        this.phone = object.optString("phone");
        this.name = object.optString("name");
        this.addtime = object.optString("addtime");
        // Parses addtime with pattern yyyy-MM-dd HH:mm:ss; the result reflects addtime only as it
        // was at construction.
        this.addtimeLong = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", addtime);
        this.actiontime = object.optString("actiontime");
        this.actiontype = object.optInt("actiontype");
    }

    public String getCash_rules() {
        return cash_rules;
    }

    /**
     * Only way cash_rules gets a value; the JSON constructor does not touch it.
     */
    public void setCash_rules(String cash_rules) {
        this.cash_rules = cash_rules;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Same for uid, which stays null after JSON parsing.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public int getActiontype() {
        return actiontype;
    }

    public void setActiontype(int actiontype) {
        this.actiontype = actiontype;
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

    public String getEmpno() {
        return empno;
    }

    public void setEmpno(String empno) {
        this.empno = empno;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getShop_group() {
        return shop_group;
    }

    /**
     * Expected to hold ROLE_OWNER or ROLE_EMPLOYEE, though any int is accepted.
     */
    public void setShop_group(int shop_group) {
        this.shop_group = shop_group;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Takes STATUS_ING or STATUS_END by convention; no check is made.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getMachid() {
        return machid;
    }

    public void setMachid(String machid) {
        this.machid = machid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddtime() {
        return addtime;
    }

    /**
     * Does not recompute addtimeLong; set both to keep them consistent.
     */
    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public long getAddtimeLong() {
        return addtimeLong;
    }

    public void setAddtimeLong(long addtimeLong) {
        this.addtimeLong = addtimeLong;
    }

    public String getActiontime() {
        return actiontime;
    }

    public void setActiontime(String actiontime) {
        this.actiontime = actiontime;
    }
}
