/*
 * Builds a person from an entity and its principal by checking the inherited personEntityTypeCodes
 * in order and using the first code the entity has a type for. If no code matches, the result is
 * null. Any exception raised in this scan reaches the caller as a runtime exception.
 */
package edu.iu.uis.rice.kim.service.impl;

import org.apache.log4j.Logger;
import org.kuali.rice.kim.bo.entity.KimPrincipal;
import org.kuali.rice.kim.bo.entity.dto.KimEntityDefaultInfo;
import org.kuali.rice.kim.bo.entity.dto.KimEntityEntityTypeDefaultInfo;
import org.kuali.rice.kim.bo.impl.PersonImpl;
import org.kuali.rice.kim.service.impl.PersonServiceImpl;

/**
 * Person service that builds a person from the first person entity type
 * the entity has.
 */
public class IUPersonServiceImpl extends PersonServiceImpl  {
	
	private static Logger LOG = Logger.getLogger( IUPersonServiceImpl.class );
	
	public IUPersonServiceImpl() {
		
	}
	
	/* (non-Javadoc)
	 * @see org.kuali.rice.kim.service.impl.PersonServiceImpl#convertEntityToPerson(org.kuali.rice.kim.bo.entity.dto.KimEntityDefaultInfo, org.kuali.rice.kim.bo.entity.KimPrincipal)
	 */
    protected PersonImpl convertEntityToPerson(KimEntityDefaultInfo entity, KimPrincipal principal ) {
    	
    	PersonImpl person = null;
        
        try {
	        // The list order decides which entity type is used when the entity has several,
	        // because the break stops at the first match.
	        for ( String entityTypeCode : personEntityTypeCodes ) {
	            KimEntityEntityTypeDefaultInfo entType = entity.getEntityType( entityTypeCode );
	            if ( entType != null ) {
	                person = new PersonImpl( principal, entity, entityTypeCode );
	                break;
	            }
	        }
		} catch (Exception ex) {
			// Runtime exceptions are rethrown unchanged so callers see their original type, and
			// only checked ones are wrapped with a message.
			if (ex instanceof RuntimeException) {
				throw (RuntimeException) ex;
			}
			throw new RuntimeException("Problem building person object", ex);
		}
	        
	        // Still null here when no listed code matched, for example for an entity that has no
	        // person entity type.
	        return person;
	    }

}
