package com.pelvatix.common.datacloud;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * The criteria of a data service call: a name-to-value map in insertion order. It extends the raw
 * map so that callers may put values under keys typed as Object.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class DataSourceCriteria extends LinkedHashMap {

    /** The mask of the SQL TO_DATE that reads a value put by putDateFormatted: 'MM/DD/YYYY HH24:MI:SS'. */
    public static final String DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";

    public DataSourceCriteria() {
        super();
    }

    /**
     * Copies every column of the given row of the result set into this map.
     */
    public void copyFrom(DataSourceResultSet rs, int row) {
        // Existing keys of the same name are overwritten; other keys stay.
        putAll(rs.getRow(row));
    }

    /**
     * Integer.MIN_VALUE stands for a missing value; numbers of any type are narrowed to int.
     */
    public int getInt(String name) {
        // A stored Integer.MIN_VALUE reads the same as a missing one, and a non-Number value
        // throws ClassCastException. 3.9 gives 3.
        Object obj = get(name);
        if (obj == null)
            return Integer.MIN_VALUE;
        return ((Number) obj).intValue();
    }

    public DataSourceCriteria putDateFormatted(String name, Date value) {
        // A new formatter on each call, as SimpleDateFormat is not thread-safe; it uses the JVM's
        // default time zone. Null stays null.
        put(name, value == null ? null : new SimpleDateFormat(DATE_FORMAT).format(value));
        return this;
    }
}
