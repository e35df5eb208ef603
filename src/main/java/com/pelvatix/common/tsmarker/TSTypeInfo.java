package com.pelvatix.common.tsmarker;

/**
 * Data bean for one TS_TYPEINFO row: a request uri (MAIN), a service (SUB) or a server (SERVER)
 *
 */
public class TSTypeInfo {

	private Long taskinfoid;
	private String longname;
	private String shortname;
	/**
	 * MAIN, SUB or SERVER, as the class comment says; no getter exposes it.
	 */
	private String infotype;

	/**
	 * Arguments are stored as given; none is checked.
	 */
	public TSTypeInfo(Long taskinfoid, String longname, String shortname, String infotype) {
		this.taskinfoid = taskinfoid;
		this.longname = longname;
		this.shortname = shortname;
		this.infotype = infotype;
	}

	/**
	 * @return the INFOID
	 */
	public Long getTaskinfoid() {
		return taskinfoid;
	}

	/**
	 * @return the longname
	 */
	public String getLongname() {
		return longname;
	}

	/**
	 * @return the shortname
	 */
	public String getShortname() {
		return shortname;
	}
}
