/*
 * Holds one stock-in order as serializable strings, with its goods lines in detail; Lombok @Data
 * generates accessors, equals, hashCode and toString.
 */
package melberen.pos.model.stock;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 入库订单
 */
@Data
public class IncomeOrderBean implements Serializable {

    private String id;
    private String android;
    private String machid;
    private String branchid;
    private String order_no;
    private String status;//状态
    private String total;//总价
    private String sup_name;//供应商
    private String remark;
    private String create_man;
    private String addtime;
    private List<StockGoodsBean> detail;
    private String content;
}
