/*
 * Contract for chart-of-accounts and organization lookups, plus mapping a uuid to a list of
 * emplIds.
 */
package edu.iu.uis.eden.fisdata;

import java.util.List;

public interface FISDataService {

	FiscalChart findChart(String finCoaCd);
	
	List findAllCharts();
	
	Organization findOrganization(String chart, String org);
	
	List findOrganizations(String chart);
	
	/**
	 * Unlike the two-argument overload, this one returns a List of matches rather than a single
	 * Organization.
	 */
	List findOrganization(String chart, String org, String description, String activeInd);
	
	List getEmplIdForUUID(String uuid);

}
