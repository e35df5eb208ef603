/*
 * Loads every key and value from the gui_config resource bundle into a HashMap once, when the
 * single shared instance is created at class load. Reads and edits of that map go through
 * getInstance. Changes made with set, add or del stay in memory and are not written back to the
 * bundle.
 */
package com.pelvatix.pc.model.config;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Logger;

public class Config {

    private static final Logger logger = Logger.getLogger(Config.class.getName());

    //maps property names to their values
    private Map<String, String> attributeMap = createCache();

    /**
     * Declared after logger so that static initialization has already set logger when the
     * constructor's field initializer calls createCache and logs.
     */
    private static Config instance = new Config();

    public static Config getInstance() {
        return Config.instance;
    }

    //get configuration value for given key
    public String get(String key) {
        return attributeMap.get(key);
    }

    //get list of property names
    public ArrayList<String> getKeys() {
        // Returns a new list copied from the key set, so editing the list does not change the map;
        // the order follows HashMap iteration and is not fixed.
        Iterator itr = attributeMap.keySet().iterator();
        ArrayList<String> list = new ArrayList<String>();
        while (itr.hasNext()) {
            list.add(itr.next().toString());
        }
        return list;
    }

    public void set(String key, String value) {
        attributeMap.put(key, value);
    }

    /**
     * Same as set: a value under an existing key is overwritten, not kept.
     */
    public void add(String key, String value) {
        attributeMap.put(key, value);
    }

    public void del(String key) {
        attributeMap.remove(key);
    }
    
    //Default constructor
    private Config() {
    }

    private Map<String, String> createCache() {
        HashMap<String, String> map = new HashMap<String, String>();
    
        ResourceBundle APP_PROPERTIES = ResourceBundle.getBundle("gui_config");
        // print all properties with its value
            Enumeration<String> e = APP_PROPERTIES.getKeys();
            // Equivalent to a while loop on hasMoreElements, so an empty bundle yields an empty
            // map; every value is logged at info level.
            do { 
                if(!e.hasMoreElements())break;
                String name = e.nextElement();
                logger.info("propertyName = " + name + "        value = "
                        + APP_PROPERTIES.getString(name));
                map.put(name, APP_PROPERTIES.getString(name));
            } while(true);
    
    
        return map;
    }
}
