/*
 * Serializable message keyed by an int type, with optional object, JSON, string and int payloads.
 */
package melberen.pos.model.eventbus;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@ToString
public class EventMsgBean implements Serializable {

    private int type;
    private Object objData;
    private String jsonData;
    private String valueStr;
    private int valueInt;

    /**
     * Leaves every payload field at its default, null or 0.
     */
    public EventMsgBean(int type) {
        this.type = type;
    }
}
