/*
 * Declares two database type constants, UPI and PC.
 */
package com.pelvatix.common.datacloud.sql;

public enum DBTypeEnum {
    UPI, PC
}
