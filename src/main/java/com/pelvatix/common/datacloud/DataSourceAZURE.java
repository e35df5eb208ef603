package com.pelvatix.common.datacloud;

/**
 * Sends the String in criteria "MESSAGE" to a queue reached through a JNDI/JMS provider named in
 * the source, as DataSourceJMS does, under its own source type.
 */
public class DataSourceAZURE extends DataSourceJMS {

    /**
     * Only the type differs; sending is inherited from DataSourceJMS.
     */
    public DataSourceAZURE() {
        setType(DataSourceTypeEnum.AZURE);
    }
}
