/*
 * Member level record with a level name, its rates and amounts, sync fields and a selection flag.
 * It is built empty, using the defaults set at the fields, or from a JSON object, which parses
 * numeric strings with MyUtil and takes a missing machid from stored preferences; everything else
 * is plain get and set.
 */
package melberen.pos.model;

import org.json.JSONObject;

import melberen.pos.utils.MyUtil;
import melberen.pos.utils.SharedPreferencesUtil;

public class MemberLv {

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    /**
     * Start as empty strings, so a level built with the no-arg constructor has "" for both rather
     * than null.
     */
    private String machid = "", lv = "", addtime;
    /**
     * Status and actiontype default to 1 here, but the JSON constructor reads both with optInt and
     * no fallback, so a missing key gives 0 there.
     */
    private int status = 1, actiontype = 1,
            id, serverID;
    private boolean isClick = false;

    public String getMachid() {
        return machid;
    }

    public void setMachid(String machid) {
        this.machid = machid;
    }

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public MemberLv() {
    }

    public double getRote() {
        return rote;
    }

    public void setRote(double rote) {
        this.rote = rote;
    }

    public double getSaletrate() {
        return saletrate;
    }

    public void setSaletrate(double saletrate) {
        this.saletrate = saletrate;
    }

    public double getTrate() {
        return trate;
    }

    public void setTrate(double trate) {
        this.trate = trate;
    }

    public double getSale() {
        return sale;
    }

    public void setAddsale(double addsale) {
        this.addsale = addsale;
    }

    public double getAddsale() {
        return addsale;
    }

    public void setSale(double sale) {
        this.sale = sale;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    private double rote, saletrate, trate, total, sale, addsale;

    public int getActiontype() {
        return actiontype;
    }

    public void setActiontype(int actiontype) {
        this.actiontype = actiontype;
    }

    /**
     * Named id() rather than getId(), unlike the other getters in the class.
     */
    public int id() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    /**
     * Prints every field inside braces, e.g. {machid=..., lv=..., ...}, without the class name.
     */
    @Override
    public String toString() {
        return "{" +
                "machid=" + machid +
                ", lv=" + lv +
                ", status=" + status +
                ", rote=" + rote +
                ", saletrate=" + saletrate +
                ", trate=" + trate +
                ", total=" + total +
                ", sale=" + sale +
                ", addsale=" + addsale +
                ", actiontype=" + actiontype +
                ", addtime=" + addtime +
                ", id=" + id +
                ", serverID=" + serverID +
                ", isClick=" + isClick +
                '}';
    }

    public MemberLv(JSONObject json) {
        this.lv = json.optString("lv");
        this.status = json.optInt("status");
        // Each rate and amount swaps a blank string for "0" before parsing, so both a missing key
        // and an empty value give 0.0.
        this.rote = MyUtil.stringToDouble(json.optString("rote", "0").length() == 0 ? "0" : json.optString("rote", "0"));
        this.trate = MyUtil.stringToDouble(json.optString("trate", "0").length() == 0 ? "0" : json.optString("trate", "0"));
        this.total = MyUtil.stringToDouble(json.optString("total", "0").length() == 0 ? "0" : json.optString("total", "0"));
        this.sale = MyUtil.stringToDouble(json.optString("sale", "0").length() == 0 ? "0" : json.optString("sale", "0"));
        this.addsale = MyUtil.stringToDouble(json.optString("addsale", "0").length() == 0 ? "0" : json.optString("addsale", "0"));
        // Id and serverID both come from the same "id" key, so right after parsing they are equal.
        this.id = json.optInt("id");
        this.serverID = json.optInt("id");
        this.saletrate = MyUtil.stringToDouble(json.optString("saletrate", "0").length() == 0 ? "0" : json.optString("saletrate", "0"));
        this.actiontype = json.optInt("actiontype");
        // With no fallback, optString yields an empty string when "addtime" is absent.
        this.addtime = json.optString("addtime");
        // A missing or null machid falls back to the stored "mch_id" preference, read with default
        // ""; an explicit empty string in the JSON is kept as is.
        this.machid = json.optString("machid", (String) SharedPreferencesUtil.getData("mch_id", ""));
    }
}
