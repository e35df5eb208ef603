/*
 * Token kinds: plain text, the four conditional markers, and a folded conditional block.
 */
package com.pelvatix.common.datacloud.sql.parser;

public enum TokenTypeEnum {
    STRING, IF, THEN, ELSE, ENDIF, IFEXPRESSION
}
