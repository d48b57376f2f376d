/*
 * Holds the buyer's name, phone, shipping address and shipping time for an order.
 */
package melberen.pos.model;

import lombok.Data;

/**
 * 买家信息
 */
@Data
public class DoOrderUserBean {

    private String buyerName;
    private String buyerPhone;
    private String shippingAddress;
    private String shippingTime;

    @Override
    public String toString() {
        return "Buyer Information: " + "\n" +
                "Buyer Name:" + buyerName + "\n" +
                "Buyer Phone: " + buyerPhone + "\n" +
                "Shipping Address:" + shippingAddress + "\n" +
                "Shipping Time:   " + shippingTime;
    }

}
