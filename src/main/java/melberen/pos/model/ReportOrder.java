/*
 * Lombok @Data generates accessors, equals, hashCode and toString for these three values.
 */
package melberen.pos.model;

import lombok.Data;

@Data
public class ReportOrder {
    private long transacTimeID;
    private double salesNum;
    private double salesPrice;
}
