/*
 * Describes one line item with Lombok accessors; numeric fields other than ItemId are wrapper
 * types, so they stay null when unset.
 */
package melberen.pos.sdk.esd.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 交易详细信息
 */
@Data
public class ReqTaxItemVO implements Serializable {
    private int                  ItemId;
    /**
     * 货物描述
     */
    private String               Description;
    /**
     * 条形码
     */
    private String               BarCode;
    /**
     * 数量
     */
    private Double               Quantity;
    /**
     * 单价
     */
    private Double               UnitPrice;
    private List<String>         TaxLabels;
    /**
     * 总计
     */
    private Double               TotalAmount;

    /**
     * As a Boolean wrapper, Lombok names its accessors getIsTaxInclusive and setIsTaxInclusive,
     * and it may be null.
     */
    private Boolean              isTaxInclusive;

    /**
     * 零售价
     */
    private Double               RRP;
}
