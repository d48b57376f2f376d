/*
 * One order line for RealtimeOrder. Name, seasoning and quantity are all plain strings, so qty is
 * never parsed or range-checked here.
 */
package melberen.pos.model;

public class Realtimeorderitem {
    private String commname;
    private String seasoning;
    private String qty;

    public String getCommname() {
        return commname;
    }

    public void setCommname(String commname) {
        this.commname = commname;
    }


    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }


    public String getSeasoning() {
        return seasoning;
    }

    public void setSeasoning(String seasoning) {
        this.seasoning = seasoning;
    }


}
