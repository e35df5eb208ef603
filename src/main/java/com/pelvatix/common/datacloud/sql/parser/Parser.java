/*
 * Expands conditional markers in a text template against a criteria map. parse splits the input
 * into text and marker tokens, then folds each <IF>…<THEN>…<ELSE>…<ENDIF> span into a
 * TokenIfExpression whose clauses are folded recursively. It then joins every token's getValue,
 * and that is when each condition is evaluated. The criteria map is stored by reference and handed
 * to every token, and a string without markers comes back unchanged.
 */
package com.pelvatix.common.datacloud.sql.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Parser {
    private static final Logger logger = Logger.getLogger(Parser.class.getName());

    LinkedHashMap<String, Object> criteria;
    
    public Parser(LinkedHashMap<String, Object> input_criteria) {
        criteria = input_criteria;
    }

    public String parse(String input) {
        List<Token> token_list;

        token_list = tokenize(input);
        token_list = findIfExpressions(token_list);
        
        return tokenListToString(token_list);
    }

    private List<Token> tokenize (String input) {
        int index;
        List<Token> token_list;

        token_list = new ArrayList<>();
        
        // The pattern is case-sensitive, so "<if>" stays plain text even though the checks below
        // compare ignoring case.
        Pattern pattern = Pattern.compile("(<IF>|<THEN>|<ELSE>|<ENDIF>)");
        Matcher matcher = pattern.matcher(input);

        index = 0;
        // For "a<IF>x<THEN>y<ENDIF>b" the list becomes STRING a, IF, STRING x, THEN, STRING y,
        // ENDIF, STRING b. A text token precedes every marker, and it is empty when two markers
        // touch.
        while (matcher.find()) {
            String match = matcher.group();
            // Add the String up to the match
            token_list.add(new Token(TokenTypeEnum.STRING, input.substring(index, matcher.start()),criteria));
            // Add the Match itself
            if (match.equalsIgnoreCase("<IF>")) {
                token_list.add(new Token(TokenTypeEnum.IF, match,criteria));
            } else if (match.equalsIgnoreCase("<THEN>")) {
                token_list.add(new Token(TokenTypeEnum.THEN, match,criteria));
            } else if (match.equalsIgnoreCase("<ELSE>")) {
                token_list.add(new Token(TokenTypeEnum.ELSE, match,criteria));
            } else if (match.equalsIgnoreCase("<ENDIF>")) {
                token_list.add(new Token(TokenTypeEnum.ENDIF, match,criteria));
            }
            index = matcher.end();
        }
        // Add anything remaining
        token_list.add(new Token(TokenTypeEnum.STRING, input.substring(index),criteria));

        return token_list;
    }

    private String tokenListToString(List<Token> token_list) {
        Iterator<Token> itr;
        StringBuilder buffer;
        
        buffer = new StringBuilder();
        
        itr = token_list.iterator();
        while (itr.hasNext()) {
            buffer.append(itr.next().getValue());
        }

        return buffer.toString();
    }

    /**
     * Copies tokens through until an IF, builds one TokenIfExpression for the span up to its
     * matching ENDIF, and moves i there so the loop resumes after it. A THEN, ELSE or ENDIF met
     * outside any IF is kept as a literal token.
     */
    private List<Token> findIfExpressions(List<Token> token_list) {
        List<Token> result_list;

        result_list = new ArrayList<>();
        
        for (int i = 0; i < token_list.size(); i++) {
            Token token = token_list.get(i);
            if (token.type != TokenTypeEnum.IF) {
                result_list.add(token);
            } else if (token.type == TokenTypeEnum.IF) {
                // Each search returns token_list.size() when its marker is absent, and the ELSE
                // and ENDIF searches begin at the THEN.
                int thenIndex = findThenIndex(i,token_list);
                int elseIndex = findElseIndex(thenIndex,token_list);
                int endifIndex = findEndifIndex(thenIndex,token_list);

                try {
                    // The condition is the single text token right after the IF, which is the text
                    // between <IF> and <THEN>.
                    TokenIfExpression ifExpToken = makeIfExpression(token_list, i+1, thenIndex, elseIndex, endifIndex);
                    result_list.add(ifExpToken);
                    i = endifIndex;
                } catch (IllegalArgumentException ex) {
                    logger.severe("Error Parsing <IF> expression");
                    logger.severe(ex.toString());
                    // Rethrowing makes parse fail instead of returning partial output.
                    throw ex;
                }
            }
        }

        return result_list;

    }

    private TokenIfExpression makeIfExpression(List<Token> token_list, int expIndex, int thenIndex, int elseIndex, int endifIndex) {
        Token expression;
        List<Token> then_list;
        List<Token> else_list; 
        int endThenIndex;

        // Extract tokens for the expression, then clause, and else clause.
        expression = token_list.get(expIndex);
        // If no 'else' token was found the 'then' clause ends with 'endif'
        endThenIndex = elseIndex;
        // With "<IF>x<THEN>y<ENDIF>" the tokens are "", IF, x, THEN, y, ENDIF, "". elseIndex is 7,
        // which is past endifIndex 5, so the then clause is tokens 4 to 5, that is y.
        if (elseIndex > endifIndex) {
            endThenIndex = endifIndex;
        }
        then_list = token_list.subList(thenIndex+1, endThenIndex);

        else_list = new ArrayList<>();
        if (elseIndex < endifIndex) {
            else_list = token_list.subList(elseIndex+1, endifIndex);
        }

        // Clauses are subList views of token_list and are folded recursively, so nested blocks
        // become nested expression tokens.
        return new TokenIfExpression(expression, findIfExpressions(then_list), findIfExpressions(else_list), criteria);
    }
    
    private int findThenIndex(int start, List<Token> token_list) {
        int i;
        Token token;

        for (i = start; i < token_list.size(); i++) {
            token = token_list.get(i);
            if (token.type == TokenTypeEnum.THEN) {
                break;
            }
        }

        return i;
    }

    private int findElseIndex(int start, List<Token> token_list) {
        int i;
        int nest;
        Token token;

        // nest starts at 1 for the enclosing block, and inner IF/ENDIF pairs raise and lower it.
        // Only an ELSE at the outer level stops the scan.
        nest = 1;
        for (i = start; i < token_list.size(); i++) {
            token = token_list.get(i);
            if (token.type == TokenTypeEnum.IF) {
                nest++;
            } else if (token.type == TokenTypeEnum.ENDIF) {
                nest--;
            } else if (token.type == TokenTypeEnum.ELSE && nest == 1) {
                break;
            }
        }
        return i;
    }

    private int findEndifIndex(int start, List<Token> token_list) {
        int i;
        int nest;
        Token token;

        nest = 1;
        for (i = start; i < token_list.size(); i++) {
            token = token_list.get(i);
            if (token.type == TokenTypeEnum.IF) {
                nest++;
            } else if (token.type == TokenTypeEnum.ENDIF  && nest != 1) {
                nest--;
            } else if (token.type == TokenTypeEnum.ENDIF && nest == 1) {
                break;
            }
        }
        return i;
    }
}
