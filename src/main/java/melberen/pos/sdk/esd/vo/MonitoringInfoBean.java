/*
 * Groups seven int values nested in EsdStatusBean; unset fields read as zero, which cannot be told
 * apart from a real zero.
 */
package melberen.pos.sdk.esd.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class MonitoringInfoBean implements Serializable {
    private int OfflineNum;
    private int SingleAmount;
    private int MonthlyInvoiceQuantity;
    private int MonthlyCreditNoteAmount;
    private int InvoiceHoldingQuantity;
    private int RemainThreshold;
    private int MonthlyCreditNoteNum;

}
