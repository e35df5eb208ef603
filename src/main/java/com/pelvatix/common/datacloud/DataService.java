/*
 * Holds a service's name, its data sources and a load type text that starts as ON_DEMAND. Any
 * caller may change the load type after construction.
 */
package com.pelvatix.common.datacloud;

import java.util.ArrayList;
import java.util.List;

/**
 * A named data service: its sources run in list order.
 */
public class DataService {

    private final String name;
    private final List<DataSource> dataSourceList = new ArrayList<DataSource>();
    private String loadType = DataServiceTypeEnum.ON_DEMAND.toString();

    public DataService(String name) {
        this.name = name;
    }

    public DataService(String name, DataSource dataSource) {
        this(name);
        dataSourceList.add(dataSource);
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live list, not a copy: adding to it changes the service's sources.
     */
    public List<DataSource> getDataSourceList() {
        return dataSourceList;
    }

    public String getLoadType() {
        return loadType;
    }

    public void setLoadType(String loadType) {
        this.loadType = loadType;
    }
}
