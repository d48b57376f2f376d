/*
 * Holds one food order line as private fields with no behaviour of its own. Lombok's @Data
 * generates the getters, setters, equals, hashCode and toString, so two instances are equal only
 * when every field compares equal, including beaFood and beaCom.
 */
package melberen.pos.model;

import lombok.Data;

@Data
/**
 * 食物订单
 */
public class FoodSales{
	private long transacTimeID;
	private BeaFood beaFood;
	private BeaCommodity beaCom;
	private double unitPrice;							 // 商品原价
	private double foodNum;                              // 数量
	private String starffUser;
	private String class_id;
	private String class_name;							 // 商品大类
	private String food_name;
	private String user;
	/**
	 * Stored as set; nothing here multiplies foodNum by unitPrice.
	 */
	private double orderPrice;                           // 金额 商品数量 X 商品原价
	private double rateCharge;
	private double round;                                // 舍掉的零数
	private String taxLabel;                             // 税率
	private String taxLabelValue;                        // 税值
	private String taxPrice;                             // 税费

	/**
	 * A String, so callers parse it, for example "0.9" to 0.9, before any arithmetic.
	 */
	private String discountRate;                         // 优惠率 比例 0.9
	private String discountPrice;                        // 商品折扣价格
	private int isTaxInclusive;
	private int isDiscount;
	private int isHaveStock;
	private long stock;
	private String branchid;                             // 记录是哪一个branchID
	private String remark;                               // 备注
	private String payPrice;                             // 支付金额
}
