/*
 * Supplier record whose equality and hash come only from android, so list lookups such as contains
 * or indexOf match on that id whatever the other fields hold, prices included.
 */
package melberen.pos.model;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 供应商 (table supplier). Also stored as JSON in a goods item's supinfo, where price and
 * movePrice are that item's purchase and delivery prices from this supplier, and read back there
 * as SupListBean. Two instances are equal when they have the same android id, so a supplier read
 * from the table is found in a list parsed from supinfo.
 */
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class Supplier implements Serializable {
    private String machid;
    private String supid;
    /**
     * The only field in equals and hashCode; two suppliers with a null android id compare equal.
     */
    @EqualsAndHashCode.Include
    private String android;     // 本地标识
    private String supername;   // 供应商名称
    private String mcreate;
    private String linkman;     // 联系人
    private String tel;
    private String area;
    private String addr;        // column address
    private String email;
    private int status;         // 1 启用
    private int actiontype;     // 0新增1修改2删除
    private double price;       // 进货价
    private double movePrice;   // 配送价
    private boolean click;      // 列表中选中
}
