/*
 * Groups the tax categories of one TaxInfo entry. @Data generates its accessors, and Category
 * stays null until it is set.
 */
package melberen.pos.sdk.esd.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * An entry of TaxInfo in the ESD status reply: its tax categories.
 */
@Data
public class TaxInfoBean implements Serializable {

    private List<TaxCategoryBean> Category;
}
