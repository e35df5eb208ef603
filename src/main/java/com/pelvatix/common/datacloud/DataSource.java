package com.pelvatix.common.datacloud;

import java.util.Date;
import java.util.LinkedHashMap;

/**
 * One source of a data service: where it runs (source), what it runs (request) and how the
 * registry row configured it. Subclasses do the work in perform.
 */
public abstract class DataSource {

    /**
     * Protected so subclasses can read the registry row's values; keyColumn, condition and the
     * last-modified fields have setters but no getters.
     */
    protected String name;
    protected DataSourceTypeEnum type;
    protected String source;
    protected String request;
    // -1 means the statement is not an insert that returns a generated key
    protected int keyColumn = -1;
    /**
     * Comes from the map row's CONDITION, e.g. 'LOOP names' to run once per array item.
     */
    protected String condition;
    /**
     * Has no setter in this class, so it starts false.
     */
    protected boolean debug;
    protected Date lastModifiedDate;
    protected String lastModifiedBy;

    public DataSource() {
    }

    /**
     * Runs without a result transform: the two-argument form receives null.
     */
    public DataSourceResultSet perform(LinkedHashMap<String, Object> criteria) throws Exception {
        return perform(criteria, null);
    }

    /**
     * The transform may be null, as the one-argument form passes.
     */
    public abstract DataSourceResultSet perform(LinkedHashMap<String, Object> criteria, DataSourceResultTransform transform) throws Exception;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DataSourceTypeEnum getType() {
        return type;
    }

    public void setType(DataSourceTypeEnum type) {
        this.type = type;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public void setKeyColumn(int keyColumn) {
        this.keyColumn = keyColumn;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }
}
