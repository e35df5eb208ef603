/*
 * Load types of a data service, compared by their name strings.
 */
package com.pelvatix.common.datacloud;

public enum DataServiceTypeEnum {

    INIT, ON_DEMAND, CACHED
}
