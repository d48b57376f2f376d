package melberen.pos.model.commodity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Lombok generates accessors from the field names, so renaming a field renames its getter and
 * setter. Equality covers every field, both lists included.
 */
@EqualsAndHashCode
@Data
public class CommodityBean implements Serializable{

    /**
     * classid : 级别
     * class_android : classid父类id
     * classname : 类名称
     * commodity_android : 商品表父id(Android) comid父类id
     * comname : 商品名称
     * commid : ID
     * image : 主图片
     * status : 状态 0正常 1删除 默认0
     * qgp : 详情描述
     * days : 保质天数
     * sort_id : 排序
     * managemode : 管理方式 无定义00 批号PH01
     * scale : 规模 大商品S 小商品L
     * seaid : 适合产季表comid父id(产季表跟商品表关联关系过渡)
     * actiontime : 更新修改时间 同步时deletetime跟这个属性判断
     * sale_tax : 售价税
     * cost : 成本价
     * sale : 售价
     * qty : 库存总量
     * qty_min : 警戒库存
     * qty_max : 最大库存
     * is_discount : 折扣行 0停用 1启用 默认0
     * cust_price : 允许操作售价 0停用 1启用 默认0
     * sku_list : []
     * sup_list : []
     * tax_label : 税类
     * is_tax_inclusive : 含税状态 0:不含税 1:含税
     * discount_rate : 折扣比例
     */

    private String classid;
    private String class_android;
    private String classname;
    private String commodity_android;
    private String comname;
    private String commid;
    private String image;
    private String status = "0";//0正常 1删除 默认0
    private String qgp;
    private String days;
    private String sort_id;
    private String managemode;
    private String scale;
    private String seaid;
    private String actiontime;
    private String sale_tax;
    /**
     * Prices, quantities, flags and rates are all strings, so callers parse them before
     * arithmetic. Blank or non-numeric values are stored unchecked.
     */
    private String cost;
    private String sale;
    private String qty;
    private String qty_min;
    private String qty_max;
    private String is_discount;
    private String cust_price;
    /**
     * Under the generated equals, a null list and an empty list are unequal.
     */
    private List<SkuListBean> sku_list;
    private List<SupListBean> sup_list;
    private String tax_label;
    private String tax_label_value;
    private String is_tax_inclusive;
    private String discount_rate;

}
