package com.pelvatix.common.datacloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DataTransform {

	/**
	 * Default returns an empty map; subclasses may count symbols.
	 */
	public Map<String, Integer> getSymbolCount(String request) {
		return new HashMap<String, Integer>();
	}
	
	public List<String> getParameterList(String request) {
		return new ArrayList<String>();
	}
	
	
	/**
	 * Increments the count of the given symbol, creating the map if needed.
	 * Blank symbols are ignored.
	 */
	protected static Map<String, Integer> increment(String symbol, Map<String, Integer> map) {
		int symbolCount = 0;
		if (map == null) {
			map = new HashMap<String, Integer>();
		}
		// The map is created before the blank check, so callers always get a non-null map even for
		// a blank symbol.
		if (symbol == null || symbol.trim().equals("")) {
			return map;
		}

		if (map.get(symbol) != null) {
			symbolCount = map.get(symbol).intValue();
		}
		// The first occurrence stores 1; a symbol seen twice before goes to 3.
		symbolCount++;
		map.put(symbol, symbolCount);

		return map;
	}

}
