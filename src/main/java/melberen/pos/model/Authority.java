/*
 * Holds one permission entry, its id and name, the staff member it belongs to, a selection flag
 * and a control level. It is filled through the two-argument constructor or through setters.
 */
package melberen.pos.model;

public class Authority {
    private String auth_id;
    private String auth_name;
    private String staff_id;
    /**
     * Boxed Boolean, so getCheck returns null rather than false until setCheck has been called.
     */
    private Boolean check;// 是否选择权限
    private int control;//控制权限
    /**
     * Leaves staff_id, check and control unset, so a caller must fill them separately.
     */
    public Authority(String auth_id, String auth_name) {
        this.auth_id = auth_id;
        this.auth_name = auth_name;
    }

    public Authority() {
    }

    public String getAuth_id() {
        return auth_id;
    }

    public void setAuth_id(String auth_id) {
        this.auth_id = auth_id;
    }

    public String getAuth_name() {
        return auth_name;
    }

    public void setAuth_name(String auth_name) {
        this.auth_name = auth_name;
    }

    public String getStaff_id() {
        return staff_id;
    }

    public void setStaff_id(String staff_id) {
        this.staff_id = staff_id;
    }

    public int getControl() {
        return control;
    }

    public void setControl(int control) {
        this.control = control;
    }

    public Boolean getCheck() {
        return check;
    }

    public void setCheck(Boolean check) {
        this.check = check;
    }
}
