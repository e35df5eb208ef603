package com.pelvatix.pc.model;

import com.pelvatix.common.datacloud.DataSourceResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The JSON reply of a search grid: the page shown, the total row count, the rows of the page and
 * the column names.
 */
public class SearchResults {

    /**
     * Both stay 0 until set.
     */
    private int page;
    private int total;
    /**
     * Both lists start empty, so an unset reply serializes with empty lists. setRows replaces the
     * rows list, while columns can only be appended to.
     */
    private List<DataSourceResult> rows = new ArrayList<DataSourceResult>();
    private List<String> columns = new ArrayList<String>();

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<DataSourceResult> getRows() {
        return rows;
    }

    public void setRows(List<DataSourceResult> rows) {
        this.rows = rows;
    }

    public List<String> getColumns() {
        return columns;
    }

    public void addColumn(String column) {
        columns.add(column);
    }
}
