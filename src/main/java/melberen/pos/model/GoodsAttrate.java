/*
 * Carries one item with its price, class names, ids, entry time and machine id, plus an in-memory
 * selection flag. It can be built empty, from a JSON object, or from an Android Parcel.
 * writeToParcel and the Parcel constructor handle the same fields in the same order, machid first
 * and allNname last, and CREATOR is what Android calls to rebuild instances from that stream.
 * isSelect travels through neither JSON nor Parcel, so every rebuilt object starts unselected.
 */
package melberen.pos.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import melberen.pos.utils.MyUtil;

public class GoodsAttrate implements Parcelable{
    private boolean isSelect = false;
    private String seasoning;                            // 品名
    private double sale;                                 // 单价
    private int status;
    private String class_android;                        // 大类名称
    private String classname;                            // 小类名称
    /**
     * Only the no-arg constructor keeps this at 1; the JSON constructor overwrites it with optInt,
     * which gives 0 when the key is absent.
     */
    private int actiontype = 1;
    private int seaid;									 // 品的ID
    private String addtime;								 // 录入时间
    private String machid;								 // 机器号
    private String allNname;							 // 品大类名称

	public String getAllNname() {
		return allNname;
	}

	public void setAllNname(String allNname) {
		this.allNname = allNname;
	}

	public String getMachid() {
		return machid;
	}

	public void setMachid(String machid) {
		this.machid = machid;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public int getSeaid() {
		return seaid;
	}

	public void setSeaid(int seaid) {
		this.seaid = seaid;
	}

	public int getActiontype() {
		return actiontype;
	}

	public void setActiontype(int actiontype) {
		this.actiontype = actiontype;
	}

	public String getClass_android() {
		return class_android;
	}

	public void setClass_android(String class_android) {
		this.class_android = class_android;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public GoodsAttrate(){}

	public GoodsAttrate(JSONObject jsonObject){
		// optString yields an empty string, not null, for a missing key, and optInt yields 0, so
		// absent JSON fields become "" or 0. allNname is not read and stays null.
		seasoning=jsonObject.optString("seasoning");
		// Reading through optString accepts sale as either a JSON string or a number; a missing
		// key passes "0.00" to MyUtil.stringToDouble.
		sale= MyUtil.stringToDouble(jsonObject.optString("sale","0.00"));
		status=jsonObject.optInt("status");
		class_android=jsonObject.optString("class_android");
		classname=jsonObject.optString("classname");
		actiontype=jsonObject.optInt("actiontype");
		seaid=jsonObject.optInt("seaid");
		addtime=jsonObject.optString("addtime");
		machid=jsonObject.optString("machid");
	}

	/**
	 * Reads must mirror writeToParcel exactly, because one field out of step shifts every later
	 * value; swapping the last two int reads, for example, would put seaid into actiontype.
	 */
	public GoodsAttrate(Parcel in){
		machid=in.readString();
		seasoning=in.readString();
		sale=in.readDouble();
		status=in.readInt();
		class_android=in.readString();
		classname=in.readString();
		actiontype=in.readInt();
		seaid=in.readInt();
		addtime=in.readString();
		allNname=in.readString();
	}

	public static final Creator<GoodsAttrate> CREATOR=new Creator<GoodsAttrate>() {
        @Override
        public GoodsAttrate createFromParcel(Parcel parcel) {
            return new GoodsAttrate(parcel);
        }

        @Override
        public GoodsAttrate[] newArray(int i) {
            // Returns an array of i nulls for Android to fill.
            return new GoodsAttrate[i];
        }
    };


    public String getSeasoning() {
		return seasoning;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public void setSeasoning(String seasoning) {
		this.seasoning = seasoning;
	}

	public double getSale() {
		return sale;
	}

	public void setSale(double sale) {
		this.sale = sale;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int describeContents() {
		// 0 marks that no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(machid);
		parcel.writeString(seasoning);
		parcel.writeDouble(sale);
		parcel.writeInt(status);
		parcel.writeString(class_android);
		parcel.writeString(classname);
		parcel.writeInt(actiontype);
		parcel.writeInt(seaid);
		parcel.writeString(addtime);
		parcel.writeString(allNname);
	}
}
