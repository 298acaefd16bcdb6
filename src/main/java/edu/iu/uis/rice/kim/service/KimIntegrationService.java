package edu.iu.uis.rice.kim.service;

import edu.iu.uis.rice.kim.kimdata.KimData;

import javax.jws.WebParam;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * Interface for the KIM Integration service.
 *
 */
@WebService(
		name = "KimIntegrationService",
		targetNamespace = "http://rice.kuali.org/wsdl/kim"
		)
@SOAPBinding(style=SOAPBinding.Style.DOCUMENT, use=SOAPBinding.Use.LITERAL, parameterStyle=SOAPBinding.ParameterStyle.WRAPPED)
public interface KimIntegrationService {

        /**
         * Add a new entity using the KIM service.
         * @param kimData
         */
    KimData createEntity(@WebParam(name="kimData") KimData kimData);

    /**
     * Update an existing entity using KIM service.
     * @param kimData
     */
    KimData updateEntity(@WebParam(name="kimData") KimData kimData);

    /**
     * Delete an existing entity.
     * @param emplId
     */
    Boolean deleteEntity(@WebParam(name="emplId") String emplId);

    /**
     * Read an existing entity.
     * @param emplId
     */
    KimData readEntity(@WebParam(name="emplId") String emplId);


}
