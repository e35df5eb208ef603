package com.pelvatix.common.datacloud;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static registry of data services, their transforms and cached results, keyed by service name.
 * The maps are plain HashMaps; only get, which loads services, is synchronized.
 */
public class DataServiceRegistry {

    private static final Logger logger = Logger.getLogger(DataServiceRegistry.class.getName());

    private static final HashMap<String, DataService> registrationMap = new HashMap<String, DataService>();

    private static final HashMap<String, DataSourceResultTransform> transformMap = new HashMap<String, DataSourceResultTransform>();

    private static final HashMap<String, DataSourceResultSet> cachedDataSourceResultSetMap = new HashMap<String, DataSourceResultSet>();


    /**
     * Clears services and transforms but leaves cached result sets in place. The two lookup
     * services are registered first because loadDataService runs them.
     */
    public static void intialize() {
        registrationMap.clear();
        transformMap.clear();


        add("DataCloud.getDataServices", new DataService("DataCloud.getDataServices",
                new DataSourceSQL("jdbc.IPSMDataSource", 
						 "SELECT DS.SERVICE_NAME, DS.LOAD_TYPE, DSSM.SOURCE_SEQUENCE, DSSM.CONDITION, DSO.SOURCE_NAME, DSO.SOURCE_TYPE, DSO.SOURCE, DSO.REQUEST, DSO.KEY_COLUMN, DSO.LAST_MODIFIED_DATE, DSO.LAST_MODIFIED_BY "
						+"FROM DATA_SERVICE DS, DATA_SERVICE_SOURCE_MAP DSSM, DATA_SOURCE DSO "
						+"WHERE DS.SERVICE_NAME = DSSM.SERVICE_NAME "
						+"AND  DSO.SOURCE_NAME = DSSM.SOURCE_NAME "
						+"<IF>:load_type: != null<THEN>AND DS.LOAD_TYPE = :?load_type: <ENDIF>" 
						+"<IF>:service_name: != null<THEN>AND DS.SERVICE_NAME = :?service_name: <ENDIF> " 
						+"ORDER BY DS.SERVICE_NAME, DSSM.SOURCE_SEQUENCE" ) ));
		
		add("DataCloud.getDataServiceTransforms", new DataService("DataCloud.getDataServiceTransforms",
                new DataSourceSQL("jdbc.IPSMDataSource",
							"SELECT DT.SERVICE_NAME,DT.FIELD_NAME,DT.TRANSFORMATION " +
							"FROM DATA_SERVICE DS, DATA_TRANSFORMATION DT  " +
							"WHERE DS.SERVICE_NAME = DT.SERVICE_NAME " +
							"<IF>:load_type: != null<THEN>AND DS.LOAD_TYPE = :?load_type: <ENDIF>" +
							"<IF>:service_name: != null<THEN>AND DS.SERVICE_NAME = :?service_name: <ENDIF>" ) ));
		
		add("ViewWidget.MyTasks.Paging", new DataService("ViewWidget.MyTasks.Paging", new DataSourcePagingSQL("ViewWidget.MyTasks", "")));
		
		
		// Loads every service marked INIT; services of other load types are loaded lazily by get.
		loadDataService(null, DataServiceTypeEnum.INIT.toString());

    }

    /**
     * Loads data services and their sources from the database.
     *
     * @param name the service name, or null for all
     * @param type the load type, or null for any
     * @return true, if successful
     */
    private static boolean loadDataService(String name, String type) {
        boolean value = false;
        LinkedHashMap<String, Object> criteria = new LinkedHashMap<String, Object>();
        if (name != null)
            criteria.put("service_name", name);
        if (type != null)
            criteria.put("load_type", type);

        try {
            // Rows come ordered by service and source sequence, so each service's sources are
            // appended in sequence order.
            DataSourceResultSet resultSet = get("DataCloud.getDataServices").getDataSourceList().get(0).perform(criteria);
            DataService lDataService = null;
            String lServiceName = null;
            for (DataSourceResult data : resultSet.getRows()) {
                lServiceName = data.getString("SERVICE_NAME");
                logger.log(Level.INFO, "Service: {0}    Source: {1}",new Object[]{lServiceName, data.getString("SOURCE")});
                // Rows for a service already registered append to its existing source list, so
                // loading the same service twice duplicates its sources.
                if (!contains(lServiceName)) {
                    add(lServiceName, new DataService(lServiceName));
                }
                lDataService = get(lServiceName);
                lDataService.setLoadType(data.getString("LOAD_TYPE"));
                // valueOf throws on an unknown SOURCE_TYPE; that is caught below, and the rows
                // read before it stay registered (get then removes the service it was loading).
                DataSource dataSource = DataSourceFactory.getDataSource(DataSourceTypeEnum.valueOf(data.getString("SOURCE_TYPE")));
                dataSource.setName(data.getString("SOURCE_NAME"));
                dataSource.setSource(data.getString("SOURCE"));
                dataSource.setRequest(data.getString("REQUEST"));
                dataSource.setKeyColumn(data.getInt("KEY_COLUMN"));
                dataSource.setLastModifiedDate(data.getDate("LAST_MODIFIED_DATE"));
                dataSource.setLastModifiedBy(data.getString("LAST_MODIFIED_BY"));
                dataSource.setCondition(data.getString("CONDITION"));

                lDataService.getDataSourceList().add(dataSource);
            }
            for (DataSourceResult data : get("DataCloud.getDataServiceTransforms").getDataSourceList().get(0).perform(criteria).getRows()) {
                if (!containsTransform(data.getString("SERVICE_NAME"))) {
                    addTransform(data.getString("SERVICE_NAME"), new DataSourceResultTransform());
                }
                getTransform(data.getString("SERVICE_NAME")).put(data.getString("FIELD_NAME"), data.getString("TRANSFORMATION"));
            }
            value = true;
        } catch (Exception e) {
            logger.severe(e.getMessage());
            e.printStackTrace();
            value = false;
        }
        return value;
    }

    public static void add(String name, DataService source) {
        registrationMap.put(name, source);
    }

    public static void add(String name, DataService source, DataSourceResultTransform trans) {
        registrationMap.put(name, source);
        transformMap.put(name, trans);
    }

    /**
     * Gets a data service, loading it from the database if it is not registered yet. One thread
     * at a time looks up and loads, so a service is loaded once.
     *
     * @param name the name
     * @return the data service
     */
    public static synchronized DataService get(String name) {
        if (!registrationMap.containsKey(name)) {
            // An unknown name triggers a database load; if no rows match, null is returned and
            // DataCloud.perform rejects the name. A failed load leaves no part of the service
            // registered and is thrown to the caller.
            if (!loadDataService(name, null)) {
                registrationMap.remove(name);
                throw new IllegalStateException(String.format("DataService: %s, could not be loaded.", name));
            }
        }
        return registrationMap.get(name);
    }

    public static boolean contains(String name) {
        return registrationMap.containsKey(name);
    }

    public static void addTransform(String name, DataSourceResultTransform trans) {
        transformMap.put(name, trans);
    }

    public static DataSourceResultTransform getTransform(String name) {
        return transformMap.get(name);
    }

    public static boolean containsTransform(String name) {
        return transformMap.containsKey(name);
    }

    /**
     * Removes the service and its transforms before loading them again so its sources are rebuilt
     * rather than appended to the old list.
     */
    public static boolean reloadDataService(String name) {
        if (registrationMap.containsKey(name)) {
            registrationMap.remove(name);
        }
        transformMap.remove(name);
        return loadDataService(name, null);
    }

    public static DataSourceResultSet getCachedDataResultSet(String name) {
        DataSourceResultSet result = cachedDataSourceResultSetMap.get(name);
        //reset the Cache if it is more than the DAY.
        if (result != null && (new Date().getTime() - result.getInitDate().getTime()) > 1000 * 60 * 60 * 24) {
            cachedDataSourceResultSetMap.remove(name);
            result = null;
        }
        return result;
    }

    public static void addCachedDataResultSet(String name, DataSourceResultSet dataSourceResultSet) {
        // Null names and null result sets are ignored rather than stored.
        if (dataSourceResultSet != null && name != null) {
            cachedDataSourceResultSetMap.put(name, dataSourceResultSet);
        }
    }


}
