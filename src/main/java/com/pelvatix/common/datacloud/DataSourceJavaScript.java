/*
 * Runs a configured JavaScript snippet and returns the result set it fills. perform wraps the
 * request text in a function temp(criteria, transform) that ends with return output. It binds a
 * fresh empty DataSourceResultSet to the global output and the class logger to logger, then calls
 * temp with the criteria and transform.
 */
package com.pelvatix.common.datacloud;

import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class DataSourceJavaScript extends DataSource{
	private static final Logger logger = Logger.getLogger(DataSourceJavaScript.class.getName());
	private String dummy;
	private String code;
	
	public DataSourceJavaScript() {
		setType(DataSourceTypeEnum.JS);
	}
	
	public DataSourceJavaScript(String dummy, String code) {
		this();
		this.dummy = dummy;
		this.code = code;
	}

	@Override
	public DataSourceResultSet perform(LinkedHashMap<String, Object> criteria, 
			DataSourceResultTransform transform) throws Exception {
		DataSourceResultSet result = null;
		// The code field set by the constructor is replaced by the request on every call.
		code = getRequest();
		logger.log(Level.INFO, "executing code:\n{0}", new Object[]{code});

		ScriptEngineManager manager = new ScriptEngineManager();
		ScriptEngine engine = manager.getEngineByName("JavaScript");
		// The mozilla_compat load and importPackage let the snippet name this package's classes
		// directly, and they need the Nashorn engine. The snippet should fill output, since the
		// wrapper ends by returning it; any other return value makes perform log and return null.
		String script = "load('nashorn:mozilla_compat.js');\nimportPackage(com.pelvatix.common.datacloud);\n"+
				"function temp(criteria,transform) {\n"+code+"\nreturn output;\n}";
		logger.log(Level.INFO, "script: \n{0}", new Object[]{script});
		
		engine.put("logger", logger);
                engine.put("output", new DataSourceResultSet());
		engine.eval(script);

		Invocable inv = (Invocable) engine;
		Object rtn = inv.invokeFunction("temp",criteria,transform);
		if (rtn instanceof DataSourceResultSet) {
			result =  (DataSourceResultSet)rtn;
		} else {
		    logger.severe("Return type of javascript was not DataSourceResultSet");
		}
		return result;
	}

}
