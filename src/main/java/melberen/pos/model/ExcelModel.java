/*
 * Wraps a list of TableModel rows: the constructor copies the given rows into a new ArrayList,
 * while setRowList keeps the caller's list itself.
 */
package melberen.pos.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Excel模版model
 */
public class ExcelModel {

    private List<TableModel> rowList;

    public List<TableModel> getRowList() {
        return rowList;
    }

    public void setRowList(List<TableModel> rowList) {
        this.rowList = rowList;
    }

    /**
     * A null argument makes addAll throw NullPointerException.
     */
    public ExcelModel(List<TableModel> rowList) {
        this.rowList = new ArrayList<>();
        this.rowList.clear();
        this.rowList.addAll(rowList);
    }

}
