/*
 * Carries four POS string fields, with Lombok-generated getters, setters, equals and toString.
 */
package melberen.pos.sdk.esd.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class ReqStatusVO implements Serializable {

    private String PosSerialNumber;

    private String PosVendor;

    private String PosModel;

    private String PosSoftVersion;
}
