package edu.iu.uis.rice.kim.kimdata;

import edu.iu.uis.rice.kim.kimdata.dao.impl.EmployeeStatusCodeMapDAOImpl;
import edu.iu.uis.rice.kim.kimdata.dao.impl.EmployeeTypeCodeMapDAOImpl;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.kuali.rice.kew.exception.WorkflowRuntimeException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * This class maps the type codes of the KimData objects to the type code names used on import, such as Home, Work or
 * Other.
 */
public class KIMToIUTypeCodeMapping {
    /**
     * The static appContext loads this once, when the class initializes. If loading fails, class
     * initialization fails. The DAO bean names used in mapEmploymentInformationTypeCode must be
     * defined in it.
     */
    public static final String IU_KIMDATA_SPRING_BEAN = "edu/iu/uis/rice/resources/IUKimDataSpringBeans.xml";

    // This causes spring to create an application context for the EmployeeTypeCodeMapDAOImpl and
    //EmployeeStatusCodeMapDAOImpl so they can be used and utilized in the mapEmploymentInformationTypeCode method.
    private static ApplicationContext appContext = new ClassPathXmlApplicationContext(IU_KIMDATA_SPRING_BEAN);

    /**
     * This method checks each of the KimData objects that make up a KimData object and converts their type codes.
     * Some KimData objects contain subobjects, so those are processed as well. EG, an affiliation can contain one or
     * more EmploymentInformation, so each EmploymentInformation is processed as well.
     * 
     * @param kimData
     *            the KimData to be mapped
     * @return the mapped KimData
     */
    public static KimData mapKimData(KimData kimData) {
	// This method simply goes through each of the multi-value arrays that belong to KimData, converting their
	// type codes

	// Convert the addressTypeCode values
	String entityId = kimData.getEmplId();
	List<IUEntityAddressInfo> addressInfos = kimData.getAddresses();
	// The element at i is removed, mapped and reinserted at i, so the list keeps its size and
	// order and the loop bound stays valid. The list is changed in place.
	for (int i = 0; i < kimData.getAddresses().size(); i++) {

	    IUEntityAddressInfo iuEntityAddressInfo = addressInfos.remove(i);

	    iuEntityAddressInfo = mapAddressTypeCodes(iuEntityAddressInfo);

	    addressInfos.add(i, iuEntityAddressInfo);
	}
	kimData.setAddresses(addressInfos);

	// Convert the nameTypeCodes

	List<IUEntityNameInfo> names = kimData.getNames();
	for (int i = 0; i < kimData.getNames().size(); i++) {
	    IUEntityNameInfo iuEntityNameInfo = names.remove(i);
	    iuEntityNameInfo = mapNameTypeCode(iuEntityNameInfo);

	    names.add(i, iuEntityNameInfo);
	}
	kimData.setNames(names);

	// Convert the emailTypeCodes

	List<IUEntityEmailInfo> emails = kimData.getEmailAddresses();
	for (int i = 0; i < kimData.getEmailAddresses().size(); i++) {
	    IUEntityEmailInfo iuEntityEmailInfo = emails.remove(i);
	    iuEntityEmailInfo = mapEmailTypeCode(iuEntityEmailInfo);
	    
	    emails.add(i, iuEntityEmailInfo);
	}
	kimData.setEmailAddresses(emails);

	// Convert the affiliationTypeCodes and the employeementCodes

	List<IUEntityAffiliationInfo> affiliations = kimData.getAffiliation();
	for (int i = 0; i < kimData.getAffiliation().size(); i++) {

	    // The affiliation stays out of the list while its employment records are mapped. If
	    // mapEmploymentInformationTypeCode throws for a missing status code, it is not put back.
	    IUEntityAffiliationInfo iuEntityAffiliationInfo = affiliations.remove(i);
	    iuEntityAffiliationInfo = mapAffiliationTypeCode(iuEntityAffiliationInfo);

	    List<IUEntityEmploymentInformationInfo> employmentInformations = iuEntityAffiliationInfo
	            .getIuEntityEmploymentInformationInfo();
	    for (int j = 0; j < iuEntityAffiliationInfo.getIuEntityEmploymentInformationInfo().size(); j++) {
		IUEntityEmploymentInformationInfo iuEntityEmploymentInformationInfo = employmentInformations
		        .remove(j);
		// This uses the entityId of this call's kimData, assigned at its start.
		iuEntityEmploymentInformationInfo = mapEmploymentInformationTypeCode(entityId,
		        iuEntityEmploymentInformationInfo);
		employmentInformations.add(j, iuEntityEmploymentInformationInfo);
	    }
	    iuEntityAffiliationInfo.setIuEntityEmploymentInformationInfo(employmentInformations);
	    affiliations.add(i, iuEntityAffiliationInfo);
	}
	kimData.setAffiliation(affiliations);

	// Convert the phone types

	List<IUEntityPhoneInfo> phones = kimData.getPhoneNumbers();
	for (int i = 0; i < kimData.getPhoneNumbers().size(); i++) {
	    IUEntityPhoneInfo iuEntityPhoneInfo = phones.remove(i);
	    iuEntityPhoneInfo = mapPhoneInformationTypeCode(iuEntityPhoneInfo);
	    phones.add(i, iuEntityPhoneInfo);

	}
	kimData.setPhoneNumbers(phones);

	// The same KimData instance is returned, with its lists changed in place.
	return kimData;
    }

    /**
     * Converts the addressTypeCode of an IUEntityAddressInfo to one of Work, Home, or Other.
     *
     * @param iuEntityAddressInfo
     *            the iuEntityAddressInfo to be modified
     * @return the iuEntityAddressInfo with the mapped addressTypeCode
     */
    public static IUEntityAddressInfo mapAddressTypeCodes(IUEntityAddressInfo iuEntityAddressInfo) {
	//This method simply changes the addressTypeCode; unknown or missing codes become Other.
	String addressTypeCode = iuEntityAddressInfo.getAddressTypeCode();
	if (addressTypeCode != null) {
	    // Matching ignores case and unknown codes fall to Other, so a second pass is not harmless.
	    // An already mapped "Home" becomes "Other", because only HM maps to Home.
	    if (addressTypeCode.equalsIgnoreCase("HM")) {
		iuEntityAddressInfo.setAddressTypeCode("Home");
	    } else if (addressTypeCode.equalsIgnoreCase("OTH")) {
		iuEntityAddressInfo.setAddressTypeCode("Other");
	    } else if (addressTypeCode.equalsIgnoreCase("WRK")) {
		iuEntityAddressInfo.setAddressTypeCode("Work");
	    } else {
		iuEntityAddressInfo.setAddressTypeCode("Other");
	    }
	} else {
	    iuEntityAddressInfo.setAddressTypeCode("Other");
	}
	
	return iuEntityAddressInfo;
    }

    /**
     * Converts the nameType of an IUEntityNameInfo to one of Primary, Preferred, or Other.
     *
     * @param iuEntityNameInfo
     *            the iuEntityNameInfo to be modified
     * @return the iuEntityNameInfo with the mapped nameTypeCode
     */
    public static IUEntityNameInfo mapNameTypeCode(IUEntityNameInfo iuEntityNameInfo) {
	//Unknown or missing name type codes become Other.
	String nameTypeCode = iuEntityNameInfo.getNameTypeCode();
	if (nameTypeCode != null) {
	    // An already mapped "Primary" or "Preferred" becomes "Other" here. Only PRM and PRFR map
	    // to anything but Other.
	    if (nameTypeCode.equalsIgnoreCase("PRM")) {
		iuEntityNameInfo.setNameTypeCode("Primary");
	    } else if (nameTypeCode.equalsIgnoreCase("PRFR")) {
		iuEntityNameInfo.setNameTypeCode("Preferred");
	    } else if (nameTypeCode.equalsIgnoreCase("OTH")) {
		iuEntityNameInfo.setNameTypeCode("Other");
	    } else {
		iuEntityNameInfo.setNameTypeCode("Other");
	    }
	} else {
	    iuEntityNameInfo.setNameTypeCode("Other");
	}
	
	return iuEntityNameInfo;
    }

    /**
     * Converts the emailTypeCode of an IUEntityEmailInfo to one of Work, Home, or Other.
     * 
     * @param iuEntityEmailInfo
     *            the iuEntityEmailInfo to be modified
     * @return the iuEntityEmailInfo with the mapped emailTypeCode
     */
    public static IUEntityEmailInfo mapEmailTypeCode(IUEntityEmailInfo iuEntityEmailInfo) {
	//Unknown or missing email type codes become Other.
	String emailTypeCode = iuEntityEmailInfo.getEmailTypeCode();
	if (emailTypeCode != null) {
	    if (emailTypeCode.equalsIgnoreCase("HM")) {
		iuEntityEmailInfo.setEmailTypeCode("Home");
	    } else if (emailTypeCode.equalsIgnoreCase("WRK")) {
		iuEntityEmailInfo.setEmailTypeCode("Work");
	    } else if (emailTypeCode.equalsIgnoreCase("OTH")) {
		iuEntityEmailInfo.setEmailTypeCode("Other");
	    } else {
		iuEntityEmailInfo.setEmailTypeCode("Other");
	    }
	} else {
	    iuEntityEmailInfo.setEmailTypeCode("Other");
	}

	return iuEntityEmailInfo;
    }

    /**
     * 
     * This method is responsible for changing the employeeTypeCode and the employeeStatusCode values to IMS codes.
     * 
     * @param entityId
     *            The identification number of the entity whose informaiton is being modified.
     * @param iuEntityEmploymentInformationInfo
     *            the iuEntityEmploymentInformationInfo object whose values will be modified.
     * @return the iuEntityEmploymentInformationInfo object with updated information.
     */
    public static IUEntityEmploymentInformationInfo mapEmploymentInformationTypeCode(String entityId,
	    IUEntityEmploymentInformationInfo iuEntityEmploymentInformationInfo) {
	String employeeTypeCode = iuEntityEmploymentInformationInfo.getEmployeeTypeCode();

	//This is pulling the two DAOs that do the translation, set up as spring beans, for use below
	EmployeeTypeCodeMapDAOImpl employeeTypeCodeMapDAO = (EmployeeTypeCodeMapDAOImpl)appContext.getBean("IUEmployeeTypeCodeMapDao");
	
	// Both beans are fetched from the shared static context on every call.
	EmployeeStatusCodeMapDAOImpl employeeStatusCodeMapDAO = (EmployeeStatusCodeMapDAOImpl)appContext.getBean("IUEmployeeStatusCodeMapDao");

	//IUEntityEmploymentInformation requires a status code. If one is not suppied, then an error is thrown.
	if (iuEntityEmploymentInformationInfo.getEmployeeStatusCode() != null && !StringUtils.isBlank(iuEntityEmploymentInformationInfo.getEmployeeStatusCode().trim())) {

	    // check if there is a value in employeeTypeCode
	    if (employeeTypeCode != null) {
		// Only P, in any case, is translated as "P". Any other type code, and a missing one, is
		// translated as "N".
		if (employeeTypeCode.equalsIgnoreCase("P")) {
		    String imsCode = employeeTypeCodeMapDAO.translateToIMSCodes(entityId, "P");
		    // A null translation is stored as the type code as well.
		    iuEntityEmploymentInformationInfo.setEmployeeTypeCode(imsCode);
		    /*
		     * If no imsCode was found, the existing status code is translated. If imsCode equals EO, the
		     * status code becomes the translation of 'A'.
		     */
		    if (imsCode == null) {
			iuEntityEmploymentInformationInfo.setEmployeeStatusCode(employeeStatusCodeMapDAO
			        .translateToIMSCodes(entityId,
			                iuEntityEmploymentInformationInfo.getEmployeeStatusCode()));
		    } else if (imsCode.equals("EO")) {
			// Any other non-null IMS code leaves the status code exactly as it came in.
			iuEntityEmploymentInformationInfo.setEmployeeStatusCode(employeeStatusCodeMapDAO
			        .translateToIMSCodes(entityId, "A"));
		    }
		} else {
		    // On the "N" path the status code is only checked for presence and never translated.
		    iuEntityEmploymentInformationInfo.setEmployeeTypeCode(employeeTypeCodeMapDAO
			    .translateToIMSCodes(entityId, "N"));
		}
	    } else {
		iuEntityEmploymentInformationInfo.setEmployeeTypeCode(employeeTypeCodeMapDAO.translateToIMSCodes(
		        entityId, "N"));
	    }
	} else {
	    // Thrown when the status code is null, empty or only whitespace, leaving the type code
	    // untouched. Both DAO beans have already been fetched by then.
	    throw new WorkflowRuntimeException("Employee Status Code is missing");
	}
	return iuEntityEmploymentInformationInfo;
    }

    /**
     * This method converts the phone type code to one of Home, Mobile, Work, or Other.
     * 
     * @param iuEntityPhoneInfo
     *            the iuEntityPhoneInfo object or which the phone info is being modified.
     * @return a iuEntityPhoneInfo object with updated phone information.
     */
    public static IUEntityPhoneInfo mapPhoneInformationTypeCode(IUEntityPhoneInfo iuEntityPhoneInfo) {
	String phoneTypeCode = iuEntityPhoneInfo.getPhoneTypeCode();
	//This is nothing more than a glorified switch statement that converts the old phone types with the new phone types.
	if (phoneTypeCode != null) {
	    // HM, MBL and WRK map to Home, Mobile and Work. Anything else, including null or an
	    // already mapped value, becomes Other.
	    if (phoneTypeCode.equalsIgnoreCase("HM")) {
		iuEntityPhoneInfo.setPhoneTypeCode("Home");
	    } else if (phoneTypeCode.equalsIgnoreCase("MBL")) {
		iuEntityPhoneInfo.setPhoneTypeCode("Mobile");
	    } else if (phoneTypeCode.equalsIgnoreCase("WRK")) {
		iuEntityPhoneInfo.setPhoneTypeCode("Work");
	    } else if (phoneTypeCode.equalsIgnoreCase("OTH")) {
		iuEntityPhoneInfo.setPhoneTypeCode("Other");
	    } else {
		iuEntityPhoneInfo.setPhoneTypeCode("Other");
	    }
	} else {
	    iuEntityPhoneInfo.setPhoneTypeCode("Other");
	}
	return iuEntityPhoneInfo;
    }

    /**
     * This method converts the affiliation code to one of Student, Faculty, Staff, or Affiliate.
     * 
     * @param iuEntityAffiliationInfo
     *            the iuEntityAffiliationInfo object whose typecode will be changed.
     * @return the iuEntityAffiliationInfo with the mapped affiliationTypeCode.
     */
    public static IUEntityAffiliationInfo mapAffiliationTypeCode(IUEntityAffiliationInfo iuEntityAffiliationInfo) {
	String affiliationTypeCode = iuEntityAffiliationInfo.getAffiliationTypeCode();
	//This is a simple switch statement that converts the old mappings to the new ones on the affiliations.
	if (affiliationTypeCode != null) {
	    // The fallback here is Affiliate, not Other. An unknown code, null, or an already mapped
	    // "Student" all become Affiliate.
	    if (affiliationTypeCode.equalsIgnoreCase("STDNT")) {
		iuEntityAffiliationInfo.setAffiliationTypeCode("Student");
	    } else if (affiliationTypeCode.equalsIgnoreCase("FCLTY")) {
		iuEntityAffiliationInfo.setAffiliationTypeCode("Faculty");
	    } else if (affiliationTypeCode.equalsIgnoreCase("STAFF")) {
		iuEntityAffiliationInfo.setAffiliationTypeCode("Staff");
	    } else if (affiliationTypeCode.equalsIgnoreCase("AFLT")) {
		iuEntityAffiliationInfo.setAffiliationTypeCode("Affiliate");
	    } else {
		iuEntityAffiliationInfo.setAffiliationTypeCode("Affiliate");
	    }
	} else {
	    iuEntityAffiliationInfo.setAffiliationTypeCode("Affiliate");
	}
	
	return iuEntityAffiliationInfo;
    }
}
