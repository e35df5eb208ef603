/*
 * Token for one IF block, holding the condition token and the already-grouped THEN and ELSE token
 * lists. Rendering evaluates the condition as JavaScript and joins the chosen clause's tokens
 * rendered with the same criteria.
 */
package com.pelvatix.common.datacloud.ws.parser;

import com.pelvatix.common.datacloud.DataTransform;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class TokenIfExpression extends Token {

	private static final Logger logger = Logger.getLogger(TokenIfExpression.class.getName());

	public Token expression;
	public List<Token> thenClause;
	public List<Token> elseClause;

	public TokenIfExpression(Token exp, List<Token> thenClause, List<Token> elseClause, LinkedHashMap<String, Object> criteria) {
		// The stored value is the condition text transformed with the construction-time criteria;
		// rendering uses the expression field instead, with the criteria given at render time.
		super(TokenTypeEnum.IFEXPRESSION,exp.getValue(criteria));
		this.expression = exp;
		this.thenClause = thenClause;
		this.elseClause = elseClause;
	}

	public List<Token> eval(LinkedHashMap<String,Object> criteria) {
		boolean test = false;
		try {
			ScriptEngineManager manager = new ScriptEngineManager();
			ScriptEngine engine = manager.getEngineByName("JavaScript");
			// Before it runs, the condition is transformed with
			// DataTransform.scriptCriteria(criteria) rather than the plain criteria. A new engine
			// is created on each evaluation.
			Object result = engine.eval(this.expression.getValue(DataTransform.scriptCriteria(criteria)));
			// Only a Boolean result counts. A null result, any other type, or a ScriptException
			// leaves test false and so picks the ELSE clause. Example: "1 < 2" yields true and
			// picks THEN, while "1" yields a number and picks ELSE.
			if (result != null && result.getClass().equals(Boolean.class)) {
				test = (Boolean) result;
			}
		} catch (ScriptException ex) {
			Logger.getLogger(TokenIfExpression.class.getName()).log(Level.SEVERE, null, ex);
		}

		if (test) {
			return thenClause;
		} else {
			return elseClause;
		}
	}

	@Override
	public String getValue(LinkedHashMap<String, Object> criteria) {
		StringBuilder buffer = new StringBuilder();
		List<Token> list = this.eval(criteria);
		Iterator<Token> itr = list.iterator();
		while(itr.hasNext()) {
			buffer.append(itr.next().getValue(criteria));
		}
		return buffer.toString();
	}

	public String toString() {
		return new StringBuilder().append("Token(").append(type).append(",").append(expression).append(",").
				append(thenClause).append(",").append(elseClause).append(")").toString();
	}

}
