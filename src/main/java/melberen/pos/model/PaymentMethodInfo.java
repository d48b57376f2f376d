/*
 * Mutable holder for a payment method's selection flag, payment URL and integer mode, with plain
 * getters and setters and no validation.
 */
package melberen.pos.model;

/**
 * Fields are package-private, so code in melberen.pos.model can bypass these accessors.
 */
public class PaymentMethodInfo {
    boolean isSelected;
    String payUrl;
    int mode;

    /**
     * With this getter and setSelected, bean-style tools see a boolean property named selected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }
}
