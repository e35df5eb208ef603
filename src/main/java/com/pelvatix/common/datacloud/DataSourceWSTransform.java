package com.pelvatix.common.datacloud;

import java.util.LinkedHashMap;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataSourceWSTransform extends DataTransform {

	private static final Logger logger = Logger.getLogger(DataSourceWSTransform.class.getName());

	/**
	 * Replaces each |name| token in the text with the matching criteria value,
	 * or "null" when the criteria has no value for it.
	 */
	public static String transform(String xml, LinkedHashMap<String, Object> criteria) {
		StringBuffer buffer = new StringBuffer();

		// Matches tokens of word characters between bars, e.g. "|id|"; "| id |" does not match
		// because of the spaces.
		Pattern pattern = Pattern.compile("\\|(\\w)+\\|");

		Matcher matcher = pattern.matcher(xml);

		int index = 0;
		while (matcher.find()) {
			String match = matcher.group();
			// Strips the bars: "|id|" becomes "id". With criteria {id=42}, "a/|id|/b" becomes
			// "a/42/b" and "a/|x|/b" becomes "a/null/b".
			match = match.substring(1, match.length() - 1);
			Object replace = criteria.get(match);
			buffer.append(xml.substring(index, matcher.start()));
			if (replace != null)
				buffer.append(replace.toString());
			else
				buffer.append("null");
			index = matcher.end();
		}
		// Appends the text after the last token, or the whole input when there is none.
		buffer.append(xml.substring(index));

		return buffer.toString();
	}
}
