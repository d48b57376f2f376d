/*
 * Table type with its guest range; the explicit constructor means Lombok adds no other, so all
 * three values are needed.
 */
package melberen.pos.model;

import lombok.Data;

/**
 * 桌台类型 (table foodtabletype).
 */
@Data
public class BeaFoodTableType {
    private int minnum;
    private int maxnum;
    private String typename;

    public BeaFoodTableType(int minnum, int maxnum, String typename) {
        this.minnum = minnum;
        this.maxnum = maxnum;
        this.typename = typename;
    }
}
