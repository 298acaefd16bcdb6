/*
 * Row bean for one organization, filled from the FIS org table by column name. Its reports-to
 * chart and org point to the next organization up, and hasParent tells callers walking that chain
 * where it stops.
 */
package edu.iu.uis.eden.fisdata;

import java.util.LinkedHashMap;

import org.apache.commons.lang.StringUtils;
import org.kuali.rice.kns.bo.PersistableBusinessObjectBase;

/**
 * An organization of a chart and the chart/org it reports to in the review hierarchy.
 */
public class Organization extends PersistableBusinessObjectBase {

	private static final long serialVersionUID = 1L;

	private String finCoaCd;
	private String orgCd;
	private String orgName;
	/**
	 * Kept as the stored text; findOrganizations compares it exactly when it is given.
	 */
	private String activeInd;
	private String reportsToChart;
	private String reportsToOrg;

	/**
	 * False at the top of the hierarchy: no reports-to org, or an org that reports to itself.
	 */
	public boolean hasParent() {
		// A blank value in either reports-to code ends the chain.
		if (StringUtils.isBlank(reportsToChart) || StringUtils.isBlank(reportsToOrg)) {
			return false;
		}
		// An org that names itself as its parent is the top. For chart "BL", org "X": reports to
		// "BL"/"X" gives false, and "BL"/"Y" gives true.
		return !(reportsToChart.equals(finCoaCd) && reportsToOrg.equals(orgCd));
	}

	public String getFinCoaCd() {
		return finCoaCd;
	}

	public void setFinCoaCd(String finCoaCd) {
		this.finCoaCd = finCoaCd;
	}

	public String getOrgCd() {
		return orgCd;
	}

	public void setOrgCd(String orgCd) {
		this.orgCd = orgCd;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getActiveInd() {
		return activeInd;
	}

	public void setActiveInd(String activeInd) {
		this.activeInd = activeInd;
	}

	public String getReportsToChart() {
		return reportsToChart;
	}

	public void setReportsToChart(String reportsToChart) {
		this.reportsToChart = reportsToChart;
	}

	public String getReportsToOrg() {
		return reportsToOrg;
	}

	public void setReportsToOrg(String reportsToOrg) {
		this.reportsToOrg = reportsToOrg;
	}

	/**
	 * Only chart and org appear in the string form.
	 */
	@Override
	protected LinkedHashMap toStringMapper() {
		LinkedHashMap mapper = new LinkedHashMap();
		mapper.put("finCoaCd", finCoaCd);
		mapper.put("orgCd", orgCd);
		return mapper;
	}
}
