package edu.iu.uis.rice.kim.service;

import org.kuali.rice.kim.bo.entity.dto.KimPrincipalInfo;

/**
 * Interface to the Identity Archive, which holds additional information
 * about a principal.
 *
 */
public interface IUIdentityArchiveService {

	/**
	 * Look up a principal in the Identity Archive by principal id.
	 *
	 * @param principalId
	 */
	public KimPrincipalInfo getPrincipalFromArchiveByPrincipalId(String principalId);
}
