/*
 * Column types that a result set's metadata can declare.
 */
package com.pelvatix.common.datacloud;

public enum DataSourceResultColumnTypeEnum {STRING, INT, DATE, DATETIME, ARRAY, RESULT, CLOB};
