/*
 * Opens a database connection from a source string. A string starting with "JDBC:" in any case is
 * passed to DriverManager after the Oracle driver class is loaded. Any other string is looked up
 * through JNDI as a DataSource name. Any exception is logged with the source, and null is
 * returned.
 */
package com.pelvatix.common.datacloud.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.sql.DataSource;

public class DBConnector {
    private final static Logger logger = Logger.getLogger("global");
    public Connection getConnection(String source) {
        Connection con = null;

        try {
        // See if its a JDBC connection string.
        // if it is make the connection, if not look search JNDI for a DataSource
            if (source.toUpperCase().startsWith("JDBC:")) {
                Class.forName("oracle.jdbc.driver.OracleDriver");
                con = DriverManager.getConnection(source);
            } else {
                InitialContext ctx = new InitialContext();
                String isTomcatDev = System.getProperty("isTomcatDev");
                // When the isTomcatDev system property parses as true, the name is prefixed for
                // the component environment, so "myDs" is looked up as "java:comp/env/myDs".
                if (Boolean.parseBoolean(isTomcatDev)) {
                    source = "java:comp/env/" + source;
                }
                DataSource ds = (DataSource) ctx.lookup(source);
                con = ds.getConnection();
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, String.format("Unexpected exception. Source: %s", source), e);
        }
        return con;
    }

    /**
     * Prints true, because Boolean.parseBoolean ignores case.
     */
    public static void main(String args[]) {
        String str = "True";
        System.out.println(Boolean.parseBoolean(str));
    }
}
