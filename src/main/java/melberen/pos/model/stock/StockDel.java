/*
 * Carries a single data_id, with accessors generated by Lombok @Data.
 */
package melberen.pos.model.stock;

import lombok.Data;

@Data
public class StockDel {
    String data_id;
}
