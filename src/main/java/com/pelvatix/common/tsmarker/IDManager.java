package com.pelvatix.common.tsmarker;

/**
 * Hands out IDs from blocks of values: the sequence is only queried when the current block is used up.
 */
public class IDManager {

	private DBUtil db = null;

	public IDManager(DBUtil db) {

		this.db = db;
	}


	private Long currentID = 1L;
	/**
	 * Starting with currentID above maxID forces a query on the first call.
	 */
	private Long maxID = 0L;

	/**
	 * One query yields a block of 1001 IDs: if ts_seq gives 5000, calls return 5000 through 6000.
	 * IDs stay unique only when the sequence steps by at least 1001.
	 */
	public Long getNextId() {

		if (currentID < maxID) {
			currentID = currentID + 1;
		} else {
			String sql = "select ts_seq.nextval from dual";
			Long next = db.getLong(sql);
			// getLong gives null when the query failed; the IDs stay as they were.
			if (next == null) {
				throw new IllegalStateException("no value from " + sql);
			}
			currentID = next;
			maxID = currentID + 1000L;
		}

		return currentID;
	}


}
