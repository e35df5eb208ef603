/*
 * Rewrites SQL templates by scanning for :name: placeholders. A '!' prefix inserts the value
 * unquoted, '/' writes the placeholder back without its prefix, and '?' emits a JDBC ? while
 * recording the name in order. Plain names insert criteria values: Strings quoted with embedded
 * quotes doubled, Lists as parenthesised quoted lists, other objects through toString, and absent
 * values as null. Before scanning, four schema prefixes from UPIProperties are written into the
 * criteria. getParameterList and getSymbolCount use the same pattern to report prefixed names and
 * prefix counts.
 */
package com.pelvatix.common.datacloud;

import com.pelvatix.common.datacloud.ws.parser.Parser;
import com.pelvatix.pc.util.UPIProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataSourceSQLTransform extends DataTransform {

    private static final Logger logger = Logger.getLogger(DataSourceSQLTransform.class.getName());

    @Override
    public List<String> getParameterList(String request) {
        List<String> result = new ArrayList<String>();

        // The pattern matches a colon, one or more word characters or '!', '?', '/', and a closing
        // colon. Only the first character after the colon is treated as a prefix.
        Pattern pattern = Pattern.compile(":(!|\\?|/|\\w)+:");
        Matcher matcher = pattern.matcher(request);
        while (matcher.find()) {
            String match = matcher.group();
            //strip off leading and trailing ':'
            match = match.substring(1, match.length() - 1);
            // Only prefixed names are returned, without their prefix: ":?ID:" gives "ID" and a
            // plain ":ID:" gives nothing. The length check skips a bare ":?:".
            if (match != null && match.length() > 1 && (match.charAt(0) == '?' || match.charAt(0) == '!' || match.charAt(0) == '/')) {
                result.add(match.substring(1));
            }
        }

        return result;
    }

    /**
     * Counts placeholders by prefix under the keys ":!", ":/" and ":?". Unprefixed placeholders
     * are not counted.
     */
    @Override
    public Map<String, Integer> getSymbolCount(String request) {
        Map<String, Integer> result = new HashMap<String, Integer>();

        Pattern pattern = Pattern.compile(":(!|\\?|/|\\w)+:");
        Matcher matcher = pattern.matcher(request);
        while (matcher.find()) {
            String match = matcher.group();
            //strip off leading and trailing ':'
            match = match.substring(1, match.length() - 1);
            if (match != null && match.length() > 1) {
                if (match.charAt(0) == '!') {
                    increment( ":!", result);
                    match = match.substring(1);
                } else if (match.charAt(0) == '/') {
                    increment( ":/", result);
                    match = match.substring(1);
                } else if (match.charAt(0) == '?') {
                    increment( ":?", result);
                    match = match.substring(1);
                }
            }
        }
        return result;
    }
    
    public static DataSourceSQLTransformResult transform(String sql, LinkedHashMap<String, Object> criteria) {
        ArrayList<String> preparedList = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        Pattern pattern = Pattern.compile(":(!|\\?|/|\\w)+:");
        Matcher matcher = pattern.matcher(sql);
        int index = 0;
        
        // A non-empty property gets a trailing "." appended, so "X" becomes "X.". A missing or
        // empty property gives "", so the prefix disappears from the SQL. These puts overwrite any
        // caller entries with the same keys.
        String temp = UPIProperties.getProperty("schema.oracle.ProvCtl");
        if (temp == null || temp.equals("")) {
        	criteria.put("PROVCO_SCHEMA", "");
        } else {
        	criteria.put("PROVCO_SCHEMA", temp + ".");
        }

        temp = UPIProperties.getProperty("schema.oracle.PRISM");
        if (temp == null || temp.equals("")) {
        	criteria.put("PRISM_SCHEMA", "");
        } else {
        	criteria.put("PRISM_SCHEMA", temp + ".");
        }

        temp = UPIProperties.getProperty("schema.oracle.WFCONTROLLER");
        if (temp == null || temp.equals("")) {
        	criteria.put("WFCONT_SCHEMA", "");
        } else {
        	criteria.put("WFCONT_SCHEMA", temp + ".");
        }

        temp = UPIProperties.getProperty("schema.oracle.AWQM");
        if (temp == null || temp.equals("")) {
        	criteria.put("AWQM_SCHEMA", "");
        } else {
        	criteria.put("AWQM_SCHEMA", temp + ".");
        }
        
        while (matcher.find()) {
            String match = matcher.group();
            //strip off leading and trailing ':'
            match = match.substring(1, match.length() - 1);

            // By default a plain placeholder quotes String values.
            boolean wrap_string = true;
            boolean escape = false;
            boolean sql_question_mark = false;
            if (match != null && match.length() > 1) {
                if (match.charAt(0) == '!') {
                    wrap_string = false;
                    match = match.substring(1);
                } else if (match.charAt(0) == '/') {
                    // The '/' form is emitted as ":NAME:", so ":/X:" becomes ":X:" in the output.
                    escape = true;
                    wrap_string = false;
                    match = match.substring(1);
                } else if (match.charAt(0) == '?') {
                    sql_question_mark = true;
                    match = match.substring(1);
                    // Each occurrence is recorded, so a repeated :?A: adds A twice and gets two
                    // bind slots.
                    preparedList.add(match);
                }
            }
            Object replace;

            if (escape) {
                replace = ":" + match + ":";
            } else {
                replace = criteria.get(match);
            }

            // Copies the literal text between the previous match and this one.
            buffer.append(sql.substring(index, matcher.start()));

            if (sql_question_mark) {
                buffer.append("?");
            } else if (replace != null) {
                if (replace instanceof String) {
                    if (wrap_string) {
                        buffer.append("'");
                        // quoted literal: double embedded quotes
                        buffer.append(((String) replace).replace("'", "''"));
                        buffer.append("'");
                    } else {
                        buffer.append(replace);
                    }
                } else if (replace instanceof List) {
                    // ["a","b"] becomes ('a','b'). An empty list gives null from transformList,
                    // and StringBuilder appends that as the text "null".
                    buffer.append(transformList((List)replace));
                } else {
                    buffer.append(replace.toString());
                }
            } else {
                // A name that is absent from criteria, or mapped to null, becomes the SQL literal
                // null.
                buffer.append("null");
            }

            index = matcher.end();
        }
        // Appends the text after the last placeholder, or the whole SQL if there were none.
        buffer.append(sql.substring(index));
        
        String finalSql = buffer.toString();
        // IS_MERGE_SQL must be a String if it is present. When it equals "true" in any case, the
        // substituted SQL is run through the ws Parser with the same criteria.
        if ("true".equalsIgnoreCase((String)criteria.get("IS_MERGE_SQL"))) {
            // merged SQL is parsed again after substitution
            Parser ifParser = new Parser(criteria);
            finalSql = ifParser.parse(finalSql);
        }
        return new DataSourceSQLTransformResult(finalSql, preparedList);
    }
    
	/**
	 * Each element is converted with String.valueOf, its quotes are doubled, and it is wrapped in
	 * single quotes with commas between elements.
	 */
	private static String transformList(List list) {
		if (list.isEmpty()) {
			return null;
		} else {
			StringBuilder sb = new StringBuilder();
			boolean first = true;
			Iterator<String> itr = list.iterator();
			sb.append("(");
			while (itr.hasNext()) {
				String s = itr.next();
				if (!first) {	//skip first one
					sb.append(",");
				}
				sb.append("'");
				sb.append(String.valueOf(s).replace("'", "''"));
				sb.append("'");
				first = false;
			}
			sb.append(")");
			return sb.toString();
		}
	}
}
