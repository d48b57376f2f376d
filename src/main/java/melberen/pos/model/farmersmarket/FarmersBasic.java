package melberen.pos.model.farmersmarket;

import java.io.Serializable;

/**
 * The basics part of a FarmersMarketOrder. No code reads its content yet.
 */
public class FarmersBasic implements Serializable {
}
