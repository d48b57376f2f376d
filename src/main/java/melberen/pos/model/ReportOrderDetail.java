/*
 * Serializable, Lombok-generated data holder for a report order: order-level totals, charges,
 * rounding and lookup keys, plus a list of line items. Each item carries its quantity, price, tax,
 * discount and pay flag as strings or numbers, and can link to its related commodity object.
 */
package melberen.pos.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * @description //预结单参数
 **/
@Data
public class ReportOrderDetail implements Serializable {
    private long transacTimeID; //预结单号查询
    private long workTime;//交班时间查询
    private int payMode;  //付款户口查询
    private int totalNum;     //总单数查询
    private int transacType; // 订单种类  点餐类型
    private String starffUser;   //查询某个人的销售额
    private String branchid;
    private String cardnumber; // 会员
    private double orderPrice; //实付金额
    private String machid; //机台号
    private String user;  //发票
    /**
     * Starts as an empty list, so items can be added without a null check unless a setter replaces
     * it.
     */
    private List<Goods> goods = new ArrayList<>(); //菜品
    private double rateCharge;//附加费
    private double serviceCharge;//服务费
    private double round;//四舍五入

    /**
     * Static, so items can be built without an outer instance; Serializable so the whole goods
     * list serializes with the order.
     */
    @Data
    public static class Goods implements Serializable {
        private double foodnum;
        private double unitPrice;
        private String foodID;
        private String class_id;
        private String class_name;
        private String good_name;
        private String taxLabel;//标签
        private String taxLabelValue;//标签值
        private String taxPrice;//服务费/消费税

        private String discountRate;//折扣率/折扣百分比
        private String discountPrice;//折扣金额
        private String remark;//备注
        private boolean select;//是否选中
        private String payPrice;//是:需要支付;否:不用支付(指员工不用买单的菜或者商家赠送的菜等)
        private BeaCommodity goodsBean;//关联对象
    }
}
