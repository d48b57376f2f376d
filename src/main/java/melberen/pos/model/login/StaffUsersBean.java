package melberen.pos.model.login;

import lombok.Data;

/**
 * Lombok derives accessors, equals and hashCode from all fields, so any new field changes
 * equality.
 */
@Data
public class StaffUsersBean {

  private String uid;//员工id
  private String empno;
  private String password;//员工密码
  private String name;//员工姓名
  private String phone;//员工手机号码
  private String shop_group;//分店名称
  private String remark;//备注
  private String status;//员工状态
  private String branchid;//员工所属门店编码
  private String machid;//员工所在机台的机台号
  private String addtime;//招募时间
  private String actiontype;
  private String actiontime;
  private String cash_rules;
}
