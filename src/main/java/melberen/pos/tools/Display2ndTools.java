/*
 * Keeps the last total, received and change strings meant for the customer display in a
 * process-wide singleton and logs each update. The getters return what the display methods last
 * stored.
 */
package melberen.pos.tools;

import android.util.Log;

/**
 * Customer pole display (the small amount display facing the customer). This build drives no
 * such device: it keeps the last value shown on each line so it can be read back.
 */
public class Display2ndTools {

    private static final String TAG = "Display2ndTools";
    /**
     * Created when the class loads, so every caller shares the same three values.
     */
    private static final Display2ndTools INSTANCE = new Display2ndTools();

    /**
     * Each stays null until its display method is first called.
     */
    private String totalPrice;
    private String receive;
    private String change;

    private Display2ndTools() {
    }

    public static Display2ndTools getInstance() {
        return INSTANCE;
    }

    /** Amount to pay. */
    public void displayTotalPrice(String price) {
        totalPrice = price;
        Log.d(TAG, "total " + price);
    }

    /** Amount received. */
    public void displayRecive(String price) {
        receive = price;
        Log.d(TAG, "received " + price);
    }

    /** Change given. */
    public void displayChange(String price) {
        change = price;
        Log.d(TAG, "change " + price);
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getReceive() {
        return receive;
    }

    public String getChange() {
        return change;
    }
}
