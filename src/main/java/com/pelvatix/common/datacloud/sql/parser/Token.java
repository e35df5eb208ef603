/*
 * Holds one piece of parsed template text: its kind, its literal text, and the criteria map shared
 * by all tokens from one Parser. getValue returns the stored text, and TokenIfExpression overrides
 * it to compute text.
 */
package com.pelvatix.common.datacloud.sql.parser;

import java.util.LinkedHashMap;

public class Token {
    public TokenTypeEnum type;
    private String value;
    private LinkedHashMap<String,Object> criteria;
    
    public Token(TokenTypeEnum type, String value, LinkedHashMap<String,Object> criteria) {
        this.type = type;
        this.value = value;
        this.criteria = criteria;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("Token(").append(type).append(",").append(value).append(")").toString();
    }

    public LinkedHashMap<String, Object> getCriteria() {
        return criteria;
    }

    public void setCriteria(LinkedHashMap<String, Object> criteria) {
        this.criteria = criteria;
    }
}
