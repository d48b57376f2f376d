package melberen.pos.model.farmersmarket;

import java.io.Serializable;

/**
 * A goods line (order_detail) of a FarmersMarketOrder. No code reads its content yet.
 */
public class FarmersOrderGoods implements Serializable {
}
