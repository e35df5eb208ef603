/*
 * Runs a Java method named by configuration: the source holds a class name and the request a
 * method name. perform loads the class, creates an instance with its no-argument constructor, and
 * calls the public method that takes a DataSourceCriteria. The optional transform is then applied
 * to the returned result set.
 */
package com.pelvatix.common.datacloud;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.logging.Logger;

public class DataSourceJava extends DataSource {
    private static final Logger logger = Logger.getLogger(DataSourceJava.class.getName());

    public DataSourceJava() {
        setType(DataSourceTypeEnum.JAVA);
    }

    public DataSourceJava(String className, String method) {
        this();
        this.source = className;
        this.request = method;
    }

    @Override
    public DataSourceResultSet perform(LinkedHashMap<String, Object> criteria, DataSourceResultTransform transform) throws Exception {
        DataSourceResultSet result_set = null;

        Class cls = Class.forName(this.source);
        Object obj = cls.newInstance();
        Method mthd = cls.getMethod(this.request, DataSourceCriteria.class);

        // The declared return type must be exactly DataSourceResultSet, not a subclass; otherwise
        // nothing is invoked and null is returned. A null return at run time also yields null.
        if (mthd.getReturnType().equals(DataSourceResultSet.class)) {
            logger.info("invoking method '" + this.request + "' on object of type " + this.source);
            Object rtn = mthd.invoke(obj, criteria);
            if (rtn instanceof DataSourceResultSet) {
                result_set = (DataSourceResultSet) rtn;
                if (transform != null) {
                    transform.perform(result_set);
                }
            } else {
                logger.severe("Return type of java method was not DataSourceResultSet");
                return null;
            }
        } else {
            logger.severe("return type of method " + request + " is not DataSourceResultSet");
        }
        return result_set;
    }
}
