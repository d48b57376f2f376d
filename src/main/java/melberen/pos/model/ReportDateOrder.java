/*
 * Lombok @Data generates accessors, equals, hashCode and toString; both lists start as empty
 * ArrayLists and totalGoodsNum at zero.
 */
package melberen.pos.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class ReportDateOrder {
    private String date;
    private String week;
    private double totalPrice;
    private double totalGoodsNum = 0;
    private List<ReportBillItem> itemList = new ArrayList<>();
    private List<ReportOrder> orderList2 = new ArrayList<>();
}
