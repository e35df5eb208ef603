package com.pelvatix.common.tsmarker;

import java.sql.Timestamp;

/**
 * Data bean for time stamp data for sub-tasks
 *
 */
public class Subtask {

	/**
	 * subtaskTs is the S mark time; executetime is E minus S in ms and is set only when a matching
	 * E was found. maintask supplies MAINTASKID on insert, so its id must be assigned first.
	 */
	private Long subTaskId;
	private TSTypeInfo taskinfo;
	private Maintask maintask;
	private Timestamp subtaskTs;
	private Long executetime;
	/**
	 * @return the subTaskId
	 */
	public Long getSubTaskId() {
		return subTaskId;
	}
	/**
	 * @param subTaskId the subTaskId to set
	 */
	public void setSubTaskId(Long subTaskId) {
		this.subTaskId = subTaskId;
	}
	/**
	 * @return the taskinfo
	 */
	public TSTypeInfo getTaskinfo() {
		return taskinfo;
	}
	/**
	 * @param taskinfo the taskinfo to set
	 */
	public void setTaskinfo(TSTypeInfo taskinfo) {
		this.taskinfo = taskinfo;
	}
	/**
	 * @return the maintask
	 */
	public Maintask getMaintask() {
		return maintask;
	}
	/**
	 * @param maintask the maintask to set
	 */
	public void setMaintask(Maintask maintask) {
		this.maintask = maintask;
	}
	/**
	 * @return the subtaskTs
	 */
	public Timestamp getSubtaskTs() {
		return subtaskTs;
	}
	/**
	 * @param subtaskTs the subtaskTs to set
	 */
	public void setSubtaskTs(Timestamp subtaskTs) {
		this.subtaskTs = subtaskTs;
	}
	/**
	 * @return the executetime
	 */
	public Long getExecutetime() {
		return executetime;
	}
	/**
	 * @param executetime the executetime to set
	 */
	public void setExecutetime(Long executetime) {
		this.executetime = executetime;
	}
	
	
}
