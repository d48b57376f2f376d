/*
 * check holds the stored int flag; ischecked holds the in-memory list selection.
 */
package melberen.pos.model;

import lombok.Data;

/**
 * 自定义支付方式 (table paymode_other).
 */
@Data
public class PayMode {
    private String payno;
    private String name;
    private int check;          // column is_check, 1 启用
    private boolean ischecked;  // 列表中选中
}
