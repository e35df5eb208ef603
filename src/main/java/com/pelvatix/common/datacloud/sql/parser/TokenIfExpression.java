/*
 * Represents one conditional block and picks its branch each time it is read. eval rewrites the
 * condition text with DataSourceSQLTransform, using the criteria converted by
 * DataTransform.scriptCriteria, and then runs it in the JavaScript script engine. A Boolean true
 * selects the then clause. A non-Boolean result or a logged ScriptException selects the else
 * clause. getValue joins the chosen clause's token values, so nested blocks resolve recursively
 * and the evaluation is repeated on every call.
 */
package com.pelvatix.common.datacloud.sql.parser;

import com.pelvatix.common.datacloud.DataSourceSQLTransform;
import com.pelvatix.common.datacloud.DataSourceSQLTransformResult;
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
    private final static Logger logger = Logger.getLogger(TokenIfExpression.class.getName());
    public Token expression;
    public List<Token> thenClause;
    public List<Token> elseClause;

    public TokenIfExpression(Token exp, List<Token> thenClause, List<Token> elseClause, LinkedHashMap<String,Object> criteria) {
        // The raw condition text becomes the inherited value, but the overriding getValue below
        // returns clause text instead.
        super(TokenTypeEnum.IFEXPRESSION,exp.getValue(),criteria);

        expression = exp;
        this.thenClause = thenClause;
        this.elseClause = elseClause;
    }

    public List<Token> eval() {
        boolean test;
        Object result;
        
        test=false;
        try {
            ScriptEngineManager manager = new ScriptEngineManager();
            ScriptEngine engine = manager.getEngineByName("JavaScript");
            String expression_val = expression.getValue();
            DataSourceSQLTransformResult transformExpression = DataSourceSQLTransform.transform(expression_val, DataTransform.scriptCriteria(this.getCriteria()));
            expression_val = transformExpression.getSql();
            result = engine.eval(expression_val);
            // A result such as the number 1 or the string "true" is not a Boolean, so test stays
            // false and the else clause is chosen.
            if (result != null && result.getClass().equals(Boolean.class)) {
                test = ((Boolean) result).booleanValue();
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
    public String getValue() {
        StringBuilder buffer;
        Iterator<Token> itr;
        List<Token> list;

        buffer = new StringBuilder();

        list = eval();
        itr = list.iterator();
        while (itr.hasNext()) {
            buffer.append(itr.next().getValue());
        }
        return buffer.toString();
    }

    @Override
    public String toString() {
        return new StringBuilder().append("Token(").append(type).append(",").append(expression).append(",").append(thenClause).append(",").append(elseClause).append(")").toString();
    }
}
