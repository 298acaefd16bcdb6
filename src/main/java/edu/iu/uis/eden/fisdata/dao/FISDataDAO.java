/*
 * Data-access contract behind FISDataService: find a chart by code, find organizations singly or
 * as lists, and map a uuid to emplIds.
 */
package edu.iu.uis.eden.fisdata.dao;

import edu.iu.uis.eden.fisdata.FiscalChart;
import edu.iu.uis.eden.fisdata.Organization;

import java.util.List;

public interface FISDataDAO {

	FiscalChart findChart(String finCoaCd);
	
	List findAllCharts();

	Organization findOrganization(String chart, String org);

	/**
	 * Exposed by the service as the four-argument findOrganization.
	 */
	List findOrganizations(String chart, String org, String description, String activeInd);
	
	List findOrganizations(String chart);
	
	List getEmplIdForUUID(String uuid);

}
