/*
 * Holds mutable static settings for weighed goods.
 */
package melberen.pos.constant;

public class FlavorConstant {
    /**
     * 权重数据处理，最后一位修改 "02468",
     * 权重商品限制
     */
    public static double overWeight = 30;
    public static String weightDivisionEnd = "02468";
}
