/*
 * Loads a Properties object from the file whose path is held in the named system property,
 * returning empty properties when that property is unset or the file cannot be opened.
 */
package com.pelvatix.pc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Logger;

public class PropertyReader {
    static Logger upiLogger = Logger.getLogger(PropertyReader.class.getName());  

  public static Properties loadFile(final String SYSTEM_PROPERTY_NAME){   
    Properties _props = new Properties();
    

    String filename = System.getProperty(SYSTEM_PROPERTY_NAME);
    upiLogger.info("Property File : " + filename);
    if (filename == null) return _props; // the property is not set: nothing to load
     
    File configFile = new File(filename);
    InputStream is = null;
    
    try
    {
      _props = new Properties();
      is = new FileInputStream(configFile);
      _props.load(is);     
  
    }
    catch (IOException iox)
    {
      // Read errors are only logged, and the caller still gets the Properties object, empty or
      // partly filled.
      upiLogger.severe("pcgui: Error " + iox.getMessage() + " while loading " + configFile.getAbsolutePath());
    }
    finally
    {
      if (is != null) try 
      {
        // Failures while closing the stream are ignored.
        is.close();
      }
      catch (IOException e) {}
    }
    
    return _props;
  }
 
}
