package com.pelvatix.pc.application;

import com.pelvatix.common.datacloud.sql.DBConnector;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * On an empty database, creates the tables and data service rows from the db/*.sql files on the
 * class path, run in name order. A database that already holds DATA_SERVICE is left as it is.
 */
public class DatabaseSetup implements ServletContextListener {

    private static final Logger logger = Logger.getLogger(DatabaseSetup.class.getName());

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        try (Connection con = new DBConnector().getConnection("jdbc.IPSMDataSource")) {
            // DATA_SERVICE is the marker table: once it exists, no script runs again.
            PreparedStatement check = con.prepareStatement("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = ?");
            check.setString(1, "DATA_SERVICE");
            ResultSet rs = check.executeQuery();
            // COUNT(*) always returns one row.
            rs.next();
            if (rs.getInt(1) > 0) {
                return;
            }
            // /db must be a directory on the file system, since File needs a file: URI.
            File[] files = new File(getClass().getResource("/db").toURI()).listFiles();
            // Files sort by path name, so 01_tables.sql runs before 02_data.sql.
            Arrays.sort(files);
            Statement stmt = con.createStatement();
            for (File file : files) {
                logger.info("Running " + file.getName());
                String script = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                // statements end with a semicolon at the end of a line
                for (String sql : script.split(";\\s*(\\r?\\n|$)")) {
                    // Chunks that are only blanks or -- comments are skipped; any other chunk runs
                    // with its comments.
                    if (sql.replaceAll("(?m)^\\s*--.*$", "").trim().length() > 0) {
                        stmt.execute(sql);
                    }
                }
            }
        } catch (Exception e) {
            // The first failing statement stops all later statements and files; the error is only
            // logged.
            logger.log(Level.SEVERE, "Database setup failed", e);
        }
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
    }
}
