/*
 * Printer address and number; the explicit constructor means Lombok generates no other, so every
 * row supplies all five values.
 */
package melberen.pos.model;

import lombok.Data;

/**
 * A row of cpprintertable / xpprintertable.
 */
@Data
public class Printer {
    private int printernum;
    private String printername;
    private String ip;
    private int port;
    private int status;

    public Printer(int printernum, String printername, String ip, int port, int status) {
        this.printernum = printernum;
        this.printername = printername;
        this.ip = ip;
        this.port = port;
        this.status = status;
    }
}
