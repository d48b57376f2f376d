/*
 * The hand-written getCheck gives the check flag a get-prefixed reader; select is an int flag
 * apart from it.
 */
package melberen.pos.model;

import lombok.Data;

/**
 * 规格: a named price variant of a goods item; select 1 is the default one.
 */
@Data
public class Spec {
    private String name;
    private double price;
    private int select;
    private boolean check;

    public boolean getCheck() {
        return check;
    }
}
