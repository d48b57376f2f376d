/*
 * Flat record of bill, item, supplier and amount fields, whose getters, setters, equals, hashCode
 * and toString Lombok's @Data generates.
 */
package melberen.pos.model;

import lombok.Data;

@Data
public class StockIO {

    private String billno;
    private String dbill;
    private String commid;
    private String foodname;
    private String cunit;
    private String mcreate;
    private String dcreate;
    private String dpay;
    private String machid;
    private String branchid;
    private String supid;
    private String supername;
    private String content;

    /**
     * Numeric fields are primitives, so an unset value reads as 0 rather than null.
     */
    private double price;
    private double qty ;
    private double amount;
    private double total;
    private double amount_pay;
    /**
     * No codes are defined here for these ints.
     */
    private int status;
    private int actiontype;
    private int type;

    private String barcode;

    private String productdate;


}
