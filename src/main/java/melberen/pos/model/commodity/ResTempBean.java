/*
 * Serializable holder of five string fields; Lombok generates accessors, equals, hashCode and
 * toString.
 */
package melberen.pos.model.commodity;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode
@Data
public class ResTempBean implements Serializable {
    private String machid;
    private String data_id;
    private String android_table_name;
    private String remark;
    /**
     * Kept as plain text, so no time format is checked.
     */
    private String addtime;
}
