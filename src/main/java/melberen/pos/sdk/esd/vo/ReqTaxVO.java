package melberen.pos.sdk.esd.vo;

import java.io.Serializable;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok generates getters, setters, toString, equals and hashCode over every field. Field names
 * keep their leading capital, so the accessors are getPosSerialNumber, getIssueTime and so on.
 * Integer codes stay null until set, so equality tells an unset code from 0.
 */
@Setter
@ToString
@EqualsAndHashCode
@Getter
public class ReqTaxVO implements Serializable {

    /**
     * POS机身序号
     * 字符串 16位
     */
    private String PosSerialNumber;

    /**
     * POS机厂商名称
     * 字符串 128以内
     */
    private String PosVendor;

    /**
     * POS机型号
     * 字符串 128以内
     */
    private String PosModel;

    /**
     * 软件版本号
     * 字符串 30以内
     */
    private String PosSoftVersion;

    /**
     * POS端交易时间
     * yyyy-MM-dd HH:mm:ss
     */
    private String IssueTime;

    /**
     * 交易类型
     * 0：销售交易 1：退货交易
     */
    private Integer TransactionType;

    /**
     * 付款方式
     * 0：现金 1：卡
     */
    private Integer PaymentMode;

    /**
     * 销售类型
     * 0：B2C 1：B2B 2：B2G 3：G2G 4：G2C 5：G2B
     */
    private Integer SaleType;

    /**
     * 激活设备签发订单号获取
     * 字符串 40以内
     */
    private String LocalPurchaseOrder;

    /**
     * 收银员
     * 字符串 30以内
     */
    private String Cashier;

    /**
     * 商品信息
     * 数组
     */
    private List<ReqTaxItemVO> Items;

    /**
     * 原发票税票号
     * 字符串 32位
     */
    private String OriginalInvoiceCode;

    /**
     * 原发票税单号
     * 字符串 32位
     */
    private String OriginalInvoiceNumber;

    /**
     * 备注
     * 字符串 480以内
     */
    private String Memo;
}
