package melberen.pos.model.stock;

import java.io.Serializable;

import lombok.Data;

/**
 * 进货 商品
 */
@Data
public class StockGoodsBean implements Serializable {

    private String commid;//商品
    private String comname;//商品名称
    private String cunit;//单位
    /**
     * Price and quantity are strings, so arithmetic must parse them first.
     */
    private String price;//价格
    private String qty;//数量
    private String date;
}
