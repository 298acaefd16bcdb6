package edu.iu.uis.rice.kim.kimdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kuali.rice.kim.bo.entity.KimEntityAddress;
import org.kuali.rice.kim.bo.entity.KimEntityEmail;
import org.kuali.rice.kim.bo.entity.KimEntityPhone;
import org.kuali.rice.kim.bo.entity.impl.KimEntityAffiliationImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityEmploymentInformationImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityNameImpl;
import org.kuali.rice.kns.service.BusinessObjectService;
import org.kuali.rice.kns.service.KNSServiceLocator;

/**
 * This class converts Rice KIM impl objects to IU info objects. A BusinessObjectService is used by the method
 * kimAffiliationImplToInfo to look up the employment information of an affiliation.
 */
public class ImplToInfoTranslator {
    /**
     * Null until getBusinessObjectService is first called, so read it only through that getter.
     */
    private BusinessObjectService businessObjectService;




    /**
     * Convert a list of KimEntityEmploymentInformationImpl to a list of IUEntityEmploymentInformationInfo
     * 
     * @param employmentInformation
     *            a list of KimEntityEmploymentInformationImpl
     * @return a list of IUEntityEmploymentInformationInfo
     */
    public List<IUEntityEmploymentInformationInfo> kimEmploymentInformationsImplToInfo(
            List<KimEntityEmploymentInformationImpl> employmentInformation) {

	List<IUEntityEmploymentInformationInfo> iuEntityEmploymentInformationInfos = new ArrayList<IUEntityEmploymentInformationInfo>();

	// Every impl yields one info, active or not, and output order follows input order. An empty
	// list gives an empty list, and a null list throws a NullPointerException.
	for (KimEntityEmploymentInformationImpl kimEntityEmploymentInformationImpl : employmentInformation) {

	    IUEntityEmploymentInformationInfo iuEntityEmploymentInformationInfo = kimEmploymentInformationImplToInfo(kimEntityEmploymentInformationImpl);
	    iuEntityEmploymentInformationInfos.add(iuEntityEmploymentInformationInfo);
	}

	return iuEntityEmploymentInformationInfos;
    }

    
    /**
     * Calls kimEmploymentInformationImplToInfo to convert each KimEntityEmploymentInformationImpl to
     * an IUEntityEmploymentInformationInfo but only if isActive() returns true.
     * 
     * @param employmentInformation
     *            a list of KimEntityEmploymentInformationImpl
     * @return a list of IUEntityEmploymentInformationInfo for the active entries
     */
    public List<IUEntityEmploymentInformationInfo> kimEmploymentInformationsImplToInfoForDiff(
            List<KimEntityEmploymentInformationImpl> employmentInformation) {

	List<IUEntityEmploymentInformationInfo> iuEntityEmploymentInformationInfos = new ArrayList<IUEntityEmploymentInformationInfo>();

	for (KimEntityEmploymentInformationImpl kimEntityEmploymentInformationImpl : employmentInformation) {
	    // Inactive entries are skipped, so the result can be shorter than the input. An input of
	    // only inactive entries gives an empty list.
	    if (kimEntityEmploymentInformationImpl.isActive()) {
		IUEntityEmploymentInformationInfo iuEntityEmploymentInformationInfo = kimEmploymentInformationImplToInfo(kimEntityEmploymentInformationImpl);
		iuEntityEmploymentInformationInfos.add(iuEntityEmploymentInformationInfo);
	    }
	}

	return iuEntityEmploymentInformationInfos;
    }

    /**
     * Converts a KimEntityEmploymentInformationImpl to a IUEntityEmploymentInformationInfo using the getters and
     * setters
     * 
     * @param kimEntityEmploymentInformationImpl
     *            the impl to convert
     * @return an IUEntityEmploymentInformationInfo
     */
    public IUEntityEmploymentInformationInfo kimEmploymentInformationImplToInfo(
            KimEntityEmploymentInformationImpl kimEntityEmploymentInformationImpl) {
	IUEntityEmploymentInformationInfo iuEntityEmploymentInformationInfo = new IUEntityEmploymentInformationInfo();
	// The base salary amount must be non-null, or doubleValue throws a NullPointerException. The
	// value is carried over as a double.
	iuEntityEmploymentInformationInfo.setBaseSalaryAmount(kimEntityEmploymentInformationImpl
	        .getBaseSalaryAmount().doubleValue());
	iuEntityEmploymentInformationInfo.setEmployeeStatusCode(kimEntityEmploymentInformationImpl
	        .getEmployeeStatusCode());
	iuEntityEmploymentInformationInfo.setEmployeeTypeCode(kimEntityEmploymentInformationImpl
	        .getEmployeeTypeCode());
	iuEntityEmploymentInformationInfo.setEmploymentRecordId(kimEntityEmploymentInformationImpl
	        .getEmploymentRecordId());
	iuEntityEmploymentInformationInfo.setPrimary(kimEntityEmploymentInformationImpl.isPrimary());
	iuEntityEmploymentInformationInfo.setPrimaryDepartmentCode(kimEntityEmploymentInformationImpl
	        .getPrimaryDepartmentCode());

	return iuEntityEmploymentInformationInfo;
    }

    /**
     * This method converts KimEntityAfilliationImpls to IUEntityAffilliationInfos
     * 
     * @param affiliations
     *            the KimEntityAffiliationImpls to be converted
     * @param kimEntityId
     *            the kimid of the entity
     * @return a list of IUEntityAffiliationInfo
     */
    public List<IUEntityAffiliationInfo> kimAffiliationsImplToInfo(
            List<KimEntityAffiliationImpl> affiliations, String kimEntityId) {
	// This method takes in a list of KimEntityAffiliationImpls and converts them to IUEntityAffiliationInfos
	List<IUEntityAffiliationInfo> iuEntityAffiliationsInfo = new ArrayList<IUEntityAffiliationInfo>();
	for (KimEntityAffiliationImpl kimEntityAffiliationImpl : affiliations) {
	    
	    // Every affiliation is looked up with the same kimEntityId; only the affiliation id
	    // differs between the queries.
	    IUEntityAffiliationInfo iuEntityAffiliationInfo = kimAffiliationImplToInfo(kimEntityId,
		    kimEntityAffiliationImpl);
	    
	    iuEntityAffiliationsInfo.add(iuEntityAffiliationInfo);
	}
	
	return iuEntityAffiliationsInfo;
    }

    /**
     * Calls getIUEntityEmploymentInformationInfo to generate a list of IUEntityEmploymentInformationInfo for an
     * IUEntityAffiliationInfo
     * 
     * @param kimEntityId
     *            the kimid of the entity
     * @param kimEntityAffiliationImpl
     *            the impl to extract information from
     * @return an IUEntityAffiliationInfo
     */
    public IUEntityAffiliationInfo kimAffiliationImplToInfo(String kimEntityId,
	    KimEntityAffiliationImpl kimEntityAffiliationImpl) {
	
	IUEntityAffiliationInfo iuEntityAffiliationInfo = new IUEntityAffiliationInfo();
	iuEntityAffiliationInfo.setAffiliationTypeCode(kimEntityAffiliationImpl.getAffiliationTypeCode());
	iuEntityAffiliationInfo.setCampusCode(kimEntityAffiliationImpl.getCampusCode());
	// Employment information is not read from the affiliation impl itself. It is fetched with a
	// separate query keyed by this affiliation's id and the given entity id, so converting n
	// affiliations issues n queries.
	iuEntityAffiliationInfo.setIuEntityEmploymentInformationInfo(getIUEntityEmploymentInformationInfo(
	        kimEntityAffiliationImpl.getEntityAffiliationId(), kimEntityId));
	
	return iuEntityAffiliationInfo;
    }

    /**
     * Generates a list of IUEntityEmploymentInformationInfo that are associated to the given entityId and
     * entityAffiliationId
     * 
     * @param entityAffiliationId
     *            the affiliation ID of the old IUEntityAffiliationInfo
     * @param entityId
     *            the kim Id of the entity
     * @return a list of IUEntityEmploymentInformationInfo that are associated to entityId and entityAffiliationId
     */
    private List<IUEntityEmploymentInformationInfo> getIUEntityEmploymentInformationInfo(
            String entityAffiliationId, String entityId) {

	// Look up the KimEntityEmploymentInformationImpls of the entity and affiliation with the businessObjectService
	// and convert the active ones to IUEntityEmploymentInformationInfos
	
	HashMap<String, String> criteria = new HashMap<String, String>();
	// The keys are property names of KimEntityEmploymentInformationImpl.
	criteria.put("entityId", entityId);
	criteria.put("entityAffiliationId", entityAffiliationId);
	// findMatching matches both properties at once, so only employment records whose entityId
	// equals the entity id and whose entityAffiliationId equals this affiliation's id come back.
	// The result is cast to a List without a check.
	List<KimEntityEmploymentInformationImpl> kimEntityEmploymentInformationImpls = (List<KimEntityEmploymentInformationImpl>) getBusinessObjectService()
	        .findMatching(KimEntityEmploymentInformationImpl.class, criteria);

	List<IUEntityEmploymentInformationInfo> iuEntityEmploymentInformationInfos = new ArrayList<IUEntityEmploymentInformationInfo>();
	for (KimEntityEmploymentInformationImpl kimEntityEmploymentInformationImpl : kimEntityEmploymentInformationImpls) {
	    // Inactive records are dropped here, as in kimEmploymentInformationsImplToInfoForDiff. An
	    // affiliation whose records are all inactive gets an empty list, not null.
	    if (kimEntityEmploymentInformationImpl.isActive()) {
		IUEntityEmploymentInformationInfo iuEntityEmploymentInformationInfo = kimEmploymentInformationImplToInfo(kimEntityEmploymentInformationImpl);
		iuEntityEmploymentInformationInfos.add(iuEntityEmploymentInformationInfo);
	    }
	}
	
	return iuEntityEmploymentInformationInfos;
    }

    /**
     * For each KimEntityPhone is converted to an IUEntityPhoneInfo and the results are returned as a list.
     * 
     * @param phoneNumbers
     *            a list of KimEntityPhone to be converted
     * @return a List of IUEntityPhoneInfo converted from KimEntityPhones
     */
    public List<IUEntityPhoneInfo> kimPhoneNumbersImplToInfo(List<KimEntityPhone> phoneNumbers) {
	List<IUEntityPhoneInfo> iuEntityPhoneInfos = new ArrayList<IUEntityPhoneInfo>();
	// One info per phone, in input order. A null list throws a NullPointerException.
	for (KimEntityPhone kimEntityPhone : phoneNumbers) {
	    IUEntityPhoneInfo iuEntityPhoneInfo = kimPhoneNumberImplToInfo(kimEntityPhone);
	    iuEntityPhoneInfos.add(iuEntityPhoneInfo);
	}
	
	return iuEntityPhoneInfos;
    }

    /**
     * Converts a KimEntityPhone to an IUEntityPhoneInfo.
     * 
     * @param kimEntityPhone
     *            the KimEntityPhone to be converted
     * @return the converted IUEntityPhoneInfo
     */
    public IUEntityPhoneInfo kimPhoneNumberImplToInfo(KimEntityPhone kimEntityPhone) {
	// This Method takes in a KimEntityPhone and converts it to a IUPhone info object It then returns that object
	// back.
	IUEntityPhoneInfo iuEntityPhoneInfo = new IUEntityPhoneInfo();
	// The unmasked getter is used, so the info carries the unmasked number. The type code is
	// copied raw, for KIMToIUTypeCodeMapping to map later.
	iuEntityPhoneInfo.setPhoneNumber(kimEntityPhone.getPhoneNumberUnmasked());
	iuEntityPhoneInfo.setPhoneTypeCode(kimEntityPhone.getPhoneTypeCode());
	
	return iuEntityPhoneInfo;
    }

    /**
     * Converts a List of KimEntityAddress to a List of IUEntityAddressInfo
     * 
     * @param addresses
     *            a List of KimEntityAddress to be converted
     * @return a List of IUEntityAddressInfo converted from the given List of KimEntityAddress
     */
    public List<IUEntityAddressInfo> kimAddressesImplToInfo(List<KimEntityAddress> addresses) {
	List<IUEntityAddressInfo> iuEntityAddressInfos = new ArrayList<IUEntityAddressInfo>();
	for (KimEntityAddress kimEntityAddress : addresses) {
	    IUEntityAddressInfo iuEntityAddressInfo = kimAddressImplToInfo(kimEntityAddress);
	    iuEntityAddressInfos.add(iuEntityAddressInfo);
	}
	
	return iuEntityAddressInfos;
    }

    /**
     * Converts a KimEntityAddress to a IUEntityAddressInfo
     * 
     * @param kimEntityAddress
     *            the KimEntityAddress to be converted
     * @return the converted IUEntityAddressInfo
     */
    public IUEntityAddressInfo kimAddressImplToInfo(KimEntityAddress kimEntityAddress) {
	// This takes in a KimEntityAddress and converts it to an IUAddressInfo. It then returns this info object back.
	IUEntityAddressInfo iuEntityAddressInfo = new IUEntityAddressInfo();
	iuEntityAddressInfo.setAddressTypeCode(kimEntityAddress.getAddressTypeCode());
	// Every address text field uses its unmasked getter. Only the address type code comes through
	// the plain getter, still as the raw code.
	iuEntityAddressInfo.setCityName(kimEntityAddress.getCityNameUnmasked());
	iuEntityAddressInfo.setLine1(kimEntityAddress.getLine1Unmasked());
	iuEntityAddressInfo.setLine2(kimEntityAddress.getLine2Unmasked());
	iuEntityAddressInfo.setLine3(kimEntityAddress.getLine3Unmasked());
	iuEntityAddressInfo.setPostalCode(kimEntityAddress.getPostalCodeUnmasked());
	iuEntityAddressInfo.setStateCode(kimEntityAddress.getStateCodeUnmasked());
	
	return iuEntityAddressInfo;
    }

    /**
     * Converts a List of KimEntityEmail to a List of IUEntityEmailInfo
     * 
     * @param emailAddresses
     *            a List of KimEntityEmail to be converted
     * @return a converted List of IUEntityEmailInfo from the given List of KimEntityEmail
     */
    public List<IUEntityEmailInfo> kimEmailAddressesImplToInfo(List<KimEntityEmail> emailAddresses) {
	List<IUEntityEmailInfo> iuEntityEmailInfos = new ArrayList<IUEntityEmailInfo>();
	for (KimEntityEmail kimEntityEmailImpl : emailAddresses) {
	    IUEntityEmailInfo iuEntityEmailInfo = kimEmailAddressImplToInfo(kimEntityEmailImpl);
	    iuEntityEmailInfos.add(iuEntityEmailInfo);
	}
	
	return iuEntityEmailInfos;
    }

    /**
     * Converts a KimEntityEmail to a IUEntityEmailInfo
     * 
     * @param kimEntityEmailImpl
     *            the KimEntityEmail to e converted
     * @return the converted IUEntityEmailInfo
     */
    public IUEntityEmailInfo kimEmailAddressImplToInfo(KimEntityEmail kimEntityEmailImpl) {
	// This method will take in a KimEntityEmail and convert it to a IUEmailInfo It will then return that object.
	IUEntityEmailInfo iuEntityEmailInfo = new IUEntityEmailInfo();
	// The email address is taken unmasked. The raw type code, such as HM, is kept here and only
	// turned into Home by KIMToIUTypeCodeMapping.mapEmailTypeCode.
	iuEntityEmailInfo.setEmailAddress(kimEntityEmailImpl.getEmailAddressUnmasked());
	iuEntityEmailInfo.setEmailTypeCode(kimEntityEmailImpl.getEmailTypeCode());
	
	return iuEntityEmailInfo;
    }

    /**
     * For each KimEntityNameImpl in the given list, converts them to IUEntityNameInfo objects
     *
     * @param names
     *            the KimEntityNameImpl list to be converted
     * @return a List of converted IUEntityNameInfos
     */
    public List<IUEntityNameInfo> kimNamesImplToIUInfo(List<KimEntityNameImpl> names) {
	List<IUEntityNameInfo> iuEntityNameInfos = new ArrayList<IUEntityNameInfo>();

	for (KimEntityNameImpl kimEntityNameImpl : names) {
	    IUEntityNameInfo iuEntityNameInfo = kimNameImplToIUInfo(kimEntityNameImpl);
	    iuEntityNameInfos.add(iuEntityNameInfo);
	}

	return iuEntityNameInfos;
    }

    /**
     * Convert a KimEntityNameImpl to an IUEntityNameInfo
     * 
     * @param kimEntityNameImpl
     *            the KimEntityNameImpl to be converted
     * @return the converted IUEntityNameInfo
     */
    public IUEntityNameInfo kimNameImplToIUInfo(KimEntityNameImpl kimEntityNameImpl) {
	// This method takes in a KimEntityNameImpl then turns that object into a IUEntityNameInfo Once that object
	// is populated with data, it is then returned.
	IUEntityNameInfo iuEntityNameInfo = new IUEntityNameInfo();
	// Name parts are copied unmasked, while nameTypeCode keeps its raw code.
	iuEntityNameInfo.setFirstName(kimEntityNameImpl.getFirstNameUnmasked());
	iuEntityNameInfo.setLastName(kimEntityNameImpl.getLastNameUnmasked());
	iuEntityNameInfo.setMiddleName(kimEntityNameImpl.getMiddleNameUnmasked());
	iuEntityNameInfo.setNameTypeCode(kimEntityNameImpl.getNameTypeCode());
	iuEntityNameInfo.setSuffix(kimEntityNameImpl.getSuffixUnmasked());
	
	return iuEntityNameInfo;
    }

    /**
     * Resolves the service from KNSServiceLocator on first use and caches it in the field. It is
     * protected, so a subclass can return a different service.
     */
    protected BusinessObjectService getBusinessObjectService() {
        if (businessObjectService == null) {
            businessObjectService = KNSServiceLocator.getBusinessObjectService();
        }

        return businessObjectService;
    }
}
