/*
 * Defines three work order type names: CPE, Access and Transport.
 */
package com.pelvatix.pc.model;

public class OmConstants
{
    public static final String CPE_WORK_ORDER_TYPE = "CPE";
    public static final String ACCESS_WORK_ORDER_TYPE = "Access";
    public static final String TRANSPORT_WORK_ORDER_TYPE = "Transport";    
}
