/*
 * Holds one member's name, card number, points before and after an order, and fund balance, all as
 * strings. No method computes latestPoints from originalPoints and orderPoints, so callers must
 * keep the three consistent.
 */
package melberen.pos.model;

public class MyMember {

    private String memberName; // 会员名称
    private String cardNumber; // 卡号
    /**
     * Points and balance are kept as text; the class never parses them, so their format is up to
     * whoever sets them.
     */
    private String originalPoints; // 原有积分
    private String orderPoints; // 订单积分
    private String latestPoints; // 最新积分
    private String fundBalance; // 资金余额

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getOriginalPoints() {
        return originalPoints;
    }

    public void setOriginalPoints(String originalPoints) {
        this.originalPoints = originalPoints;
    }

    public String getOrderPoints() {
        return orderPoints;
    }

    public void setOrderPoints(String orderPoints) {
        this.orderPoints = orderPoints;
    }

    public String getLatestPoints() {
        return latestPoints;
    }

    public void setLatestPoints(String latestPoints) {
        this.latestPoints = latestPoints;
    }

    public String getFundBalance() {
        return fundBalance;
    }

    public void setFundBalance(String fundBalance) {
        this.fundBalance = fundBalance;
    }
}
