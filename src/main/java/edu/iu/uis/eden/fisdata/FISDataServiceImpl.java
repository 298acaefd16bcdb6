/*
 * Implements FISDataService by forwarding each call unchanged to an injected FISDataDAO and
 * returning the DAO's result as is. The only state is that DAO, so the service does no filtering,
 * caching or validation of its own. setDao must be called before any lookup method.
 */
package edu.iu.uis.eden.fisdata;

import edu.iu.uis.eden.fisdata.dao.FISDataDAO;

import java.util.List;

import org.apache.log4j.Logger;

public class FISDataServiceImpl implements FISDataService {

	private static final Logger LOG = Logger
			.getLogger(FISDataServiceImpl.class);

	/**
	 * Every lookup method dereferences this field, so a call made before setDao throws
	 * NullPointerException.
	 */
	private FISDataDAO dao;

	/**
	 * @see edu.iu.uis.eden.fisdata.FISDataService#findAllCharts()
	 */
	public List findAllCharts() {
		return dao.findAllCharts();
	}

	/**
	 * @see edu.iu.uis.eden.fisdata.FISDataService#findOrganization(java.lang.String,
	 *      java.lang.String, java.lang.String, java.lang.String)
	 */
	public List findOrganization(String chart, String org, String description,
			String activeInd) {
		// The singular-named four-argument service method maps onto the DAO's plural
		// findOrganizations overload.
		return dao.findOrganizations(chart, org, description, activeInd);
	}

	/**
	 * @see edu.iu.uis.eden.fisdata.FISDataService#findOrganizations(java.lang.String)
	 */
	public List findOrganizations(String chart) {
		return dao.findOrganizations(chart);
	}

	/**
	 * @see edu.iu.uis.eden.fisdata.FISDataService#findOrganization(java.lang.String,
	 *      java.lang.String)
	 */
	public Organization findOrganization(String chart, String org) {
		return dao.findOrganization(chart, org);
	}

	/**
	 * @see edu.iu.uis.eden.fisdata.FISDataService#findChart(java.lang.String)
	 */
	public FiscalChart findChart(String finCoaCd) {
		return dao.findChart(finCoaCd);
	}

	public FISDataDAO getDao() {
		return dao;
	}

	/**
	 * Setter used for dependency injection; because the DAO is the only state held, replacing it
	 * changes the target of all later calls.
	 */
	public void setDao(FISDataDAO dao) {
		this.dao = dao;
	}

	public List getEmplIdForUUID(String uuid) {
		return this.dao.getEmplIdForUUID(uuid);
	}
}
