/*
 * Marker kinds from tokenizing, plus IFEXPRESSION and LOOPEXPRESSION for grouped blocks.
 */
package com.pelvatix.common.datacloud.ws.parser;

public enum TokenTypeEnum {
	STRING, IF, THEN, ELSE, ENDIF, IFEXPRESSION, LOOP, LOOPEND, LOOPEXPRESSION
}
