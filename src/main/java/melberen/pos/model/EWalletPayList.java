/*
 * Lombok names the boolean accessors isSelect and setSelect.
 */
package melberen.pos.model;

import lombok.Data;

/**
 * An e-wallet offered for payment (Ewalletlist/getList); image is a path on the image host.
 */
@Data
public class EWalletPayList {
    private String name;
    private String image;
    private boolean select;
}
