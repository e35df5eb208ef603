/*
 * Wraps one JDBC connection and runs SQL text on it. The connection is either opened through the
 * Oracle driver from a URL, user and password, or handed in ready-made. Errors are logged and
 * printed rather than thrown: a failed connect leaves the connection null, a failed query returns
 * null, and a failed update returns 0.
 */
package com.pelvatix.common.tsmarker;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

public class DBUtil
{
	private static final Logger logger = Logger.getLogger(DBUtil.class
			.getName());

	private String url = null;
	private String uid = null;
	private String pwd = null;

	public DBUtil(String url, String uid, String pwd)
	{
		this.url = url;
		this.uid = uid;
		this.pwd = pwd;
		// Connects at once; if that fails, con stays null.
		con = getConnection(url, uid, pwd);
	}

	public DBUtil(Connection con)
	{
		this.con = con;
	}

	Connection getConnection(String u, String id, String pd)
	{
		logger.config("String, String, String - start");
		logger.info("String, String, String - u=" + u + ", id=" + id);
		Connection con = null;

		try
		{
			// The driver class is loaded by name before DriverManager is asked for a connection.
			// Any exception, including a missing driver class, makes this return null.
			Class.forName("oracle.jdbc.driver.OracleDriver");
			con = DriverManager.getConnection(u, id, pd);
		} catch (Exception e)
		{
			logger.severe("String, String, String - exception: " + e);
			e.printStackTrace();
		}

		logger.config("String, String, String - end");
		return con;
	}

	private Connection con = null;

	public void close()
	{
		logger.config("<no args> - start");
		if (con != null)
		{
			try
			{
				con.close();
			} catch (SQLException e)
			{
				logger.severe("<no args> - exception: " + e);
				e.printStackTrace();
			}
		}
		logger.config("<no args> - end");
	}

	public ResultSet runSQL(String sql)
	{
		logger.info("String - sql=" + sql);
		Statement stmt;
		ResultSet rs = null;

		try
		{
			// The Statement is left open because closing it would also close the ResultSet
			// returned to the caller.
			stmt = con.createStatement();
			rs = stmt.executeQuery(sql);
		} catch (SQLException e)
		{
			logger.severe("String - exception: " + e);
			e.printStackTrace();
		}

		return rs;
	}

	public Long getLong(String sql)
	{
		Long l = null;

		try
		{
			ResultSet rs = runSQL(sql);

			// runSQL returns null when the query failed
			while (rs != null && rs.next())
			{
				// Keeps the first column of the last row read. No rows leaves null, and an SQL
				// NULL reads as 0 under JDBC getLong.
				l = rs.getLong(1);
			}
		} catch (SQLException e)
		{
			logger.severe("String - exception: " + e);
			e.printStackTrace();
		}

		logger.info("String - sql=" + sql + ", l=" + l);
		return l;
	}

	public int runUpdateSQL(String sql)
	{
		int n = 0;

		// try-with-resources closes the statement. A failure returns 0, the same as an update that
		// touched no rows.
		try (Statement stmt = con.createStatement())
		{
			n = stmt.executeUpdate(sql);
		} catch (SQLException e)
		{
			logger.severe("String - exception: " + e);
			e.printStackTrace();
		}

		logger.info("String - sql=" + sql + ", n=" + n);

		return n;
	}
}
