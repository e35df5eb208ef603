/*
 * Turns a map of result values into a map keyed by UI field names, using a per-group list of
 * RS_KEY to UI_KEY_NAME rows loaded through DataCloud. Each group's rows are fetched once and then
 * kept in a static cache.
 */
package com.pelvatix.common.datacloud;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class DataUIGroup {

	private static final Logger logger = Logger.getLogger(DataUIGroup.class.getName());
	/**
	 * Holds successful lookups only, so a group whose fetch threw is fetched again on the next
	 * call.
	 */
	private static Map<String, List<DataSourceResult>> cache = new HashMap<>();

	private static List<DataSourceResult> getUIGrp(String gn) {

		List<DataSourceResult> m = cache.get(gn); 
		if (m == null) {
			
			logger.info("getUIGrp for - gn=" + gn);

			DataSourceCriteria criteria = new DataSourceCriteria();
			criteria.put("gn",gn);

			try {
				DataSourceResultSet ws = DataCloud.perform("getUIGroupData", criteria);
				m = ws.getRows();
				cache.put(gn, m);
			} catch (Exception e) {
				// On failure m stays null, and getSubGroup then returns an empty map.
				logger.severe("String - exception: " + e);
			}
		}
		return m;
	}

	
	/**
	 * Maps the values of the given map to the UI key names of the group.
	 */
	@SuppressWarnings("rawtypes")
	public static Map<String, Object> getSubGroup(String groupName, Map map) {
		Map<String, Object> rmap = new LinkedHashMap<String, Object>();
		List<DataSourceResult> lst = getUIGrp(groupName);
		if (lst != null) {
			for (DataSourceResult r: lst) {
				Object val = "";
				String key = r.getString("RS_KEY");
				String fname = r.getString("UI_KEY_NAME");
				// For either date key, INIT_COMMIT_DATE is used when it is present and
				// MAX_COMMIT_DATE otherwise; the value is formatted as yyyy-MM-dd, and an empty
				// string is used when both are absent.
				if (r.getString("RS_KEY").equalsIgnoreCase("INIT_COMMIT_DATE") || r.getString("RS_KEY").equalsIgnoreCase("MAX_COMMIT_DATE")) {
					if (map.get("INIT_COMMIT_DATE") !=null) {
						Object commitdate = map.get("INIT_COMMIT_DATE");
						DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
						val = df.format(commitdate);
					} else if (map.get("MAX_COMMIT_DATE") !=null) {
							Object commitdate = map.get("MAX_COMMIT_DATE");
							DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
							val = df.format(commitdate);
					}
				} else 
					{
					val = map.get(key);
					}
				// UI names come in group row order, and a later row with the same UI name replaces
				// an earlier one.
				rmap.put(fname, val);
			}
		} else {
			logger.warning("String, Map - groupName=" + groupName + " - getUIGrp retured null ");
		}
		return rmap;
	}
}
