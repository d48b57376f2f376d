/*
 * Mutable data holder for one order line together with its order-level payment, discount, charge
 * and tax figures; Lombok's @Data generates getters, setters, equals, hashCode, toString and a
 * no-argument constructor, so the class has no behaviour of its own.
 */
package melberen.pos.model;

import lombok.Data;
import lombok.ToString;

@Data

@ToString
public class OrderDetail {
    private String orderno;
    private String machid;
    private String branchid;
    private double total;
    private int paytype;
    private String empno;
    private String ecrid;
    private String commid;
    private String commname;
    private double qty;
    private String cunit;
    private double psale;
    private double amount;
    private double sumpcost;
    private String dstrate;
    private double dstamount;
    private String paytime;
    private double apportamount;
    private double dstbalance;
    private double partamount;
    private double maindstrate;
    private double maindstamount;
    /**
     * Lombok builds accessor names from field names as written, so underscored fields like this
     * one become getRate_charge and setRate_charge.
     */
    private double rate_charge;
    private double service_charge;
    private double rounding;
    private String tax_type;
    private double total_tax;
    private double amount_after_tax;
    private double total_discount;
    private String shippingInformation;
    private String memberDetail;
    private String remark;
    private String buyerDetail;
}
