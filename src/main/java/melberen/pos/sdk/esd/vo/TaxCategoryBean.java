/*
 * Holds one ESD tax category. Lombok's @Data generates the getters, setters, equals, hashCode and
 * toString, and Serializable lets instances go through Java serialization.
 */
package melberen.pos.sdk.esd.vo;

import java.io.Serializable;

import lombok.Data;

/**
 * One tax category of the ESD tax table (TaxInfo[].Category[] in the ESD status reply), also kept
 * as JSON in the vat_agent prefs. Field names follow the ESD JSON keys.
 */
@Data
public class TaxCategoryBean implements Serializable {

    private int CategoryId;

    /**
     * 税项名称
     */
    private String TaxName;

    /**
     * 税项标签, one letter such as "A"
     */
    private String TaxLabel;

    /**
     * 税率, 0.16 for 16%
     */
    private double TaxRate;

    private String EffectiveDate;

    private String ExpiredDate;
}
