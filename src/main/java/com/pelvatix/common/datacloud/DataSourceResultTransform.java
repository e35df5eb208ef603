/*
 * Rewrites row values with JavaScript. Each entry maps a column name to a function body over
 * value, and perform runs that body for every matching column of every row, storing the returned
 * value back in place. Columns with no entry keep their value.
 */
package com.pelvatix.common.datacloud;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.logging.Logger;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class DataSourceResultTransform extends LinkedHashMap<String,String>{
	private static final Logger logger = Logger.getLogger(DataSourceResultTransform.class.getName());
	
	public void perform(DataSourceResultSet dsrs)  {
		// Each call creates its own engine, which is then reused for every row and column.
		ScriptEngineManager manager = new ScriptEngineManager();
		ScriptEngine engine = manager.getEngineByName("JavaScript");
		perform(dsrs,engine);
	}
	
	public void perform(DataSourceResultSet dsrs, ScriptEngine engine)  {
		Iterator<DataSourceResult> itr = dsrs.iterator();
		while (itr.hasNext()) {
			perform(itr.next(),engine);
		}
		return;
	}

	public void perform(LinkedHashMap<String,Object> dsr) {
		ScriptEngineManager manager = new ScriptEngineManager();
		ScriptEngine engine = manager.getEngineByName("JavaScript");
		perform(dsr,engine);
	}
	
	/**
	 * Replacing the values of existing keys while iterating is allowed, because it does not change
	 * the map's structure.
	 */
	public void perform(LinkedHashMap<String,Object> dsr, ScriptEngine engine) {
		Iterator<String> itr = dsr.keySet().iterator();
		while (itr.hasNext()) {
			String key = itr.next();
			Object value = dsr.get(key);
			dsr.put(key, perform(key,value,engine));
		}
		return;
	}

	public Object perform(String key, Object value, ScriptEngine engine) {
		if (containsKey(key)) {
			try {
				String action = get(key);
				// The action is a function body: "return value * 2;" becomes function temp(value)
				// {return value * 2;}, redefined on each call. A script error or a missing
				// function leaves the original value.
				String script = "function temp(value) {"+action+"}";
				engine.eval(script);
				Invocable inv = (Invocable) engine;
				return inv.invokeFunction("temp",value);
			} catch (ScriptException ex) {
				logger.severe(ex.toString());
				return value;
			} catch (NoSuchMethodException ex) {
				logger.severe(ex.toString());
				return value;
			}
		}
		return value;
	}
}
