/*
 * Caches TS_TYPEINFO rows in memory, keyed by long name and by id, and creates a row for any name
 * not yet known. The constructor loads the whole table. getMainTaskInfo, getSubTaskInfo and
 * getServerInfo look a name up and, if it is absent, insert it with type MAIN, SUB or SERVER. All
 * three share one name map, so a name already cached under one type is returned with that type by
 * the others.
 */
package com.pelvatix.common.tsmarker;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.logging.Logger;

public class TypeInfoManager 
{
	private static final Logger logger  = Logger.getLogger(TypeInfoManager.class.getName());
	
	IDManager idManager = null;
	DBUtil db = null;
	
	private  HashMap<String, TSTypeInfo> map = new HashMap<String, TSTypeInfo>();
	private  HashMap<Long, TSTypeInfo> idmap = new HashMap<Long, TSTypeInfo>();

	public TypeInfoManager(IDManager idManager, DBUtil db)
	{
		this.idManager = idManager; 
		this.db = db;
		init();
	}
	
	public void init()
	{
		logger.config("<no args> - start");
	
		String sql = "select INFOID,LONGNAME,SHORTNAME,INFOTYPE from TS_TYPEINFO";
		// A SQLException stops loading and is logged; rows read before it stay cached.
		try {
			ResultSet rs = db.runSQL(sql);
			while (rs.next()) {
				Long id = rs.getLong("INFOID");
				String ln = rs.getString("LONGNAME");
				String sn = rs.getString("SHORTNAME");
				String ty = rs.getString("INFOTYPE");
				TSTypeInfo info = new TSTypeInfo(id, ln, sn, ty);
				// A later row with the same LONGNAME replaces the earlier one in map.
				map.put(ln, info);
				
				idmap.put(id, info);
			}
			
		} catch (SQLException e) {
			logger.severe("<no args> - exception: " + e);
		}
		logger.config("<no args> - end");
	}
	
	
	
	public TSTypeInfo getMainTaskInfo(String uri)
	{
		TSTypeInfo i = map.get(uri);
		if (i == null) {
			i =add(uri, "MAIN");
		}
		return i;
	}
	
	public TSTypeInfo getSubTaskInfo(String name)
	{
		TSTypeInfo i = map.get(name);
		if (i == null) {
			i =add(name, "SUB");
		}
	return i;	
	}

	
	public TSTypeInfo getServerInfo(String name)
	{
		TSTypeInfo i = map.get(name);
		if (i == null) {
			i =add(name, "SERVER");
		}
	return i;	
	}

	
	
	private TSTypeInfo add(String name, String ty) {
		// Ids come from the IDManager that ProcessFile also uses for task rows.
		Long id = idManager.getNextId();
		// single quotes are doubled so the name stays inside the SQL string literal
		String sqlName = name == null ? null : name.replace("'", "''");
		
		String sql = "INSERT INTO TS_TYPEINFO (\"INFOID\", \"LONGNAME\", \"SHORTNAME\", \"INFOTYPE\") VALUES (";
		sql +=id+", ";
		sql +="'"+sqlName+"', ";
		sql +="'"+sqlName+"', ";
		sql +="'"+ty+"'";
		sql +=")";
		// The insert result is not checked. The entry is cached either way, so later lookups of
		// this name do not insert it again.
		db.runUpdateSQL(sql);
		TSTypeInfo info = new TSTypeInfo(id, name, name, ty);
		
		map.put(name, info);
		idmap.put(id, info);
		return info;
	}
	
}
