/*
 * Serializable order that pairs basic order data with its list of goods lines; Lombok generates
 * getters and setters.
 */
package melberen.pos.model.farmersmarket;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class FarmersMarketOrder implements Serializable {

    private FarmersBasic basics;
    private List<FarmersOrderGoods> order_detail;

}
