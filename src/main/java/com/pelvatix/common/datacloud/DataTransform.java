package com.pelvatix.common.datacloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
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

	/**
	 * A copy of the criteria for an IF condition, whose values the script engine must take as data:
	 * in a String (in each item of a List, and in the text of any value but a Number or Boolean)
	 * every character but a letter, digit, '_' or ' ' becomes a script unicode escape (backslash,
	 * 'u', four hex digits), which a quoted literal reads as that character and which is no
	 * operator outside quotes.
	 */
	public static LinkedHashMap<String, Object> scriptCriteria(LinkedHashMap<String, Object> criteria) {
		LinkedHashMap<String, Object> copy = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> entry : criteria.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof List) {
				List<String> items = new ArrayList<String>();
				for (Object item : (List<?>) value) {
					items.add(scriptText(String.valueOf(item)));
				}
				value = items;
			} else if (value != null && !(value instanceof Number) && !(value instanceof Boolean)) {
				value = scriptText(value.toString());
			}
			copy.put(entry.getKey(), value);
		}
		return copy;
	}

	private static String scriptText(String text) {
		StringBuilder buffer = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (Character.isLetterOrDigit(c) || c == '_' || c == ' ') {
				buffer.append(c);
			} else {
				buffer.append(String.format("\\u%04x", (int) c));
			}
		}
		return buffer.toString();
	}

}
