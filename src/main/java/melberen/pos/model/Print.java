/*
 * Printer settings record. Lombok's @Data generates its accessors, equals, hashCode and toString,
 * and Serializable lets a whole instance be serialized.
 */
package melberen.pos.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class Print implements Serializable {
    private String name;
    private String adress;
    private String port;
    private int ticket_type;//小票类型
    private int status;//状态
    private String print_id;
    private int print_type;
    /**
     * For this boolean field Lombok names the accessors isConnect() and setConnect().
     */
    private boolean isConnect=true;
    private int is58mm=1;//是不是58
    private int isFontBig;
    private String codeAddress;//连接KDS的地址码
    private String footer;
    private String header;
    private int bottomLine=2;
    private double lableWidth=40;//标签模式
    private double lableHeight=30;//标签模式
    private String lableTitle="";//标签模式 标签显示的标题
    private boolean check;
}
