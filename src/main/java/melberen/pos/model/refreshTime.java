/*
 * Mutable holder linking a machine id and table name to a refresh time, kept both as a string and
 * as a long.
 */
package melberen.pos.model;

public class refreshTime {
    private String machid;

    private String res_time;

    private String table_name;

    /**
     * The two time fields are set independently, so nothing keeps them in step; this one is 0
     * until set.
     */
    private long time;

    public String getMachid() {
        return machid;
    }

    public void setMachid(String machid) {
        this.machid = machid;
    }

    public String getRes_time() {
        return res_time;
    }

    public void setRes_time(String res_time) {
        this.res_time = res_time;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTable_name() {
        return table_name;
    }

    public void setTable_name(String table_name) {
        this.table_name = table_name;
    }
}
