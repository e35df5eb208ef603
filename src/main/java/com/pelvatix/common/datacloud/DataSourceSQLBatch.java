/*
 * Runs one prepared SQL statement many times as a single JDBC batch. The request is parsed and
 * substituted exactly as in DataSourceSQL. It then takes the array stored in criteria under the
 * inherited condition, with "LOOP " removed. Each element index produces one batch entry, where
 * array-valued criteria supply their element at that index and scalar criteria repeat the same
 * value.
 */
package com.pelvatix.common.datacloud;

import com.pelvatix.common.datacloud.sql.DBConnector;
import com.pelvatix.common.datacloud.sql.DBTypeEnum;
import com.pelvatix.common.datacloud.sql.parser.Parser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataSourceSQLBatch extends DataSourceSQL {

	private static final Logger logger = Logger.getLogger(DataSourceSQLBatch.class.getName());
	

	public DataSourceSQLBatch() {
		// default constructor
		setType(DataSourceTypeEnum.SQLB);
	}

	/**
	 * setType must run after super, because the parent constructor sets SQL and this call
	 * overwrites it with SQLB.
	 */
	public DataSourceSQLBatch(String source, String request) {
		super(source, request);
		setType(DataSourceTypeEnum.SQLB);
	}

	public DataSourceSQLBatch(DBTypeEnum source, String request) {
		this(source.toString(), request);
	}

	public DataSourceSQLBatch(DBTypeEnum source, String request, int keyColumn) {
		super(source, request, keyColumn);
		setType(DataSourceTypeEnum.SQLB);
	}

	public DataSourceSQLBatch(String source, String request, int keyColumn) {
		super(source, request, keyColumn);
		setType(DataSourceTypeEnum.SQLB);
	}

    /**
     * The single-argument form runs with no value transform.
     */
    @Override
    public DataSourceResultSet perform(LinkedHashMap<String, Object> criteria) throws Exception {
        return perform(criteria, null);
    }
	
	/**
	 * Connection handling matches the parent: the connection is opened per call and closed in
	 * finally, and SQLException is logged and rethrown.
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
	@Override
	public DataSourceResultSet perform(LinkedHashMap<String, Object> criteria, DataSourceResultTransform transform, Connection con) throws SQLException {
		// The returned set is new and empty, because the batch's update counts and generated keys
		// are never copied into it. The caller's connection is left open.
		DataSourceResultSet result = new DataSourceResultSet();
		logger.log(Level.INFO, "Criteria\n{0}", criteria);
		logger.log(Level.INFO, "Before IF evaluations:\n{0}", request);
		Parser parser = new Parser(criteria);
		String sql = parser.parse(request);

		logger.log(Level.INFO, "After IF evaluations:\n{0}", sql);
		logger.log(Level.INFO, "Before criteria substitutions:\n{0}", sql);
		DataSourceSQLTransformResult transformResult = DataSourceSQLTransform.transform(sql, criteria);
		sql = transformResult.getSql();
		logger.log(Level.INFO, "After criteria substitutions:\n{0}", sql);

		if (debug) {
			return null;
		}

		PreparedStatement sql_stmt;
		if (keyColumn == -1) {
			sql_stmt = con.prepareStatement(sql);
		} else {
        	sql_stmt = con.prepareStatement(sql, new int[] {keyColumn});
		}
		
		// Every "LOOP " is removed, so a condition of "LOOP IDS" reads criteria key "IDS". That
		// entry must exist and be an Object[], and its length sets how many batch entries are
		// added.
		String lCondition = condition.replace("LOOP ", "");
		Object[] keyArray = (Object[]) criteria.get(lCondition);

		int size = keyArray.length;
		// Example: with IDS = [1,2,3], NAME = "x" and SQL ":?IDS: ... :?NAME:", three entries are
		// added: (1,x), (2,x) and (3,x). Every other array criterion must be at least that long.
		for (int i = 0; i < size; i++) {
			// Parameter numbering restarts at 1 for each batch entry.
			int column_number = 1;
			for (String crit : transformResult.getCriteriaList()) {
				if (criteria.get(crit) instanceof Object[]) {
					sql_stmt.setObject(column_number, ((Object[]) criteria.get(crit))[i]);
					logger.log(Level.FINER, "{2}:Setting {0} to {1}", new Object[] {crit, ((Object[]) criteria.get(crit))[i], column_number});
				} else {
					sql_stmt.setObject(column_number, criteria.get(crit));
					logger.log(Level.FINER, "{2}:Setting {0} to {1}", new Object[] {crit, criteria.get(crit), column_number});
				}
				column_number++;
			}
			// addBatch records the current parameter values as one entry before the next iteration
			// overwrites them.
			sql_stmt.addBatch();
		}

		try {
			logger.log(Level.FINER, "executeBatch");
			// All entries are sent in one call, and the statement is closed even if the batch
			// fails.
			sql_stmt.executeBatch();
		} finally {
			sql_stmt.close();
		}
		return result;
	}
}
