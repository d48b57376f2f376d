/*
 * Lombok's @AllArgsConstructor takes title, then status, in field order.
 */
package melberen.pos.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * An option of a choice list; status 1 is the chosen one.
 */
@Data
@AllArgsConstructor
public class Select {
    private String title;
    private int status;
}
