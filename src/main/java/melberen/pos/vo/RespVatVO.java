/*
 * Serializable VAT response holder with PostTaxCategoryVO's fields plus id and machid, each held
 * as a String, category_id and tax_rate included.
 */
package melberen.pos.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class RespVatVO implements Serializable {

    private String id;
    private String machid;
    private String category_id;
    private String tax_name;
    private String tax_label;
    private String tax_rate;
    private String effective_date;
    private String expired_date;
}
