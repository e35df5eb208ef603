package com.pelvatix.common.datacloud;

import java.util.HashMap;
import java.util.Map;

public class DataSourceFactory {

	/**
	 * Every source type that a DATA_SOURCE row may name, with the class that runs it.
	 */
	static Map<DataSourceTypeEnum, Class<? extends DataSource>> factoryMap = new HashMap<DataSourceTypeEnum, Class<? extends DataSource>>();

	static {
		// Filled once when the class loads; a new source type needs its entry here.
		factoryMap.put(DataSourceTypeEnum.SQL, DataSourceSQL.class);
		factoryMap.put(DataSourceTypeEnum.SQLB, DataSourceSQLBatch.class);
		factoryMap.put(DataSourceTypeEnum.WS, DataSourceWS.class);
		factoryMap.put(DataSourceTypeEnum.JAVA, DataSourceJava.class);
		factoryMap.put(DataSourceTypeEnum.MQ, DataSourceMQ.class);
		factoryMap.put(DataSourceTypeEnum.JS, DataSourceJavaScript.class);
		factoryMap.put(DataSourceTypeEnum.JMS, DataSourceJMS.class);
		factoryMap.put(DataSourceTypeEnum.AZURE, DataSourceAZURE.class);
	}

	/**
	 * Creates a new data source of the given type; each call returns a new instance.
	 */
	public static DataSource getDataSource(DataSourceTypeEnum type) throws InstantiationException, IllegalAccessException {
		// Class.newInstance needs a public no-argument constructor on every mapped class; only
		// types put in the map above can be created.
		return factoryMap.get(type).newInstance();
	}

}
