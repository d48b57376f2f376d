/*
 * Plain bean with a no-argument constructor plus getters and setters, which fastjson uses to fill
 * type and data from a push message. data stays as unparsed text for the handler of that type.
 */
package melberen.pos.service;

/**
 * Push payload parsed by fastjson: type 5 goods changed, 3 sales ranking, 4 dashboard; data is the
 * type's JSON content as text.
 */
public class PushMsgBean {

    private int type;
    private String data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
