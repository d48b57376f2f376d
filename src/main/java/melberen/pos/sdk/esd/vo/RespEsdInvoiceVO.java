package melberen.pos.sdk.esd.vo;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok accessors and equality cover every field, including the TaxItems list. TotalAmount is a
 * primitive double, so it reads 0.0 when never set. ESDTime has no separators, unlike the
 * request's IssueTime format.
 */
@Setter
@ToString
@EqualsAndHashCode
@Getter
public class RespEsdInvoiceVO {

    private String ErrorCode;

    private String Description;

    /**
     * 纳税人识别号
     * 字符串 20位
     */
    private String TPIN;

    /**
     * 纳税人名称
     * 字符串 40位以内
     */
    private String TaxpayerName;

    /**
     * 通话地址
     * 字符串 50位以内
     */
    private String Addreess;

    /**
     * ESD端系统时间
     * yyyyMMddHHmmss
     */
    private String ESDTime;

    /**
     * 终端识别码
     * 字符串 40位
     */
    private String TerminalID;

    /**
     * 电子发票代码
     * 字符串 32位
     */
    private String InvoiceCode;

    /**
     * 电子发票号
     * 字符串 32位
     */
    private String InvoiceNumber;

    /**
     * 防伪码
     * 字符串 8位
     */
    private String FiscalCode;

    /**
     * 开票流水号
     * yyyyMMddhhmmssSSS+8位随机数
     */
    private String TalkTime;

    /**
     * 经营员编号
     * 字符串 16位
     */
    private String Operator;

    /**
     * 总金额
     */
    private double TotalAmount;

    /**
     * 二维码验证链接
     */
    private String VerificationUrl;

    /**
     * 二维码
     */
    private String VerificationQRCode;

    /**
     * 税项集合
     */
    private List<RespTaxItem> TaxItems;
}
