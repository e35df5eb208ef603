/*
 * Keeps one application-wide Properties set in a static field and exposes static lookup, prefix
 * search, edit and reload methods over it. The set is loaded at class initialization from the file
 * named by the ivapp system property. The static block also derives appHomeDir from the apphomedir
 * system property, and propertyDir from appHomeDir. Edits made through setProperty or
 * deleteProperty live only in memory and are replaced when reload reads the file again.
 */
package com.pelvatix.pc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Logger;

public class UPIProperties {

    static Logger upiLogger = Logger.getLogger(UPIProperties.class.getName());
    public static String fileName = "ivapp";
    private static Properties _props;
    public static String appHomeDir =  "/apps";
    public static String propertyDir =  "/apps/properties/";


    static {
        loadFile("ivapp");
        // With apphomedir unset, appHomeDir stays /apps, giving propertyDir /apps/properties/;
        // apphomedir=/opt/x gives /opt/x/properties/.
        appHomeDir = System.getProperty("apphomedir", appHomeDir);
                   if(null == appHomeDir){
                           appHomeDir = "/apps";
                   }//end of if
                   propertyDir = appHomeDir + "/properties/";
    }

      
      /**
       * A missing or empty system property falls back to the default local file. _props is
       * replaced with a fresh Properties before the file is opened, so a failed load leaves an
       * empty set rather than the previous one.
       */
      public static void loadFile(final String SYSTEM_PROPERTY){
          
          String filename = System.getProperty(SYSTEM_PROPERTY);
          
          if (filename== null || filename.length()==0)
            filename= "/apps/properties/pc20.local.properties";
                  
          System.out.println("Property File : " + filename);
          upiLogger.info("Property File : " + filename);
          
          File configFile = new File(filename);
          InputStream is = null;
          
          try {
            _props = new Properties();
            is = new FileInputStream(configFile);
            _props.load(is);
          } catch (IOException iox) {
            upiLogger.severe("UPI: Error " + iox.getMessage() + " while loading " + configFile.getAbsolutePath());
          } finally {
            if (is != null)
              try {
                is.close();
              } catch (IOException e) {}
          }
      }
  
  public static String getPropertyDir(){
          return propertyDir ;
  }


    public static void main(String args[]) throws Exception {
    }


    public static void reload() {
      loadFile("ivapp");

    }
    
    public static Properties getPropertiesObj()
    {
      return _props;
    }

    
    public static String getProperty(String key)
    {
      String value = null;
      
      // A null key yields null without reaching the Properties lookup.
      if(key != null)
      value = _props.getProperty(key);
      return value;
    }
    
    
    
  public static String getProperty(String key, String defaultValue)
  {
    String val = getProperty(key);

    // An empty value counts as missing, so getProperty(k, d) returns d both for an absent key and
    // for a line like k=.
    if( (val==null) || (val.length()==0) )
      val = defaultValue;
    return val;
  }

    
    /**
     * Matches keys by prefix, so TDS_ matches TDS_LINK, and logs each matching pair; the cast
     * assumes every key is a String.
     */
    public static HashMap getPropertiesLike(String likeStr) {
  
      Enumeration enumObj = getPropertiesObj().keys();
      String propName = "";
      String propVal = "";
      HashMap returnMap = new HashMap();
      
      while (enumObj.hasMoreElements()) {
          propName = (String)enumObj.nextElement();
          if (propName.startsWith(likeStr))
          {
              propVal = getProperty(propName);
              returnMap.put(propName, propVal);
              upiLogger.info(propName + " : " + propVal);
          }
      }
      
      return returnMap;
    }
    
    public static String setProperty(String key, String value) {
      if(key != null)
        _props.setProperty(key, value);
        
        else
        _props.put(key, value);
        
      return "success";
    }
    
    public static void deleteProperty(String key) {
      _props.remove(key);
    }
    
    public static ArrayList<String> getKeys(){
            return new ArrayList<String>(_props.stringPropertyNames());
    }

   
}
