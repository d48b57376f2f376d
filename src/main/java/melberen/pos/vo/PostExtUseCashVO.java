/*
 * Serializable holder for one cash-use post; Lombok's @Data generates its accessors, and amount is
 * kept as a String.
 */
package melberen.pos.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class PostExtUseCashVO implements Serializable {

    private String machid;
    private String branchid;  //店铺名
    private String orderno;    //订单号
    private String empno;     //人员id
    private String amount;
    private String content;

}
