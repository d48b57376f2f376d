/*
 * Settlement summary holding total, discount, received, change and payment URL as strings.
 */
package melberen.pos.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class SettleInfo extends BaseBean {
    private String total;
    private String discount;
    private String receive;
    private String change;
    private String payUrl;

    public SettleInfo() {}

    /**
     * Leaves payUrl null; set it separately when needed.
     */
    public SettleInfo(String total, String discount, String receive, String change) {
        this.total = total;
        this.discount = discount;
        this.receive = receive;
        this.change = change;
    }
}
