/*
 * Plain mutable holder pairing any object with a merge count, with no validation.
 */
package melberen.pos.model;

public class TableModel {
    /**
     * Stays 1 unless the two-argument constructor or the setter changes it; zero or negative
     * values are accepted as given.
     */
    private int mergeNum = 1;
    private Object object;

    public TableModel() { }

    public TableModel(Object object) {
        this.object = object;
    }

    public TableModel(int mergeNum, Object object) {
        this.mergeNum = mergeNum;
        this.object = object;
    }

    public int getMergeNum() {
        return mergeNum;
    }

    public void setMergeNum(int mergeNum) {
        this.mergeNum = mergeNum;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
