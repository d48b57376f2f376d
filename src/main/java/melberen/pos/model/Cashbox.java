/*
 * One drawer record with Lombok-generated accessors; state is kept as a string, so compare it with
 * "0", not 0.
 */
package melberen.pos.model;

import lombok.Data;

/**
 * 钱箱记录 (table cashbox): money put into or taken out of the drawer.
 */
@Data
public class Cashbox {
    private String machid;
    private String branchid;
    private String orderno;
    private String empno;
    private double amount;
    private String content;
    private String time;
    private String state;   // "0" until passed to a change of shift
}
