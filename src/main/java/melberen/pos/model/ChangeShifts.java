/*
 * Holds one shift handover summary: start and end times, reserve cash at each end, the receivable
 * total, and per-method totals for cash, WeChat, Alipay, member and other, plus sales and returns.
 * Lombok's @Data generates the getters, setters, equals, hashCode and toString. Serializable lets
 * the whole object be written out.
 */
package melberen.pos.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 交接班数据
 */

@Data
public class ChangeShifts implements Serializable{
    private long workIngTime;
    private long workOutTime;
    private double reserveGolding;//备用金上班时间
    private double reserveGoldout;//备用金下班时间
    private double receivableGold;//应收金额
    private double totalNum;//交班总笔数
    private double totalPrice;//交班总金额
    private double cashPrice;//现金
    private double wechatPrice;//微信
    private double aliPrice;//支付宝
    private double memberPrice;//会员
    private double otherPrice;//其他
    private double salePrice;//销售金额
    private double returnPrice;//退货金额
    /**
     * Each *Num field is the count that matches the *Price field of the same name, stored as
     * double like the totals.
     */
    private double cashNum;
    private double wechatNum;
    private double aliNum;
    private double memberNum;
    private double otherNum;
    private double saleNum;
    private double returnNum;
    private String branchid;
    private String machid;
    private String mid;
    private String user;
    /**
     * The Str fields are kept apart from workIngTime and workOutTime, and nothing here keeps the
     * two forms in step.
     */
    private String workIngTimeStr;
    private String workOutTimeStr;
}
