/*
 * Lombok @Data record of one sales transaction: timing, payment and transaction type, staff,
 * branch and machine ids, card details, charges, food and commodity lines, order total and
 * original transaction id.
 */
package melberen.pos.model;

import java.util.ArrayList;

import lombok.Data;

@Data
public class Salesdetail {
    private long transacTimeID;
    private long workTime;
    private int payMode;
    private int transacType;
    private String starffUser;
    private String branchid;//机构码
    private String machid;//机器码
    private String otherName;//类别名称
    private double otherPrice;//类别价格
    private String cardtype;//银行名
    private String cardnum;//卡号
    private String username;//刷卡姓名
    private double rateCharge;
    private double serviceCharge;
    private double round;
    private ArrayList<BeaFood> mFoodList;
    private ArrayList<BeaCommodity> mComList;
    /**
     * Boxed Double, so unlike the primitive amounts it stays null until set.
     */
    private Double orderPrice;
    private String memberCardNumber;
    private double totalNum;//订单总数量
    private long originalOrder;//原始交易ID
}
