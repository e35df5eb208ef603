/*
 * Holds one main task record: an id, two TSTypeInfo references, a timestamp, the Long fields
 * monthday, weekday, dayhour and executetime, the string fields ipaddress, ip1, ip2, vzid and
 * userid, and a set of Subtask objects. It has only getters and setters, with no checks. Each
 * setter stores the reference it is given, and each getter returns the stored reference. A mutable
 * object passed in, such as the Timestamp or the subtask set, therefore stays shared with the
 * caller.
 */
package com.pelvatix.common.tsmarker;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

public class Maintask
{

	private Long mainTaskId;

	private TSTypeInfo serverinfo;

	private TSTypeInfo taskinfo;

	private Timestamp mainTaskTs;

	private Long monthday;

	private Long weekday;

	private Long dayhour;

	private Long executetime;

	private String ipaddress;

	private String ip1;

	private String ip2;

	private String vzid;

	private String userid;

	public Long getMainTaskId()
	{
		return mainTaskId;
	}

	public void setMainTaskId(Long mainTaskId)
	{
		this.mainTaskId = mainTaskId;
	}

	public TSTypeInfo getServerinfo()
	{
		return serverinfo;
	}

	public void setServerinfo(TSTypeInfo serverinfo)
	{
		this.serverinfo = serverinfo;
	}

	public TSTypeInfo getTaskinfo()
	{
		return taskinfo;
	}

	public void setTaskinfo(TSTypeInfo taskinfo)
	{
		this.taskinfo = taskinfo;
	}

	public Timestamp getMainTaskTs()
	{
		return mainTaskTs;
	}

	public void setMainTaskTs(Timestamp mainTaskTs)
	{
		this.mainTaskTs = mainTaskTs;
	}

	public Long getMonthday()
	{
		return monthday;
	}

	public void setMonthday(Long monthday)
	{
		this.monthday = monthday;
	}

	public Long getWeekday()
	{
		return weekday;
	}

	public void setWeekday(Long weekday)
	{
		this.weekday = weekday;
	}

	public Long getDayhour()
	{
		return dayhour;
	}

	public void setDayhour(Long dayhour)
	{
		this.dayhour = dayhour;
	}

	public Long getExecutetime()
	{
		return executetime;
	}

	public void setExecutetime(Long executetime)
	{
		this.executetime = executetime;
	}

	public String getIpaddress()
	{
		return ipaddress;
	}

	public void setIpaddress(String ipaddress)
	{
		this.ipaddress = ipaddress;
	}

	public String getIp1()
	{
		return ip1;
	}

	public void setIp1(String ip1)
	{
		this.ip1 = ip1;
	}

	public String getIp2()
	{
		return ip2;
	}

	public void setIp2(String ip2)
	{
		this.ip2 = ip2;
	}

	public String getVzid()
	{
		return vzid;
	}

	public void setVzid(String vzid)
	{
		this.vzid = vzid;
	}

	public String getUserid()
	{
		return userid;
	}

	public void setUserid(String userid)
	{
		this.userid = userid;
	}

	/**
	 * Starts as an empty HashSet, so getSubtasks does not return null unless setSubtasks is called
	 * with null. Duplicates are decided by Subtask's equals and hashCode.
	 */
	private Set<Subtask> subtasks = new HashSet<Subtask>(0);

	/**
	 * Returns the live set, so adding or removing through it changes this task.
	 */
	public Set<Subtask> getSubtasks()
	{
		return subtasks;
	}

	/**
	 * Replaces the set with the caller's own set, without copying it.
	 */
	public void setSubtasks(Set<Subtask> subtasks)
	{
		this.subtasks = subtasks;
	}

}
