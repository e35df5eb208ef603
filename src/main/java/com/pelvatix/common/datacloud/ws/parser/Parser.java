/*
 * Turns a template string into output text using the criteria map given at construction. parse
 * first splits the input into plain-text and marker tokens. It then groups each
 * {IF}...{THEN}...{ELSE}...{ENDIF} run into one if-expression token, and after that each {LOOP
 * name}...{ENDLOOP} run into one loop-expression token, recursing into the clause bodies. Finally
 * each top-level token renders itself against the criteria and the pieces are joined in order. The
 * index-finding helpers count nesting so that inner blocks pair with their own closing markers.
 */
package com.pelvatix.common.datacloud.ws.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Parser {

	private static final Logger logger = Logger.getLogger(Parser.class.getName());
	/**
	 * Used twice: expression tokens compute their stored value from it when they are built, and
	 * the final token list is rendered against it.
	 */
	private LinkedHashMap<String, Object> criteria;
	
	public Parser(LinkedHashMap<String, Object> criteria) {
		this.criteria = criteria;
	}

	public String parse(String input) {
		List<Token> token_list = tokenize(input);
		// Ifs are grouped before loops, so an IF inside a loop body is already one token when the
		// loop is built; this is why makeLoopExpression only needs to group loops.
		token_list = findIfExpressions(token_list);
		token_list = findLoopExpressions(token_list);
		return tokenListToString(token_list, criteria);
	}

	private List<Token> tokenize(String input) {
		ArrayList<Token> token_list = new ArrayList<Token>();
		// The pattern has no case-insensitive flag, so only upper-case markers match, and a loop
		// name must be word characters.
		Pattern pattern = Pattern.compile("(\\{IF\\}|\\{THEN\\}|\\{ELSE\\}|\\{ENDIF\\}|\\{LOOP \\w+\\}|\\{ENDLOOP\\})");
		Matcher matcher = pattern.matcher(input);
		int index = 0;
		while(matcher.find()) {
			String match = matcher.group();
			// A STRING token, possibly empty, goes before every marker and one more after the
			// last, so every marker is followed by a STRING token; makeIfExpression relies on this
			// to take the condition from the token right after IF. Example: "a{IF}x{THEN}y{ENDIF}"
			// gives STRING a, IF, STRING x, THEN, STRING y, ENDIF, STRING "".
			token_list.add( new Token(TokenTypeEnum.STRING,input.substring(index, matcher.start())) );
			if (match.equalsIgnoreCase("{IF}")) {
				token_list.add( new Token(TokenTypeEnum.IF,match) );
			} else if (match.equalsIgnoreCase("{THEN}")) {
				token_list.add( new Token(TokenTypeEnum.THEN,match) );
			} else if (match.equalsIgnoreCase("{ELSE}")) {
				token_list.add( new Token(TokenTypeEnum.ELSE,match) );
			} else if (match.equalsIgnoreCase("{ENDIF}")) {
				token_list.add( new Token(TokenTypeEnum.ENDIF,match) );
			} else if (match.toUpperCase().startsWith("{LOOP")) {
				token_list.add( new Token(TokenTypeEnum.LOOP,match) );
			} else if (match.equalsIgnoreCase("{ENDLOOP}")) {
				token_list.add( new Token(TokenTypeEnum.LOOPEND,match) );
			}
			index = matcher.end();
		}
		token_list.add( new Token(TokenTypeEnum.STRING,input.substring(index)) );
		return token_list;
	}
	
	private String tokenListToString(List<Token> token_list, LinkedHashMap<String, Object> criteria) {
		// Plain tokens render through the transform, and expression tokens render by evaluating
		// and joining their clauses.
		StringBuilder buffer = new StringBuilder();
		Iterator<Token> itr = token_list.iterator();
		while(itr.hasNext()) {
			buffer.append(itr.next().getValue(criteria));
		}
		return buffer.toString();
	}

	public static void main(String[] args) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		
		for (String key : map.keySet()) {
			String s = map.get(key);
		}
	}

	private List<Token> findIfExpressions(List<Token> token_list) {
		ArrayList<Token> result_list = new ArrayList<Token>();
		for (int i = 0; i < token_list.size(); i++) {
			Token token = token_list.get(i);
			if (token.type != TokenTypeEnum.IF) {
				result_list.add(token);
			} else if (token.type == TokenTypeEnum.IF) {
				int thenIndex = findThenIndex(i, token_list);
				int elseIndex = findElseIndex(thenIndex, token_list);
				int endifIndex = findEndifIndex(thenIndex, token_list);
				try {
					TokenIfExpression ifExpToken = makeIfExpression(token_list, i+1, thenIndex, elseIndex, endifIndex);
					result_list.add(ifExpToken);
					// Jumps to the matching ENDIF; the loop's i++ then resumes after it, so the
					// block's inner tokens are not added a second time.
					i = endifIndex;
				} catch (IllegalArgumentException ex) {
					// The exception is logged and rethrown, so a malformed IF block ends the whole
					// parse.
					logger.severe("Error Parsing {IF} expression");
					logger.severe(ex.toString());
					throw ex;
				}
			}
		}
		return result_list;
	}

	private List<Token> findLoopExpressions(List<Token> token_list) {
		ArrayList<Token> result_list = new ArrayList<Token>();
		for (int i = 0; i < token_list.size(); i++) {
			Token token = token_list.get(i);
			if (token.type != TokenTypeEnum.LOOP) {
				result_list.add(token);
			} else if (token.type == TokenTypeEnum.LOOP) {
				int endIndex = findEndLoopIndex(i, token_list);
				try {
					TokenLoopExpression loopExpToken = makeLoopExpression(token_list, i, endIndex);
					result_list.add(loopExpToken);
					i = endIndex;
				} catch (IllegalArgumentException ex) {
					// Here the error is only logged: the LOOP token is not added, i is not
					// advanced, and the body tokens that follow are added as ordinary tokens.
					logger.severe("Error Parsing {LOOP} expression");
					logger.severe(ex.toString());
				}
			}
		}
		return result_list;
	}

	private TokenIfExpression makeIfExpression(List<Token> token_list, int expIndex, int thenIndex, int elseIndex, int endifIndex) {
		Token expression = token_list.get(expIndex);
		List<Token> then_list = null;
		// When this IF has no ELSE, findElseIndex returns a position past the ENDIF (often the
		// list size), so the THEN clause ends at the ENDIF instead.
		int endThenIndex = elseIndex;
		if (elseIndex > endifIndex)	endThenIndex = endifIndex;
		// subList gives views of token_list; the recursive grouping calls below build new lists
		// from them before they are stored.
		then_list = token_list.subList(thenIndex+1, endThenIndex);
		// With no ELSE, the else clause stays an empty list, so a false condition renders nothing.
		List<Token> else_list = new ArrayList<Token>();
		if (elseIndex < endifIndex) {
			else_list = token_list.subList(elseIndex+1, endifIndex);
		}
		then_list = findIfExpressions(then_list);
		then_list = findLoopExpressions(then_list);
		else_list = findIfExpressions(else_list);
		else_list = findLoopExpressions(else_list);
		return new TokenIfExpression(expression,then_list,else_list,criteria);
	}

	private TokenLoopExpression makeLoopExpression(List<Token> token_list, int loopIndex, int endIndex) {
		// The LOOP marker token itself is passed on, because TokenLoopExpression reads the list
		// name from its text.
		Token expression = token_list.get(loopIndex);
		List<Token> list = token_list.subList(loopIndex+1, endIndex);
		return new TokenLoopExpression(expression,findLoopExpressions(list),criteria);
	}

	private int findThenIndex(int start, List<Token> token_list) {
		int i;
		// Returns the first THEN at or after start, with no nesting count, or the list size if
		// there is none.
		for (i = start; i < token_list.size(); i++) {
			Token token = token_list.get(i);
			if (token.type == TokenTypeEnum.THEN) {
				break;
			}
		}
		return i;
	}

	private int findElseIndex(int start, List<Token> token_list) {
		int i = start;
		// Depth starts at 1 for the IF being matched, and nested IF/ENDIF pairs raise and lower
		// it, so only an ELSE at depth 1 is accepted. Returns the list size if none is found.
		int nest = 1;
		for (; i < token_list.size(); i++) {
			Token token = token_list.get(i);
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
		int i = start;
		// Example: start 3, with IF at 5 and ENDIF at 9 and 11. Depth rises to 2 at 5, falls back
		// to 1 at 9, and the scan stops at 11, which is returned.
		int nest = 1;
		for (; i < token_list.size(); i++) {
			Token token = token_list.get(i);
			if (token.type == TokenTypeEnum.IF) {
				nest++;
			} else if (token.type == TokenTypeEnum.ENDIF && nest != 1) {
				nest--;
			} else if (token.type == TokenTypeEnum.ENDIF && nest == 1) {
				break;
			}
		}
		return i;
	}

	private int findEndLoopIndex(int start, List<Token> token_list) {
		int i;
		// Depth begins at 0 because the scan starts on the opening LOOP itself, which raises it to
		// 1. Example: LOOP at 1 and 3, LOOPEND at 5 and 7, start 1; depth goes 1, 2, 1, then 0 at
		// 7, which is returned. Unmatched loops return the list size.
		int nest = 0;
		for (i = start; i < token_list.size(); i++) {
			Token token = token_list.get(i);
			if (token.type == TokenTypeEnum.LOOP) {
				nest++;
			} else if (token.type == TokenTypeEnum.LOOPEND && --nest == 0) {
				break;
			}
		}
		return i;
	}

}
