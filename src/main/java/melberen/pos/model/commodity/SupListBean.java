/*
 * Serializable data holder for one supplier record, with contact details, location, prices and
 * status; Lombok @Data generates its getters, setters, equals, hashCode and toString.
 */
package melberen.pos.model.commodity;

import java.io.Serializable;

import lombok.Data;

@Data
public class SupListBean implements Serializable {

    private int actiontype;
    private String addr;
    private String android;
    private String area;
    private boolean click;
    private String email;
    private String linkman;
    private String machid;
    private String mcreate;
    private double movePrice;
    private double price;
    private int status;
    private String supername;
    private String superid;
    private String tel;

}
