/*
 * Carries one food entry's fields across Android Parcels so it can be passed between components.
 * writeToParcel writes thirteen values in a fixed order, and CREATOR's createFromParcel reads them
 * back through the setters in that same order; the private Parcel constructor repeats the
 * sequence. Adding or reordering a field means changing the writer and both readers together, or
 * later reads pick up misaligned values.
 */
package melberen.pos.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportFood implements Parcelable{
    /**
     * Android looks up this static field by name to rebuild instances, so it must stay public and
     * static.
     */
    public static Parcelable.Creator<ReportFood> CREATOR = new Parcelable.Creator<ReportFood>(){
        @Override
        public ReportFood createFromParcel(Parcel parcel) {
            // Builds through the no-argument constructor and setters; reads must mirror
            // writeToParcel's order: int, string, string, int, double, string, string, int,
            // string, int, int, string, byte.
            ReportFood food = new ReportFood();
            food.setFood_id(parcel.readInt());
            food.setComm_id(parcel.readString());
            food.setFood_name(parcel.readString());
            food.setFoodclass_id(parcel.readInt());
            food.setFood_price(parcel.readDouble());
            food.setFood_des(parcel.readString());
            food.setFood_img(parcel.readString());
            food.setFood_status(parcel.readInt());
            food.setFood_guige(parcel.readString());
            food.setFoodother_id(parcel.readInt());
            food.setPort(parcel.readInt());
            food.setIp(parcel.readString());
            // The boolean travels as one byte; any nonzero value restores true, so the 1 written
            // for true round-trips.
            food.setCheck(parcel.readByte() != 0);
            return food;
        }
        @Override
        public ReportFood[] newArray(int i) {
            // Parcelable contract: returns an array of the given size with every slot null.
            return new ReportFood[i];
        }
    };

    private int food_id;
    private String comm_id;
    private String food_name;
    private int foodclass_id;
    private double food_price;
    private String food_des;
    private String food_img;
    private int food_status;
    private String food_guige;
    private int foodother_id;
    private int port;
    private String ip;
    /**
     * Exposed through isCheck() and setCheck(), and carried in the Parcel as the last byte.
     */
    private boolean isCheck;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getFood_id() {
        return food_id;
    }

    public void setFood_id(int food_id) {
        this.food_id = food_id;
    }

    public String getComm_id() {
        return comm_id;
    }

    public void setComm_id(String comm_id) {
        this.comm_id = comm_id;
    }

    public String getFood_name() {
        return food_name;
    }

    public void setFood_name(String food_name) {
        this.food_name = food_name;
    }

    public int getFoodclass_id() {
        return foodclass_id;
    }

    public void setFoodclass_id(int foodclass_id) {
        this.foodclass_id = foodclass_id;
    }

    public double getFood_price() {
        return food_price;
    }

    public void setFood_price(double food_price) {
        this.food_price = food_price;
    }

    public String getFood_des() {
        return food_des;
    }

    public void setFood_des(String food_des) {
        this.food_des = food_des;
    }

    public String getFood_img() {
        return food_img;
    }

    public void setFood_img(String food_img) {
        this.food_img = food_img;
    }

    public int getFood_status() {
        return food_status;
    }

    public void setFood_status(int food_status) {
        this.food_status = food_status;
    }

    public String getFood_guige() {
        return food_guige;
    }

    public void setFood_guige(String food_guige) {
        this.food_guige = food_guige;
    }

    public int getFoodother_id() {
        return foodother_id;
    }

    public void setFoodother_id(int foodother_id) {
        this.foodother_id = foodother_id;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order is the wire format; the Parcel stores no field names, so readers cannot
        // recover from a mismatch.
        parcel.writeInt(this.food_id);
        parcel.writeString(this.comm_id);
        parcel.writeString(this.food_name);
        parcel.writeInt(this.foodclass_id);
        parcel.writeDouble(this.food_price);
        parcel.writeString(this.food_des);
        parcel.writeString(this.food_img);
        parcel.writeInt(this.food_status);
        parcel.writeString(this.food_guige);
        parcel.writeInt(this.foodother_id);
        parcel.writeInt(this.port);
        parcel.writeString(this.ip);
        // Encodes true as 1 and false as 0, since the boolean is written as a single byte.
        parcel.writeByte((byte) (isCheck ? 1 : 0));
    }

    /**
     * Reads the same sequence as createFromParcel, assigning fields directly.
     */
    private ReportFood(Parcel parcel){
        this.food_id = parcel.readInt();
        this.comm_id = parcel.readString();
        this.food_name = parcel.readString();
        this.foodclass_id = parcel.readInt();
        this.food_price = parcel.readDouble();
        this.food_des = parcel.readString();
        this.food_img = parcel.readString();
        this.food_status = parcel.readInt();
        this.food_guige = parcel.readString();
        this.foodother_id = parcel.readInt();
        this.port = parcel.readInt();
        this.ip = parcel.readString();
        isCheck = parcel.readByte() != 0;
    }

    /**
     * createFromParcel starts from this empty instance; fields keep Java defaults (0, null, false)
     * until set.
     */
    public ReportFood(){}
}
