/*
 * Maps each data source type to the transform class that serves it, and creates a new transform
 * instance on each request.
 */
package com.pelvatix.common.datacloud.factory;

import com.pelvatix.common.datacloud.DataSourceSQLTransform;
import com.pelvatix.common.datacloud.DataSourceTypeEnum;
import com.pelvatix.common.datacloud.DataSourceWSTransform;
import com.pelvatix.common.datacloud.DataTransform;

import java.util.HashMap;
import java.util.Map;

public class DataTransformFactory {

	static Map<DataSourceTypeEnum, Class<? extends DataTransform>> factoryMap = new HashMap<DataSourceTypeEnum, Class<? extends DataTransform>>();

	static {
		factoryMap.put(DataSourceTypeEnum.SQL, DataSourceSQLTransform.class);
		factoryMap.put(DataSourceTypeEnum.SQLB, DataSourceSQLTransform.class);
		factoryMap.put(DataSourceTypeEnum.WS, DataSourceWSTransform.class);
	}

	/**
	 * Creates the transform registered for the given source type, or null if none is registered.
	 */
	public static DataTransform createDataTransform(String sourceType) throws InstantiationException, IllegalAccessException,
			IllegalStateException {
		if (sourceType == null || sourceType.trim().equals("")) {
			throw new IllegalArgumentException("Invalid service type");
		}
		// valueOf needs the exact enum constant name: "ws" or an unknown name throws
		// IllegalArgumentException, just as a blank name does above.
		Class<? extends DataTransform> clazz = factoryMap.get(DataSourceTypeEnum.valueOf(sourceType));
		if (clazz == null) {
			return null;
		}
		// Each call creates a new instance through the class's no-argument constructor.
		return clazz.newInstance();
	}

}
