/*
 * Holds an error code and its description, with Lombok-generated accessors.
 */
package melberen.pos.sdk.esd.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class EsdErrorBean implements Serializable {
    /**
     * 错误码
     *
     */
    private String ErroCode;
    private String Description;

}
