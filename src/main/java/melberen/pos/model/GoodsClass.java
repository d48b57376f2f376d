/*
 * Product-category record whose accessors, toString, equals and hashCode are generated by Lombok
 * over every field, so two categories are equal only when all fields match, including the
 * selection flag, not just the category id.
 */
package melberen.pos.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

//商品分类
@Getter
@Setter
@ToString
@NoArgsConstructor
@EqualsAndHashCode
public class GoodsClass {
    private String status;//上传状态
    private String addtime;//添加时间，为服务器同步所用
    private String android;//分类条码
    private String classid;//分类编号
    private String classname;//分类名称
    private String machid;//机器号
    private boolean isSelect = false;
    private String elm_classid;//饿了么分类
    private boolean isDisplay; //是否展示
    public boolean isDisplayStock;
    public int netSynType;//网络同步类型
    public boolean isReturn = false;//是否可以退货
    private int o;//排序

    /**
     * Sets only the id and name; every other field keeps its default of null, false or 0.
     */
    public GoodsClass(String classid, String classname) {
        this.classid = classid;
        this.classname = classname;
    }
}
