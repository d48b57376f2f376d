/*
 * Constructed as new TicketPayDetail(name, value), in Lombok's field order.
 */
package melberen.pos.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A label / value line of a printed ticket; an empty name is a divider line.
 */
@Data
@AllArgsConstructor
public class TicketPayDetail {
    private String name;
    private String value;
}
