package melberen.pos.model;

public class ElmClass {
    /**
     * These fields are package-private, so code in melberen.pos.model can read or write them without
     * going through the setters.
     */
    String elm_classid,class_name,machid,branchid;

    public String getElm_classid() {
        return elm_classid;
    }

    public void setElm_classid(String elm_classid) {
        this.elm_classid = elm_classid;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getMachid() {
        return machid;
    }

    public void setMachid(String machid) {
        this.machid = machid;
    }

    public String getBranchid() {
        return branchid;
    }

    public void setBranchid(String branchid) {
        this.branchid = branchid;
    }
}
