/*
 * Carries buyer details for a sale as plain values: a privileged-customer flag, lpoNumber, tpin,
 * registered and account names, an address and backReason. Nothing here parses or validates input,
 * and each setter stores exactly what it gets. The strings therefore start as null and the flag as
 * false until they are set.
 */
package melberen.pos.model;

public class BuyerBean {
    private boolean       priviledgeCustomer;
    private String        lpoNumber;
    private String        tpin;
    private String        registeredName;
    private String        accountName;
    private String        buyerAddress;
    /**
     * backReason sits with the buyer fields, but no method ties it to them; it is set and read on
     * its own.
     */
    private String backReason;

    public boolean isPriviledgeCustomer() {
        return priviledgeCustomer;
    }

    public void setPriviledgeCustomer(boolean priviledgeCustomer) {
        this.priviledgeCustomer = priviledgeCustomer;
    }

    public String getLpoNumber() {
        return lpoNumber;
    }

    public void setLpoNumber(String lpoNumber) {
        this.lpoNumber = lpoNumber;
    }

    public String getTpin() {
        return tpin;
    }

    public void setTpin(String tpin) {
        this.tpin = tpin;
    }

    public String getRegisteredName() {
        return registeredName;
    }

    public void setRegisteredName(String registeredName) {
        this.registeredName = registeredName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getBuyerAddress() {
        return buyerAddress;
    }

    public void setBuyerAddress(String buyerAddress) {
        this.buyerAddress = buyerAddress;
    }

    public String getBackReason() {
        return backReason;
    }

    public void setBackReason(String backReason) {
        this.backReason = backReason;
    }
}
