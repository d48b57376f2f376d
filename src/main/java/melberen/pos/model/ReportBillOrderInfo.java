/*
 * Detail data for one bill: summary fields for the whole bill plus a list of SelectResult rows,
 * each holding the food, price, staff, branch, device and payment values of one entry. All members
 * are plain getters and setters, and nothing here computes the summary from the rows. totalPrice,
 * totalFoodNum and allFoodName therefore agree with selectResults only when the caller keeps them
 * in step.
 */
package melberen.pos.model;

import java.util.ArrayList;
import java.util.List;

/* 这是 点击详情 返回的数据 */
public class ReportBillOrderInfo {
    private String timeStr;
    private String allFoodName;
    /**
     * Starts as an empty ArrayList, so a fresh object never returns null here. setSelectResults
     * can replace it with any list, null included, and getSelectResults hands out that same list
     * rather than a copy.
     */
    private List<SelectResult> selectResults =new ArrayList<>();
    /**
     * Each SelectResult also carries its own transacTimeID. Nothing here checks that the row
     * values equal this one, so rows from different transactions can sit in one list.
     */
    private long transacTimeID;
    private double totalPrice;
    /**
     * Defaults to 0 and is not the sum of the rows' foodnum. For example, rows with foodnum 2 and
     * 3 still leave this at 0 until a caller sets it to 5.
     */
    private int totalFoodNum=0;

    public int getTotalFoodNum() {
        return totalFoodNum;
    }

    public void setTotalFoodNum(int totalFoodNum) {
        this.totalFoodNum = totalFoodNum;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getAllFoodName() {
        return allFoodName;
    }

    public void setAllFoodName(String allFoodName) {
        this.allFoodName = allFoodName;
    }

    public List<SelectResult> getSelectResults() {
        return selectResults;
    }

    public void setSelectResults(List<SelectResult> selectResults) {
        this.selectResults = selectResults;
    }

    public long getTransacTimeID() {
        return transacTimeID;
    }

    public void setTransacTimeID(long transacTimeID) {
        this.transacTimeID = transacTimeID;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * Static nested class, so rows can be built and filled without an outer ReportBillOrderInfo
     * instance and added to any list of this type.
     */
    public static class SelectResult {
        /* 详情列表 */
        private String starffUser;
        private String branchid;
        private String cardnumber;
        /**
         * This class holds three separate prices: orderPrice, unitPrice and food_price. None is
         * derived from another, so nothing checks, for instance, that orderPrice equals unitPrice
         * times foodnum.
         */
        private double orderPrice;
        private String machid;
        /**
         * foodnum and totalNum are separate counters; setting one leaves the other unchanged.
         */
        private int foodnum;
        private double unitPrice;
        private int foodId;
        private String comm_id;
        private String food_name;
        private int foodclass_id;
        private double food_price;
        private String food_des;
        private String food_img;
        private int food_status;
        private String food_guige;
        private int foodother_id;
        private String food_code;
        /**
         * Stored as an int here, while Print keeps its port as a String, so copying a value
         * between the two needs an explicit conversion.
         */
        private int port;
        private String ip;
        private int transacType;
        /**
         * Primitive long defaulting to 0, so a row whose workTime was never set cannot be told
         * apart from one explicitly set to 0.
         */
        private long workTime;
        /**
         * Plain int with no mapping to a label here. ReportBillItem is the type that turns its own
         * payMode into display text.
         */
        private int payMode;
        private long transacTimeID;
        private int totalNum;

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public long getTransacTimeID() {
            return transacTimeID;
        }

        public void setTransacTimeID(long transacTimeID) {
            this.transacTimeID = transacTimeID;
        }

        public long getWorkTime() {
            return workTime;
        }

        public void setWorkTime(long workTime) {
            this.workTime = workTime;
        }

        public int getPayMode() {
            return payMode;
        }

        public void setPayMode(int payMode) {
            this.payMode = payMode;
        }

        public int getTransacType() {
            return transacType;
        }

        public void setTransacType(int transacType) {
            this.transacType = transacType;
        }

        public String getStarffUser() {
            return starffUser;
        }

        public void setStarffUser(String starffUser) {
            this.starffUser = starffUser;
        }

        public String getBranchid() {
            return branchid;
        }

        public void setBranchid(String branchid) {
            this.branchid = branchid;
        }

        public String getCardnumber() {
            return cardnumber;
        }

        public void setCardnumber(String cardnumber) {
            this.cardnumber = cardnumber;
        }

        public double getOrderPrice() {
            return orderPrice;
        }

        public void setOrderPrice(double orderPrice) {
            this.orderPrice = orderPrice;
        }

        public String getMachid() {
            return machid;
        }

        public void setMachid(String machid) {
            this.machid = machid;
        }

        public int getFoodnum() {
            return foodnum;
        }

        public void setFoodnum(int foodnum) {
            this.foodnum = foodnum;
        }

        public double getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(double unitPrice) {
            this.unitPrice = unitPrice;
        }

        public int getFoodId() {
            return foodId;
        }

        public void setFoodId(int foodId) {
            this.foodId = foodId;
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

        public String getFood_code() {
            return food_code;
        }

        public void setFood_code(String food_code) {
            this.food_code = food_code;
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

    }
}
