/*
 * Runs a SQL request template against a database connection and wraps the outcome in a
 * DataSourceResultSet. The request is first resolved by the sql Parser with the caller's criteria.
 * DataSourceSQLTransform then substitutes the :name: placeholders, and each :?name: placeholder
 * becomes a JDBC parameter that is bound, in order, from the same criteria map. With keyColumn at
 * -1 the statement runs generally: a query becomes rows, which an optional script transform can
 * rewrite per value, and anything else yields only an update count. Any other keyColumn runs the
 * statement as an insert and reads back one generated key.
 */
package com.pelvatix.common.datacloud;

import com.pelvatix.common.datacloud.sql.DBConnector;
import com.pelvatix.common.datacloud.sql.DBTypeEnum;
import com.pelvatix.common.datacloud.sql.parser.Parser;
import com.pelvatix.pc.util.PUtil;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class DataSourceSQL extends DataSource {

    private static final Logger logger = Logger.getLogger(DataSourceSQL.class.getName());

    /**
     * Source and request are not set here, so they must be assigned before perform is called.
     */
    public DataSourceSQL() {
        //default constructor
        setType(DataSourceTypeEnum.SQL);
    }

    /**
     * keyColumn keeps whatever value the DataSource superclass gives it, and that value decides
     * between the insert and non-insert paths.
     */
    public DataSourceSQL(String source, String request) {
        setType(DataSourceTypeEnum.SQL);
        this.source = source;
        this.request = request;
    }

    /**
     * The enum's toString() result becomes the source name passed to DBConnector.getConnection.
     */
    public DataSourceSQL(DBTypeEnum source, String request) {
        this(source.toString(), request);
    }
    
    /**
     * A keyColumn other than -1 makes perform prepare the statement to return the generated key of
     * that column index, and run it through performInsert.
     */
    public DataSourceSQL(DBTypeEnum source, String request, int keyColumn) {
        setType(DataSourceTypeEnum.SQL);        
        this.source = source.toString();
        this.request = request;
        this.keyColumn = keyColumn;
    }
    
    public DataSourceSQL(String source, String request, int keyColumn) {
    	setType(DataSourceTypeEnum.SQL);
        this.source = source;
        this.request = request;
        this.keyColumn = keyColumn;
    }

    /**
     * Opens a connection for the source name and closes it in finally whatever happens. Any error
     * from close is swallowed, so it cannot replace the result or the original exception. A
     * SQLException is logged as severe and rethrown, and other exceptions pass through without
     * being logged.
     */
    @Override
    public DataSourceResultSet perform(LinkedHashMap<String, Object> criteria, DataSourceResultTransform transform) throws Exception {
        DataSourceResultSet result = null;
        DBConnector dbcPC = new DBConnector();
        Connection con = dbcPC.getConnection(source);
        try {
            result = perform(criteria, transform, con);
        } catch (SQLException ex) {
            logger.severe(ex.toString());
            throw ex;
        } finally {
            try {
                con.close();
            } catch (Exception ignore) {
            }
        }
        return result;
    }

    /**
     * A version of perform which takes an open connection
     */
    public DataSourceResultSet perform(LinkedHashMap<String, Object> criteria, DataSourceResultTransform transform, Connection con) throws SQLException {
        // The caller owns the connection, and it is not closed here, so several calls can share
        // one connection.
        DataSourceResultSet result = null;
        logger.log(Level.INFO, "Criteria{0} ", criteria);
        Parser parser = new Parser(criteria);
        // Parsing must come before substitution, because transform reads the parsed text.
        // Transform also writes the schema keys into the caller's criteria map.
        String sql = parser.parse(request);
        DataSourceSQLTransformResult transformResult = DataSourceSQLTransform.transform(sql, criteria);
        sql = transformResult.getSql();
        logger.log(Level.INFO, "After criteria substitutions:\n{0}", sql);

        // In debug mode the final SQL is only logged, and the caller gets null with nothing
        // prepared or executed.
        if (debug) {
            return null;
        }

        PreparedStatement sql_stmt;
        if (keyColumn == -1) {
            sql_stmt = con.prepareStatement(sql);
        } else {
        	// The one-element index array asks the driver to return the value generated for that
        	// column.
        	sql_stmt = con.prepareStatement(sql, new int[] {keyColumn});
        }
        
        // JDBC parameters are 1-based, and getCriteriaList holds the ?-names in the order they
        // appear. For ":?A: and :?B:", A is bound to 1 and B to 2. A name that is absent from
        // criteria is passed as null.
        int column_number = 1;
        for (String crit : transformResult.getCriteriaList()) {
            logger.log(Level.INFO, "{2}:Setting {0} to {1}", new Object[] {crit, criteria.get(crit), column_number});
            sql_stmt.setObject(column_number, criteria.get(crit));
            column_number++;
        }
        try {
        	if (keyColumn == -1) {
        		result = performNonInsert(sql_stmt, transform);
        	} else {
        		result = performInsert(sql_stmt);
        	}
        } finally {
            // The statement is closed even when execution fails.
            sql_stmt.close();
        }
        return result;
    }
    
    private DataSourceResultSet performNonInsert(PreparedStatement sql_stmt, DataSourceResultTransform transform) throws SQLException {
    	// execute() returns true only when the first result is a ResultSet.
    	boolean isSelect = sql_stmt.execute();	// false for insert/update
    	DataSourceResultSet result;
    	if (isSelect) {
    		result = processSelect(sql_stmt.getResultSet(), transform);
    	} else {
    		// A non-query result carries no rows or metadata, only the update count.
    		DataSourceResultSet ds_rs = new DataSourceResultSet();
    		ds_rs.setQuery(false);
    		ds_rs.setUpdateCount(sql_stmt.getUpdateCount());
    		logger.log(Level.INFO, "update count:\n{0}", ds_rs.getUpdateCount());
    		result = ds_rs;
    	}
    	return result;
    }

    /**
     * Only the first column of the first generated-key row is read, as a long. If the driver
     * returns no key row, DSKey stays unset.
     */
    private DataSourceResultSet performInsert(PreparedStatement sql_stmt) throws SQLException {
        DataSourceResultSet result = new DataSourceResultSet();
    	sql_stmt.executeUpdate();
		result.setQuery(false);
		result.setUpdateCount(sql_stmt.getUpdateCount());
		ResultSet generatedKeys = sql_stmt.getGeneratedKeys();
		if (generatedKeys.next()) {
			result.setDSKey(generatedKeys.getLong(1));
		}
		generatedKeys.close();
		logger.log(Level.INFO, "insert count:\n{0}", result.getUpdateCount());
		return result;
    }

    /**
     * Copies column metadata, then every row, into a DataSourceResultSet. The JDBC result set is
     * closed in finally.
     */
    private DataSourceResultSet processSelect(ResultSet sql_rs, DataSourceResultTransform transform) throws SQLException {
        DataSourceResultSet ds_rs = new DataSourceResultSet();

        try {
            ResultSetMetaData sql_meta_data = sql_rs.getMetaData();

            //transfer SQL meta data into DS form
            List<DataSourceResultMetaData> ds_meta_data = new ArrayList<DataSourceResultMetaData>();
            for (int i = 1; i <= sql_meta_data.getColumnCount(); i++) {
                DataSourceResultMetaData md = new DataSourceResultMetaData();
                md.setName(sql_meta_data.getColumnName(i));
                md.setLabel(PUtil.convertDBKeyToUITxt(sql_meta_data.getColumnLabel(i)));
                // Only INTEGER, VARCHAR/CHAR, TIME/TIMESTAMP/DATE and CLOB get a type. Other JDBC
                // types, such as NUMERIC, get no setType call.
                int column_type = sql_meta_data.getColumnType(i);
                if (column_type == java.sql.Types.INTEGER) {
                    md.setType(DataSourceResultColumnTypeEnum.INT);
                } else if (column_type == java.sql.Types.VARCHAR || column_type == java.sql.Types.CHAR) {
                    md.setType(DataSourceResultColumnTypeEnum.STRING);
                } else if (column_type == java.sql.Types.TIME || column_type == java.sql.Types.TIMESTAMP || column_type == java.sql.Types.DATE) {
                    md.setType(DataSourceResultColumnTypeEnum.DATE);
                } else if (column_type == java.sql.Types.CLOB) {
                    md.setType(DataSourceResultColumnTypeEnum.CLOB);
                }
                ds_meta_data.add(md);
            }
            ds_rs.setMetaData(ds_meta_data);

            // One engine is created per call, and only when a transform is given. It is reused for
            // every value of every row.
            ScriptEngine engine = null;
            if (transform != null) {
                ScriptEngineManager manager = new ScriptEngineManager();
                engine = manager.getEngineByName("JavaScript");
            }

            //process rows
            while (sql_rs.next()) {
                DataSourceResult row = new DataSourceResult();

                for (int i = 1; i <= sql_meta_data.getColumnCount(); i++) {
                    String column_name = sql_meta_data.getColumnName(i);

                    Object value = sql_rs.getObject(i);
                    // The whole Clob is read into a String and then freed, so the row holds plain
                    // text that does not depend on the open result set.
                    if (value instanceof Clob) {
                        Clob cvalue = (Clob) value;
                        value = cvalue.getSubString(1, (int)cvalue.length());
                        cvalue.free();
                    }

                    if (transform != null) {
                        // The value stored is whatever the transform returns for this column name
                        // and value.
                        row.put(column_name, transform.perform(column_name, value, engine));
                    } else {
                        row.put(column_name, value);
                    }
                }

                ds_rs.addRow(row);
            }
        } finally {
            sql_rs.close();
        }

        logger.log(Level.INFO, "returning: {0} rows", ds_rs.getRowCount());
        return ds_rs;

    }
}
