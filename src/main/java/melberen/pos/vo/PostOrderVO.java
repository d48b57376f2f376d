/*
 * Serializable wrapper that carries a list of OrderDetail rows in its insert field.
 */
package melberen.pos.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import melberen.pos.model.OrderDetail;

@Data
public class PostOrderVO implements Serializable {

    private List<OrderDetail> insert;
}
