/*
 * A dining table with its seats, status and floor; Lombok's @Data supplies the accessors.
 */
package melberen.pos.model;

import lombok.Data;

/**
 * 桌台 (table mytable).
 */
@Data
public class FoodTable {
    private String tableno;
    private double money;
    private String addtime;
    private String tablename;
    private int minnum;
    private int maxnum;
    private int status;
    private String type;
    private String floorid;
    private String floorname;
    private int person_num;
    private int netSynType;
    private boolean select;

    /**
     * Sets every field except netSynType and select, which start at 0 and false. With this
     * constructor present, Lombok adds no no-argument one.
     */
    public FoodTable(String tableno, double money, String addtime, String tablename, int minnum, int maxnum,
                     int status, String type, String floorid, String floorname, int person_num) {
        this.tableno = tableno;
        this.money = money;
        this.addtime = addtime;
        this.tablename = tablename;
        this.minnum = minnum;
        this.maxnum = maxnum;
        this.status = status;
        this.type = type;
        this.floorid = floorid;
        this.floorname = floorname;
        this.person_num = person_num;
    }

    /**
     * Extra accessor beside Lombok's getPerson_num, returning the same field.
     */
    public int getperson_num() {
        return person_num;
    }
}
