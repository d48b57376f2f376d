/*
 * Every line repeats the same report totals, so any one line gives them.
 */
package melberen.pos.model;

import lombok.Data;

/**
 * 商品销售统计: one goods line, with the totals of the whole report in allNum and allPrice.
 */
@Data
public class ReportsGoodsSales {
    private String name;
    private double num;
    private double price;
    private double allNum;
    private double allPrice;
}
