package com.pelvatix.common.datacloud;

import java.util.ArrayList;
import java.util.List;

/**
 * The SQL after token substitution, with the criteria names bound to its '?' in order.
 */
public class DataSourceSQLTransformResult {

    private final String sql;
    /**
     * The n-th name binds the n-th '?', counted from 1 as in JDBC.
     */
    private final ArrayList<String> criteriaList;

    public DataSourceSQLTransformResult(String sql, ArrayList<String> criteriaList) {
        this.sql = sql;
        this.criteriaList = criteriaList;
    }

    public String getSql() {
        return sql;
    }

    /**
     * Returns the stored list itself.
     */
    public List<String> getCriteriaList() {
        return criteriaList;
    }
}
