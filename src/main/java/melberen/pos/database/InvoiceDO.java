/*
 * Maps one saved invoice to a row of the DBFlow table "invoice", keyed by order ID. InvoiceDOHelp
 * reads rows by that key and writes them back with save or update. Migration1 adds the
 * discountRate column to an existing table. Apart from totalAmount, every amount, rate and detail
 * is kept as a String, so this class does no arithmetic or parsing. Whatever text the caller sets
 * is stored and returned unchanged. Implementing Serializable lets a whole invoice be passed
 * through Java serialization.
 */
package melberen.pos.database;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;
import java.util.Date;

@Table(database = AppDatabase.class, name = "invoice")
public class InvoiceDO extends BaseModel implements Serializable {
    /**
     * The primary key. InvoiceDOHelp.insertOrReplace checks this value to choose between save and
     * update, so a second invoice with the same orderID overwrites the first row instead of adding
     * a new one.
     */
    @PrimaryKey
    @Column
    private String orderID;
    @Column
    private String marks;
    /**
     * The only date-typed column. Every other time-like value, such as esdTime, is plain text.
     */
    @Column
    private Date date;
    @Column
    private String cashier;
    /**
     * Totals, rates and prices from here down are stored as text in whatever format the caller
     * produced. Code that compares or adds them must parse them first, and any of them is null
     * until it is set.
     */
    @Column
    private String subTotal;
    @Column
    private String srvRate;
    @Column
    private String srvPrice;
    @Column
    private String stdRate;
    @Column
    private String stdPrice;
    @Column
    private String roundPrice;
    @Column
    private String netTotal;
    @Column
    private String pay;
    @Column
    private String payment;
    @Column
    private String change;
    /**
     * A table created before this column existed only gets it through Migration1, which adds it as
     * a text column.
     */
    @Column
    private String discountRate;
    @Column
    private String shippingInformation;
    @Column
    private String memberDetail;
    @Column
    private String buyerDetail;
    @Column
    private String returnReason;
    /**
     * Holds another order's ID as text only. No key or check links it to an existing invoice row.
     */
    @Column
    private String originalOrder;
    @Column
    private String terminalId;
    @Column
    private String esdTime;
    @Column
    private String tpin;

    /**
     * These two tax strings are stored and returned as given. Their format is set only by the code
     * that fills them.
     */
    @Column
    private String taxCatagory80Str;
    @Column
    private String taxCatagory58Str;

    public String getTaxCatagory58Str() {
        return taxCatagory58Str;
    }

    public void setTaxCatagory58Str(String taxCatagory58Str) {
        this.taxCatagory58Str = taxCatagory58Str;
    }

    public String getTaxCatagory80Str() {
        return taxCatagory80Str;
    }

    public void setTaxCatagory80Str(String taxCatagory80Str) {
        this.taxCatagory80Str = taxCatagory80Str;
    }

    /**
     * New objects start with false. Because the type is the Boolean wrapper, setUseEsd(null) is
     * accepted, and a null then comes back from both getters.
     */
    @Column
    private Boolean useEsd = false;

    /**
     * getUseEsd and isUseEsd return the same field, so either name reads the same value.
     */
    public Boolean getUseEsd() {
        return useEsd;
    }

    public Boolean isUseEsd() {
        return useEsd;
    }

    public void setUseEsd(Boolean useEsd) {
        this.useEsd = useEsd;
    }

    public String getTpin() {
        return tpin;
    }

    public void setTpin(String tpin) {
        this.tpin = tpin;
    }

    public String getEsdTime() {
        return esdTime;
    }

    public void setEsdTime(String esdTime) {
        this.esdTime = esdTime;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getFiscalCode() {
        return fiscalCode;
    }

    public void setFiscalCode(String fiscalCode) {
        this.fiscalCode = fiscalCode;
    }

    /**
     * These columns are declared after their accessors, but they are ordinary persisted fields
     * like the ones above.
     */
    @Column
    private String invoiceCode;
    @Column
    private String invoiceNumber;
    @Column
    private String fiscalCode;
    /**
     * The only numeric amount. As a primitive double it reads 0.0 when never set, while the String
     * totals read null.
     */
    @Column
    private double totalAmount;
    /**
     * Stored as text and not checked as a URL here.
     */
    @Column
    private String verificationUrl;

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getVerificationUrl() {
        return verificationUrl;
    }

    public void setVerificationUrl(String verificationUrl) {
        this.verificationUrl = verificationUrl;
    }

    @Column
    private String totalDiscount;

    public String getTotalDiscount() {
        return totalDiscount;
    }

    public void setTotalDiscount(String totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public String getTotalTax() {
        return totalTax;
    }

    public void setTotalTax(String totalTax) {
        this.totalTax = totalTax;
    }

    @Column
    private String totalTax;

    /**
     * Has no default, so it is null until setReturnFlag is called. isReturnFlag returns the
     * wrapper, so a caller that unboxes it to boolean gets a NullPointerException while it is
     * still null.
     */
    @Column
    private Boolean returnFlag;
    /**
     * A nullable Integer. Its codes are whatever callers assign, with no range enforced here.
     */
    @Column
    private Integer payMode ;
    /**
     * The free text to show with the invoice is kept in two separate columns, one for each
     * position.
     */
    @Column
    private String invoiceText;
    @Column
    private String invoiceBelowText;

    public Boolean isReturnFlag() {
        return returnFlag;
    }

    public void setReturnFlag(Boolean returnFlag) {
        this.returnFlag = returnFlag;
    }

    public Integer getPayMode() {
        return payMode;
    }

    public void setPayMode(Integer payMode) {
        this.payMode = payMode;
    }

    public String getInvoiceText() {
        return invoiceText;
    }

    public void setInvoiceText(String invoiceText) {
        this.invoiceText = invoiceText;
    }


    public String getInvoiceBelowText() {
        return invoiceBelowText;
    }

    public void setInvoiceBelowText(String invoiceBelowText) {
        this.invoiceBelowText = invoiceBelowText;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getCashier() {
        return cashier;
    }

    public void setCashier(String cashier) {
        this.cashier = cashier;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public String getSrvRate() {
        return srvRate;
    }

    public void setSrvRate(String srvRate) {
        this.srvRate = srvRate;
    }

    public String getSrvPrice() {
        return srvPrice;
    }

    public void setSrvPrice(String srvPrice) {
        this.srvPrice = srvPrice;
    }

    public String getStdRate() {
        return stdRate;
    }

    public void setStdRate(String stdRate) {
        this.stdRate = stdRate;
    }

    public String getStdPrice() {
        return stdPrice;
    }

    public void setStdPrice(String stdPrice) {
        this.stdPrice = stdPrice;
    }

    public String getRoundPrice() {
        return roundPrice;
    }

    public void setRoundPrice(String roundPrice) {
        this.roundPrice = roundPrice;
    }

    public String getNetTotal() {
        return netTotal;
    }

    public void setNetTotal(String netTotal) {
        this.netTotal = netTotal;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public String getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(String discountRate) {
        this.discountRate = discountRate;
    }

    public String getShippingInformation() {
        return shippingInformation;
    }

    public void setShippingInformation(String shippingInformation) {
        this.shippingInformation = shippingInformation;
    }

    public String getMemberDetail() {
        return memberDetail;
    }

    public void setMemberDetail(String memberDetail) {
        this.memberDetail = memberDetail;
    }

    public String getBuyerDetail() {
        return buyerDetail;
    }

    public void setBuyerDetail(String buyerDetail) {
        this.buyerDetail = buyerDetail;
    }

    public String getReturnReason() {
        return returnReason;
    }

    public void setReturnReason(String returnReason) {
        this.returnReason = returnReason;
    }

    public String getOriginalOrder() {
        return originalOrder;
    }

    public void setOriginalOrder(String originalOrder) {
        this.originalOrder = originalOrder;
    }
}
