/*
 * Goods class option for the report picker; the two-argument constructor leaves click false, and
 * the empty one leaves every field unset.
 */
package melberen.pos.model;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 商品分类 in the report class picker.
 */
@Data
@NoArgsConstructor
public class ReportFoodClass {
    private String class_id;
    private String class_name;
    private boolean click;

    public ReportFoodClass(String class_id, String class_name) {
        this.class_id = class_id;
        this.class_name = class_name;
    }
}
