/*
 * Base token: a type plus its raw text. Rendering passes the text through DataSourceWSTransform
 * with the given criteria, and the expression subclasses override getValue to render their clauses
 * instead.
 */
package com.pelvatix.common.datacloud.ws.parser;

import com.pelvatix.common.datacloud.DataSourceWSTransform;

import java.util.LinkedHashMap;

public class Token {

	public TokenTypeEnum type;
	private String value;
	
	public Token(TokenTypeEnum type, String value) {
		this.type = type;
		this.value = value;
	}

	public String getValue(LinkedHashMap<String,Object> criteria) {
		return DataSourceWSTransform.transform(value,criteria);
	}
	
	public String toString() {
		return new StringBuilder().append("Token(").append(type).append(",").append(value).append(")").toString();
	}
	
}
