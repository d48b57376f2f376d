package melberen.pos.model.login;

import lombok.Data;

/**
 * Lombok derives accessors, equals, hashCode and toString from every field, so each new field
 * joins equality.
 */
@Data
public class VipRespVO {

  /**
   * "name":"会员姓名", "password":"会员密码", "sex":"会员性别", "birthday":"会员出生日期"
   * "phone":"会员手机号码",
   * "branchid":"会员所属门店id(即门店的branchcode)",
   * "machid":"会员所在机台号",
   * "area":"会员所在区域",
   * "address":"详细地址",
   * "addtime":"入会时间",
   * "saletime":"消费时间", "salecount":"消费金额", "shopname":"所属分店", "points":"会员积分",
   * "lv":"会员等级", "cardnumber":"会员号", "balance":"会员余额", "total":"累计消费", "recharge":"累计充值",
   * "actiontype":"动作类型", "actiontime":"动作时间" "android":"android_id（设备唯一标识）"
   */

  private String name;
  private String password;
  private String sex;
  private String birthday;
  private String phone;
  private String branchid;
  private String machid; // 机台号
  private String area;  //所在区域
  private String address;  // 详细地址
  private String addtime;  // 入会时间
  private String saletime;  // 消费时间
  /**
   * Amounts, points and balances are all held as strings. Nothing here parses or range-checks
   * them, so callers must convert them before doing arithmetic.
   */
  private String salecount;  // 消费金额
  private String shopname;  // 所属分店
  private String points;   //会员积分
  private String lv;  // 会员等级
  private String cardnumber;  // 会员号
  private String balance;  // 会员余额
  private String total; // 累计消费
  private String recharge;//累计充值
  private String actiontype;//动作类型
  private String actiontime; //动作时间
  private String android;// android_id（设备唯一标识）
}
