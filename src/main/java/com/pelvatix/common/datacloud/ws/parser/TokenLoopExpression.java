/*
 * Token for one LOOP block: it renders its body once for each element of a list found in the
 * criteria under the loop's name.
 */
package com.pelvatix.common.datacloud.ws.parser;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Logger;

public class TokenLoopExpression extends Token {

	private static final Logger logger = Logger.getLogger(TokenLoopExpression.class.getName());

	public String looping_criteria;
	public List<Token> clause;

	public TokenLoopExpression(Token exp, List<Token> clause, LinkedHashMap<String, Object> criteria) {
		super(TokenTypeEnum.LOOPEXPRESSION,exp.getValue(criteria));
		// Strips the marker down to its name: for the text {LOOP items}, dropping the first six
		// characters gives items} and dropping the last gives items.
		this.looping_criteria = exp.getValue(criteria).substring(6);
		looping_criteria = looping_criteria.substring(0, looping_criteria.length()-1);
		this.clause = clause;
	}

	public List<Token> eval() {
		boolean test = false;
		return null;
	}

	@Override
	public String getValue(LinkedHashMap<String, Object> criteria) {
		StringBuilder buffer = new StringBuilder();
		List<Token> list = this.clause;
		// A missing key, or a value that is not a List, renders as an empty string.
		Object temp = criteria.get(this.looping_criteria);
		if (temp != null) {
			if (temp instanceof List) {
				List<LinkedHashMap<String,Object>> criteria_list = (List) temp;
				for (LinkedHashMap<String,Object> map : criteria_list) {
					// Each element's entries are laid over a shallow copy of the outer criteria,
					// so element keys hide outer keys of the same name and the outer map is left
					// unchanged. Example: with title=T and items=[{name=a},{name=b}], the body
					// renders twice, seeing name=a and then name=b, and title=T both times.
					LinkedHashMap<String,Object> temp_map = (LinkedHashMap<String, Object>) criteria.clone();
					temp_map.putAll(map);
					for (Token token : list) {
						buffer.append(token.getValue(temp_map));
					}
				}
			}
		}
		return buffer.toString();
	}

	public String toString() {
		return "Token("+type+","+looping_criteria+","+clause+")";
	}

}
