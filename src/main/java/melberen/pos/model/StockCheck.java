/*
 * Per-barcode stock count record; Lombok's @Data generates its getters, setters, equals, hashCode
 * and toString from the fields.
 */
package melberen.pos.model;

import lombok.Data;

@Data
public class StockCheck {
    private String machid;
    private String branchid;
    private String commid;
    private String addtime;
    private String barcode;
    private double qty;
    private double qty_new;
    private double qty_change;
    private double price;
}
