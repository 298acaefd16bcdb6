package edu.iu.uis.eden.fisdata;

import java.io.Serializable;

/**
 * Serializable bean; changing serialVersionUID stops previously serialized instances from
 * deserializing.
 */
public class FiscalChart implements Serializable {

	private static final long serialVersionUID = 3780604019805587964L;

	private String finCoaCd;

	private String finCoaDesc;

	/**
	 * Kept as a String flag rather than a boolean, so it may hold null.
	 */
	private String activeInd;

	/**
	 * @return the finCoaDesc
	 */
	public String getFinCoaDesc() {
		return finCoaDesc;
	}

	/**
	 * @param finCoaDesc
	 *            the finCoaDesc to set
	 */
	public void setFinCoaDesc(String finCoaDesc) {
		this.finCoaDesc = finCoaDesc;
	}

	/**
	 * @return the finCoaCd
	 */
	public String getFinCoaCd() {
		return finCoaCd;
	}

	/**
	 * @param finCoaCd
	 *            the finCoaCd to set
	 */
	public void setFinCoaCd(String finCoaCd) {
		this.finCoaCd = finCoaCd;
	}

	/**
	 * @return the activeInd
	 */
	public String getActiveInd() {
		return activeInd;
	}

	/**
	 * @param activeInd
	 *            the activeInd to set
	 */
	public void setActiveInd(String activeInd) {
		this.activeInd = activeInd;
	}
	
}
