/*
 * Runs a registered SQL data source one page at a time. perform looks up the service registered
 * under orig_source and copies source, request and key column from its first data source. It wraps
 * that query in a rownum range filter and runs it through DataSourceSQL.perform, with the
 * transform registered under the same name.
 */
package com.pelvatix.common.datacloud;

import com.pelvatix.common.datacloud.sql.DBTypeEnum;

import java.util.LinkedHashMap;
import java.util.logging.Logger;

public class DataSourcePagingSQL extends DataSourceSQL {
	private static final Logger logger = Logger.getLogger(DataSourcePagingSQL.class.getName());
	
	/**
	 * Registry key of the wrapped service. perform overwrites source and request on each call, so
	 * this field, kept in step by setSource, is the one that stays stable.
	 */
	String orig_source;
	
	public DataSourcePagingSQL() {
		setType(DataSourceTypeEnum.SQL);
	}

	public DataSourcePagingSQL(String source, String request) {
		setType(DataSourceTypeEnum.SQL);
		this.source = source;
		this.request = request;
		this.orig_source = source;
	}

	public DataSourcePagingSQL(DBTypeEnum source, String request) {
		this(source.toString(),request);
	}

	public DataSourcePagingSQL(DBTypeEnum source, String request, int keyColumn) {
		setType(DataSourceTypeEnum.SQL);
		this.source = source.toString();
		this.request = request;
		this.keyColumn = keyColumn;
		this.orig_source = this.source;
	}

	public DataSourcePagingSQL(String source, String request, int keyColumn) {
		setType(DataSourceTypeEnum.SQL);
		this.source = source;
		this.request = request;
		this.keyColumn = keyColumn;
		this.orig_source = source;
	}
	
	@Override
	public void setSource(String source) {
		orig_source = source;
		super.setSource(source);
	}

	@Override
	public DataSourceResultSet perform(LinkedHashMap<String, Object> criteria, 
			DataSourceResultTransform transform) throws Exception {
		// The transform passed in is ignored in favour of the one registered under orig_source.
		DataSourceSQL ds = (DataSourceSQL)DataServiceRegistry.get(orig_source).getDataSourceList().get(0);
		DataSourceResultTransform ts = DataServiceRegistry.getTransform(orig_source);
		
		source = ds.source;
		request = ds.request;
		keyColumn = ds.keyColumn;
		
		// Oracle rownum paging: with :_START_: 11 and :_END_: 20, the inner filter keeps rows 1 to
		// 20 and the outer one keeps rows 11 to 20, both bounds inclusive.
		String wrapper = "select * from ( select rownum rnum, a.* from ("+request+") a where rownum <= :_END_: ) where rnum >= :_START_:";
		request = wrapper;
		logger.info(wrapper);
		
		return super.perform(criteria, ts);
	}

}
