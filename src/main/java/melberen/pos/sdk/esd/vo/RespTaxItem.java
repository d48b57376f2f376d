/*
 * Holds one tax category of an ESD invoice response, listed in RespEsdInvoiceVO.TaxItems, with
 * Lombok generating accessors, equality and toString.
 */
package melberen.pos.sdk.esd.vo;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Rate and TaxAmount are primitive doubles, so an unset value reads as 0.0, not null.
 */
@Setter
@ToString
@EqualsAndHashCode
@Getter
public class RespTaxItem {

    /**
     * 税项标签
     * 字符串 1位
     */
    private String TaxLabel;

    /**
     * 税项名称
     * 字符串 8位
     */
    private String CategoryName;

    /**
     * 税率
     */
    private double Rate;

    /**
     * 税额合计
     */
    private double TaxAmount;
}
