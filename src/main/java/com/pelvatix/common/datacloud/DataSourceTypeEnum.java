/*
 * Lists the kinds of data source, each carrying a type string identical to its constant name.
 * contains does an exact, case-sensitive match against constant names. getDataSourceTypes returns
 * the type strings in declaration order.
 */
package com.pelvatix.common.datacloud;

import java.util.ArrayList;
import java.util.List;

public enum DataSourceTypeEnum {

    SQL("SQL"),
    WS("WS"),
    JAVA("JAVA"),
    MQ("MQ"),
    JS("JS"),
    SQLB("SQLB"),
    AZURE("AZURE"),
    JMS("JMS");

    private final String dataSourceTypeString;

    private DataSourceTypeEnum(String dataSourceString) {
        this.dataSourceTypeString = dataSourceString;
    }

    public String getDataSourceTypeString() {
        return dataSourceTypeString;
    }

    /**
     * Returns false for null or for a differently cased name such as "sql".
     */
    public static boolean contains(String value) {
        for (DataSourceTypeEnum curEnum : DataSourceTypeEnum.values()) {
            if (curEnum.name().equals(value)) {
                return true;
            }
        }

        return false;
    }

    public static List<String> getDataSourceTypes() {
        DataSourceTypeEnum[] items = DataSourceTypeEnum.class.getEnumConstants();
        List<String> names = new ArrayList<String>(items.length);

        for (DataSourceTypeEnum curItem : items) {
            names.add(curItem.getDataSourceTypeString());
        }

        return names;
    }
}
