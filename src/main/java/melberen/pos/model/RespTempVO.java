/*
 * Lombok-generated accessors wrap the single transaction id returned for a temporary order.
 */
package melberen.pos.model;

import lombok.Data;

/**
 * 临时单
 */
@Data
public class RespTempVO {
    private String data_id;//临时单的交易号
}
