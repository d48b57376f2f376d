/*
 * Holds one shop's record, either filled field by field through the setters or parsed in one step
 * from a JSONObject. The JSON constructor also derives addtimeLong from the addtime text and takes
 * machid from the stored mch_id preference when the JSON lacks it. isClick is a selection flag
 * that no JSON key sets.
 */
package melberen.pos.model;

import java.io.Serializable;

import org.json.JSONObject;

import melberen.pos.utils.AppTool;
import melberen.pos.utils.JsonUtil;
import melberen.pos.utils.SharedPreferencesUtil;

/**
 * 商家信息 (shopList )
 */
public class Shop implements Serializable {

    // 未签到
    public static final int STATUS_END = 0;
    // 已签到
    public static final int STATUS_ING = 1;

    private int shopid;
    private String branchid;            // 商铺标识id
    private String shopname;            // 商铺名称
    private String shoptelephone;       // 商铺联系号码
    private String area;                // 商铺经营范围
    private String shopaddress;         // 商铺地址
    private int branch;                 // 商铺下的branch 数量
    private String machid;              // 设备号
    private String actiontime;          // 动作时间
    private int actiontype;             // 动作类型（是否同步过）

    /**
     * 签到状态: 0未签到，1已签到
     */
    private int status; // （是否签到了）
    /**
     * Raw time text; the JSON constructor parses it with pattern yyyy-MM-dd HH:mm:ss into
     * addtimeLong.
     */
    private String addtime;
    private long addtimeLong;
    /**
     * Selection flag, never read from JSON; getter isClick and setter setClick give it the bean
     * property name click.
     */
    private boolean isClick = false;

    public Shop() {
    }

    /**
     * optString and optInt do not throw on a missing key: strings come back empty and ints as 0,
     * so a shop without status is treated as STATUS_END.
     */
    public Shop(JSONObject object) {
        this.shopname = object.optString("shopname");
        this.branchid = object.optString("branchid");
        // The optional contact and address fields go through JsonUtil.checkJOtoStr rather than
        // optString.
        this.shoptelephone = JsonUtil.checkJOtoStr(object, "shoptelephone");
        this.area = JsonUtil.checkJOtoStr(object, "area");
        this.shopaddress = JsonUtil.checkJOtoStr(object, "shopaddress");
        this.branch = object.optInt("branch");
        this.actiontype = object.optInt("actiontype");
        this.actiontime = object.optString("actiontime");
        this.addtime = object.optString("addtime");
        this.addtimeLong = AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", addtime);
        this.shopid = object.optInt("shopid");
        this.status = object.optInt("status");
        // Java evaluates the fallback argument first, so the mch_id preference is read on every
        // call even when the JSON carries machid.
        this.machid = object.optString("machid", (String) SharedPreferencesUtil.getData("mch_id", ""));
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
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

    public int getShopid() {
        return shopid;
    }

    public void setShopid(int shopid) {
        this.shopid = shopid;
    }

    public int getBranch() {
        return branch;
    }

    public void setBranch(int branch) {
        this.branch = branch;
    }


    public String getShoptelephone() {
        return shoptelephone;
    }

    public void setShoptelephone(String shoptelephone) {
        this.shoptelephone = shoptelephone;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getShopaddress() {
        return shopaddress;
    }

    public void setShopaddress(String shopaddress) {
        this.shopaddress = shopaddress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAddtime() {
        return addtime;
    }

    /**
     * Does not refresh addtimeLong; the two stay in step only when both are set together.
     */
    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public long getAddtimeLong() {
        return addtimeLong;
    }

    /**
     * Likewise leaves addtime untouched.
     */
    public void setAddtimeLong(long addtimeLong) {
        this.addtimeLong = addtimeLong;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public int getActiontype() {
        return actiontype;
    }

    /**
     * actiontype is 0 when parsed from JSON without that key.
     */
    public void setActiontype(int actiontype) {
        this.actiontype = actiontype;
    }

    public String getActiontime() {
        return actiontime;
    }

    public void setActiontime(String actiontime) {
        this.actiontime = actiontime;
    }


}
