/*
 * Reasons why ownership of an order changed, each with a short letter code and a display text.
 * Constants are grouped as continuity, new assignment and transfer reasons. getEnumFromLetters
 * maps a stored code back to its display text.
 */
package com.pelvatix.pc.enums;

import com.pelvatix.pc.util.PUtil;

public enum EnumOwnershipChangeReason {
	/**
	 * Legacy one-letter codes, kept so that older stored values still resolve to a text.
	 */
	@Deprecated
	DEPRECATED_Y("Y", "[OLD] New Assignment"), 
	@Deprecated
	DEPRECATED_N("N", "[OLD] Cont./FE INI"), 

	// -------- CONTINUITY ------------
	CONTINUITY_AT_CORPORATION("CCL", "Cont. at Corp. Level"),
	CONTINUITY_AT_CRITERIA_EXPRESSION("CCE", "Cont. at Criteria Exp."),
	CONTINUITY_ON_SERVICE_ORDER("CQC", "Cont. on Service Order"),
	/**
	 * This constant shares "CQC" with the one above it, so a lookup of "CQC" returns "Cont. on
	 * Service Order".
	 */
	CONTINUITY_ON_HOTCUT_ORDER("CQC", "Cont. on HotCut Order"),
	CONTINUITY_AT_FNE_INITIALS("CFE", "Cont. on F&E Initials"),
	CONTINUITY_AT_WORKPOOL_LEVEL("CWL", "Cont. at Work Pool Level"),
	CONTINUITY_AT_ACTUAL_ORDER("CAO", "Cont. at Actual Order"),
	CONTINUITY_AT_RELATED_ORDER("CRO", "Cont. at Related Order"),
	CONTINUITY_AT_RELATED_ORDER_CROSS_LOB("CRX", "Cont. at Rel. Order X LOB"),
	CONTINUITY_AT_INTERNAL_TRANSFER_USER("CIT", "Cont. at Int. Transfer"),
	CONTINUITY_AT_RELATED_ASR("CRA", "Cont. at Related ASR"),
	// ----------------------------------

	// ------------- NEW ASSIGNMENT -----------
	NEW_ASSIGNMENT_ROUND_ROBIN("NRR", "Assign by Round Robin"),
	NEW_ASSIGNMENT_MATCHING_ONE_WORLD_ID("NMO", "Assign by Matching OWId"),
	NEW_ASSIGNMENT_OVERFLOW("NOV", "Assign to Overflow"),
	NEW_ASSIGNMENT_FORCED_OVERFLOW("NFO", "Assign Forcing Overflow"),
	// ----------------------------------

	// -------------- TRANSFER -------------
	TRANSFER_ORDER("TUS", "PC-GUI Tfer Order"),
	CC_TRANSFER_ORDER("CTO", "User Transfer"),
	TRANSFER_WORK_POOL("TWP", "PC-GUI Tfer Work Pool"),
	CC_TRANSFER_WORK_POOL("CTW", "User Transfer WorkPool"),
	TRANSFER_WORK_GROUP("TWG", "PC-GUI Tfer Work Group"),
	TRANSFER_OPS_APPROVAL("TOA", "Int. Tfer Ops Approval"),
	RELATED_ORDER_TRANSFER("ROT", "Rel. Order Tfer"),
	REASSIGNMENT_GARM("GRE", "Reassign Rel. Order Garm"),
	// ----------------------------------
	;

	/**
	 * Short code that is stored and later looked up, such as "NRR".
	 */
	private final String letters;
	/**
	 * Display text shown for the code.
	 */
	private final String reason;

	private StringBuffer usedLetters = new StringBuffer();

	/**
	 * Constructor
	 * 
	 * @param letters code letters
	 * @param reason reason text
	 */
	private EnumOwnershipChangeReason(String letters, String reason) {
		if (usedLetters.indexOf(letters) != -1)
			throw new IllegalArgumentException("Duplicated letter '" + letters + "'");

		this.letters = letters;
		this.reason = reason;
	}

	public String getLetters() {
		return letters;
	}

	public String getReason() {
		return reason;
	}

	/**
	 * Returns the display text, not the constant. It scans values() in declaration order and
	 * returns the first match. For example, "TWP" gives "PC-GUI Tfer Work Pool". It returns null
	 * when nothing matches or when PUtil.isValidString rejects the input.
	 */
	public static String getEnumFromLetters(String codeSearch) {
		// Input that fails the check gets the same null as an unknown code.
		if (PUtil.isValidString(codeSearch)) {
			for (EnumOwnershipChangeReason curEnum : EnumOwnershipChangeReason.values())
				if (curEnum.getLetters().equals(codeSearch))
					return curEnum.reason;
			return null;
		} else {
			return null;
		}
	}
}
