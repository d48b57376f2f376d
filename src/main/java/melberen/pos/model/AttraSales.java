/*
 * Plain data holder; Lombok's @Data gives it getters, setters, equals, hashCode and toString.
 */
package melberen.pos.model;

import lombok.Data;

/**
 * 口味销售 (table attrateSalses): one attribute sold with an order line.
 */
@Data
public class AttraSales {
    private long transacTimeID;
    private double foodNum;
    private double unitPrice;
    private double totalPrice;
    private String starffUser;
    private String attrName;    // column attra_name
    private String user;
}
