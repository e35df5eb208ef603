/*
 * A single result row: an insertion-ordered map from column name to value, where values may be
 * scalars, nested rows or lists of rows. Typed getters convert or cast the stored value, and
 * getByPath walks nested maps along a slash-separated path. getList and getListOfString turn a
 * single value into a list and write that list back into the row, so later reads see the list.
 */
package com.pelvatix.common.datacloud;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.sql.TIMESTAMP;

public class DataSourceResult extends LinkedHashMap<String, Object> {
    private static final Logger logger = Logger.getLogger("global");

    public DataSourceResult() {
        super();
    }

    /**
     * Each put overload returns the row itself so calls can be chained.
     */
    public DataSourceResult put(String name, String value) {
        super.put(name,value);
        return this;
    }

    public DataSourceResult put(String name, int value) {
        super.put(name,value);
        return this;
    }

    public DataSourceResult put(String name, Date value) {
        super.put(name,value);
        return this;
    }

    public DataSourceResult put(String name, DataSourceResult value) {
        super.put(name,value);
        return this;
    }

    public DataSourceResult put(String name, List<DataSourceResult> value) {
        super.put(name,value);
        return this;
    }

    public Object get(Object key) {
        return super.get(key);
    }

    /**
     * Position follows insertion order; an index outside 0 to size-1 throws.
     */
    public Object getByIndex(int index) {
        return this.values().toArray()[index];
    }

    public String getString(String name) {
        return (String)get(name);
    }

    /**
     * A null value with a null default throws NullPointerException from toString.
     */
    public String getString(String name, String default_value) {
        Object obj = get(name);
        if (obj == null)
             obj = default_value;
        return obj.toString();
    }

    /**
     * Long.MIN_VALUE marks a missing value, so callers cannot tell it apart from a stored
     * Long.MIN_VALUE.
     */
    public long getLong(String name) {
        return getLong(name, Long.MIN_VALUE);
    }

    /**
     * Integer, Long, Short and BigDecimal are converted, with BigDecimal dropping any fraction
     * (12.9 becomes 12). Any other non-null type reaches the Long cast and throws
     * ClassCastException.
     */
    public long getLong(String name, long default_value) {
        Object obj = get(name);
        if (obj == null)
            return default_value;
        if (obj instanceof java.lang.Integer)
            return ((java.lang.Integer)obj).intValue();
        if (obj instanceof java.lang.Long)
            return ((java.lang.Long)obj).longValue();
        if (obj instanceof java.lang.Short)
            return ((java.lang.Short)obj).longValue();
        if (obj instanceof java.math.BigDecimal)
            return ((java.math.BigDecimal)obj).longValue();
        return (Long)obj;
    }

    public int getInt(String name) {
        return getInt(name, Integer.MIN_VALUE);
    }

    /**
     * Same conversions as getLong, but Long and BigDecimal values outside int range are narrowed,
     * so 4294967297L becomes 1.
     */
    public int getInt(String name, int default_value) {
        Object obj = get(name);
        if (obj == null)
            return default_value;
        if (obj instanceof java.lang.Integer)
            return (Integer)obj;
        if (obj instanceof java.lang.Long)
            return ((java.lang.Long)obj).intValue();
        if (obj instanceof java.lang.Short)
            return ((java.lang.Short)obj).intValue();
        if (obj instanceof java.math.BigDecimal)
            return ((java.math.BigDecimal)obj).intValue();
        return (Integer)obj;
    }

    public Date getDate(String name) {
        return (Date)get(name);
    }

    /**
     * A missing value gives an empty string. An Oracle TIMESTAMP is cut to its date part, which
     * java.sql.Date prints as yyyy-mm-dd; other values must be java.util.Date and print with their
     * own toString.
     */
    public String getDateNoTime(String name) {
        Object obj = get(name);
        if (obj == null)
            return "";
        if (obj instanceof oracle.sql.TIMESTAMP) {
            try {
                return ((oracle.sql.TIMESTAMP) obj).dateValue().toString();
            }
            catch (SQLException ex) {
            Logger.getLogger(DataSourceResult.class.getName()).severe(ex.toString());
        }
        }
        return ((Date)obj).toString();
    }


    public DataSourceResult getDataSourceResult(String name) {
        return (DataSourceResult)get(name);
    }

    /**
     * For "a/b/c" this returns get("a").get("b").get("c"). The walk stops at the first null or
     * non-map value and returns it, so if b holds a String, that String is returned. If every step
     * is a map, the last map is returned.
     */
    public Object getByPath(String name) {
        String [] list = name.split("/");
        Map result = this;
        for (int i=0;i<list.length;i++) {
            Object temp = result.get(list[i]);
            if (temp == null)
                return temp;
            if (! (temp instanceof Map))
                return temp;
            result = (Map)temp;
        }
        return result;
    }

    /**
     * Unlike getList, this does not write the wrapped list back. A value that is neither a row nor
     * an ArrayList makes the cast throw.
     */
    public java.util.List<DataSourceResult> getListByPath(String name) {
        ArrayList<DataSourceResult> lst = null;
        Object o = getByPath(name);
        if ((o != null) && (o instanceof DataSourceResult)) {
            lst = new ArrayList<DataSourceResult>();
            lst.add((DataSourceResult)o);
        } else {
            lst = (ArrayList)o;
        }
        return lst;
    }

    /**
     * A single nested row is wrapped in a one-element list and stored back under name, so repeated
     * calls return the same list.
     */
    public ArrayList<DataSourceResult> getList(String name) {
        ArrayList<DataSourceResult> lst = null;
        Object o = get(name);
        if ((o != null) && (o instanceof DataSourceResult)) {
            lst = new ArrayList<DataSourceResult>();
            lst.add((DataSourceResult)o);
            put(name,lst);
        } else {
            lst = (ArrayList)o;
        }
        return lst;
    }

    /**
     * A single String becomes a one-element list stored back under name. An unhandled type is
     * logged and null is returned.
     */
    public ArrayList<String> getListOfString(String name) {
        ArrayList<String> lst = null;
        Object o = get(name);
        if (o == null)
            return null;
        if (o instanceof String) {
            lst = new ArrayList<String>();
            lst.add((String)o);
            put(name,lst);
        } else {
            if (o instanceof ArrayList)
                lst = (ArrayList)o;
            else
                logger.severe("getListOfString: unhandled type for: "+o.getClass().getName());
        }
        return lst;
    }

    public static void main(String [] args) {
        String test = "10,20,30";
        ArrayList<String> lst = new ArrayList<String>();
        lst.add(test);
    }

    /**
     * Gets all names defined in the result set
     * @return List of names
     */
    public List<String> names() {
        // Returns a new list, so changing it does not change the row.
        return new ArrayList<String>(this.keySet());
    }

    /**
     * Does the result map contain the name
     * @param name nmae to look for
     * @return yes/no
     */
    public boolean containsName(String name) {
        return this.containsKey(name);
    }

    public DataSourceResultSet getDataSourceResultSet(String key) {
        return (DataSourceResultSet)get(key);
    }


}
