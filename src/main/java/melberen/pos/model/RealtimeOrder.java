/*
 * Mutable holder for one order: header values, a goods count and a list of Realtimeorderitem
 * lines. Callers fill it through setters and read it back through getters, with no logic in
 * between.
 */
package melberen.pos.model;

import java.util.ArrayList;

public class RealtimeOrder {

    private int order_type;
    private int action_type;

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public int getAction_type() {
        return action_type;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    private String sort;
    private String table_name;
    private String date;
    private String paytime;
    private String orderno;
    /**
     * Starts at 0 and is never derived from item1List here, so it matches the line count only if a
     * caller sets it to match.
     */
    private int totalGoodsNum = 0;
    /**
     * Created empty, so getItem1List never returns null for a new order. setItem1List replaces the
     * list whole and can store null.
     */
    private ArrayList<Realtimeorderitem> item1List = new ArrayList<>();

    public String getTable_name() {
        return table_name;
    }

    public void setTable_name(String table_name) {
        this.table_name = table_name;
    }


    /**
     * Returns the live list rather than a copy, so items added through it change this order.
     */
    public ArrayList<Realtimeorderitem> getItem1List() {
        return item1List;
    }

    public void setItem1List(ArrayList<Realtimeorderitem> item1List) {
        this.item1List = item1List;
    }


    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public int getTotalGoodsNum() {
        return totalGoodsNum;
    }

    public void setTotalGoodsNum(int totalGoodsNum) {
        this.totalGoodsNum = totalGoodsNum;
    }

    public String getDate() {
        return date;
    }


    public void setDate(String date) {
        this.date = date;
    }


}
