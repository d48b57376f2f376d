/*
 * Constructed as new ShowMemberInfo(title, value), following Lombok's field order.
 */
package melberen.pos.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A title / value line of the member details.
 */
@Data
@AllArgsConstructor
public class ShowMemberInfo {
    private String title;
    private String value;
}
