/*
 * Describes one column of a result set: its key in each row, a display label and a declared type.
 * The one- and two-argument constructors default the label to the name and the type to STRING. The
 * no-argument constructor leaves all three null until the setters are called.
 */
package com.pelvatix.common.datacloud;

public class DataSourceResultMetaData {
    private String name;
    private String label;
    private DataSourceResultColumnTypeEnum type;

    public DataSourceResultMetaData() {
    }

    public DataSourceResultMetaData(String name) {
        this.name = name;
        this.label = name;
        this.type = DataSourceResultColumnTypeEnum.STRING;
    }

    public DataSourceResultMetaData(String name, String label) {
        this.name = name;
        this.label = label;
        this.type = DataSourceResultColumnTypeEnum.STRING;
    }

    public DataSourceResultMetaData(String name, String label, DataSourceResultColumnTypeEnum type) {
        this.name = name;
        this.label = label;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public DataSourceResultColumnTypeEnum getType() {
        return type;
    }

    public void setType(DataSourceResultColumnTypeEnum type) {
        this.type = type;
    }

    public String toString() {
        return ("DataSourceResultMetaData(" + this.name +"," + this.label + "," + this.type + ")");
    }
}
