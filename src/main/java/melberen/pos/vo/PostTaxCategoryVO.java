/*
 * Serializable tax-category holder with Lombok-generated accessors; the snake_case names yield
 * getters such as getCategory_id.
 */
package melberen.pos.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class PostTaxCategoryVO implements Serializable {

    private int category_id; //税率类别id
    private String tax_label; //税率标签
    private String tax_name; // 税率名称
    /**
     * A double here, while RespVatVO holds the rate as a String.
     */
    private double tax_rate; //税率
    private String effective_date; //生效日期
    private String expired_date; //失效日期
}
