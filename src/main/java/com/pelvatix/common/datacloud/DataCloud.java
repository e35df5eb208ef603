/*
 * Runs a named data service: the service is found through DataServiceRegistry, a CACHED service
 * may reuse a stored result, and otherwise its sources run in list order with the service's
 * transform and the caller's criteria. When two or more sources are all SQL or SQLB, they share
 * one non-auto-commit connection per distinct source name. Those connections are committed
 * together or rolled back on any failure. The value returned is the result of the last source.
 */
package com.pelvatix.common.datacloud;

import com.pelvatix.common.datacloud.sql.DBConnector;
import com.pelvatix.common.tsmarker.TSMarker;
import com.pelvatix.pc.util.PUtil;

import java.sql.Connection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataCloud {

    private static final Logger logger = Logger.getLogger(DataCloud.class.getName());

    /**
     * DataServiceRegistry.get may load the service from the database and throws
     * IllegalStateException if that load fails. A CACHED result at most one day old is returned
     * without running any source. A new non-null result for a CACHED service is stored for later
     * calls.
     */
    public static DataSourceResultSet perform(String name, LinkedHashMap<String, Object> criteria) throws Exception {
        TSMarker.markStart(name);
        boolean isCached = false;
        DataSourceResultSet r = null;
        DataService lDataService = DataServiceRegistry.get(name);
        if (lDataService == null) {
            throw new IllegalArgumentException(String.format("DataService: %s, is not valid.", name));
        }
        if (lDataService.getLoadType().equals(DataServiceTypeEnum.CACHED.toString())) {
            // Null means nothing is stored or the entry is older than 86,400,000 ms, so the
            // sources run below.
            r = DataServiceRegistry.getCachedDataResultSet(name);
            isCached = true;
            logger.log(Level.INFO, "isCached : {0}", isCached);
        }
        if (r == null) {
            logger.log(Level.INFO, "Running DataService: {0}", name);
            // Several sources that are all SQL run in one transaction
            boolean allDsAreSql = false;
            // A single source, even an SQL one, never takes the transaction path. The loop stops
            // at the first non-SQL source, so [SQL, SQLB, non-SQL] ends false and [SQL, SQLB] ends
            // true.
            if (lDataService.getDataSourceList().size() > 1) {
                for (DataSource lDataSource : lDataService.getDataSourceList()) {
                    if (lDataSource.getType() == DataSourceTypeEnum.SQL || lDataSource.getType() == DataSourceTypeEnum.SQLB) {
                        allDsAreSql = true;
                    } else {
                        allDsAreSql = false;
                        break;
                    }
                }
            }
            if (allDsAreSql) {
                r = performTransaction(lDataService.getDataSourceList(), DataServiceRegistry.getTransform(name), criteria);
            } else {
                r =perform(lDataService.getDataSourceList(), DataServiceRegistry.getTransform(name), criteria);
            }

            if (isCached == true && r != null) {
                DataServiceRegistry.addCachedDataResultSet(name, r);
            }
        }
        TSMarker.markEnd(name);
        return r;
    }   

    /**
     * Every source gets the same criteria and transform, and only the last result is kept. An
     * empty list yields null.
     */
    private static DataSourceResultSet perform(List<DataSource> dataSourceList, DataSourceResultTransform dataSourceResultTransform, LinkedHashMap<String, Object> criteria)
            throws Exception {
        DataSourceResultSet r = null;
        for (DataSource lDataSource : dataSourceList) {
            r = lDataSource.perform(criteria, dataSourceResultTransform);
        }
        return r;

    }

    /**
     * Every source is checked before any connection opens. Sources that share a source name share
     * one connection, so later statements see earlier uncommitted work.
     */
    private static DataSourceResultSet performTransaction(List<DataSource> dataSourceList, DataSourceResultTransform dataSourceResultTransform, LinkedHashMap<String, Object> criteria)
            throws Exception {
        Set<String> sources = new HashSet<String>();
        Map<String, Connection> conMap = new HashMap<String, Connection>();
        for (DataSource lDataSource : dataSourceList) {
            if (!DataSourceTypeEnum.SQL.equals(lDataSource.getType()) && !DataSourceTypeEnum.SQLB.equals(lDataSource.getType())) {
                throw new IllegalArgumentException(String.format("DataSource: %s, type: %s is not an SQL data source.", lDataSource.getName(), lDataSource.getType()));
            }
            if (!PUtil.isNotNullBlank((lDataSource.getSource()))) {
                throw new IllegalArgumentException(String.format("DataSource: %s has an invalid blank source.", lDataSource.getName()));
            }
            sources.add(lDataSource.getSource());
        }
        DataSourceResultSet set = null;
        try {
            for (String curSource : sources) {
                Connection con = new DBConnector().getConnection(curSource);
                con.setAutoCommit(false);
                conMap.put(curSource, con);
            }
            for (DataSource lDataSource : dataSourceList) {
                // Each source runs on the connection opened for its own source name, and set ends
                // up holding the last source's result.
                set = ((DataSourceSQL) lDataSource).perform(criteria, dataSourceResultTransform, conMap.get(lDataSource.getSource()));
            }
            for (String curSource : conMap.keySet()) {
                if (conMap.get(curSource) != null && !conMap.get(curSource).isClosed()) {
                    conMap.get(curSource).commit();
                }
            }
        } catch (Exception e) {
            // A failure while opening, running or committing rolls back every open connection. A
            // rollback error is only logged, and the original exception is rethrown.
            for (String curSource : conMap.keySet()) {
                try {
                    if (conMap.get(curSource) != null && !conMap.get(curSource).isClosed()) {
                        conMap.get(curSource).rollback();
                    }
                } catch (Exception ex) {
                    logger.severe(ex.toString());
                }
            }
            logger.severe(e.toString());
            throw e;
        } finally {
            // Connections are closed on success and failure alike, and close errors are only
            // logged.
            for (String curSource : conMap.keySet()) {
                try {
                    if (conMap.get(curSource) != null && !conMap.get(curSource).isClosed()) {
                        conMap.get(curSource).close();
                    }
                } catch (Exception e) {
                    logger.severe(e.toString());
                }
            }
        }
        return set;
    }

    /**
     * Passes a new DataSourceCriteria as the criteria.
     */
    public static DataSourceResultSet perform(String name) throws Exception {
        return perform(name, new DataSourceCriteria());
    }


}
