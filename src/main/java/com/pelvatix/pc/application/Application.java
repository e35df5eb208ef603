/*
 * Jersey resource configuration that scans the com.pelvatix.pc package for resources and
 * providers, then loads java.util.logging settings from a file and initializes
 * DataServiceRegistry. Logging is set up before the registry so that the registry's start-up
 * messages use the loaded settings.
 */
package com.pelvatix.pc.application;

import com.sun.jersey.api.core.PackagesResourceConfig;
import com.pelvatix.common.datacloud.DataServiceRegistry;
import com.pelvatix.pc.util.UPIProperties;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Initializes general server-side configurations.
 */
public class Application extends PackagesResourceConfig {

	private static final Logger logger = Logger.getLogger(Application.class.getName());

    public Application() {
        super("com.pelvatix.pc");
       
        configLogging();
        
        DataServiceRegistry.intialize();
        logger.info("Started Application");
    }
    
    private void configLogging()
    {
        Properties config = new Properties();

        try
        {   	
        	// The path comes from the "logprop" property and falls back to the default path given
        	// here when that property is not set.
        	String filename = UPIProperties.getProperty("logprop", "/apps/properties/log.properties");
        	System.out.println("Logging property file: " + filename);
        	
            InputStream inStream = new FileInputStream(filename);

            LogManager.getLogManager().readConfiguration(inStream);
            inStream.close();
        }
        catch (Exception e)
        {
            logger.log(Level.WARNING, "cannot open PC GUI Log file", e);
        }
        
        logger.info("Logging Configured");
    }
}
