/*
 * Staff row with Lombok accessors; role, status and netSynType are ints that default to 0 when
 * unset.
 */
package melberen.pos.model;

import lombok.Data;

/**
 * 员工 (table staff) as the reports read it.
 */
@Data
public class ReportStaff {
    private String mid;
    private String user;
    private String name;
    private String machid;
    private String branchid;
    private String password;
    private String phone;
    private int role;
    private int status;
    private int netSynType;
}
