package edu.iu.uis.rice.kim.kimdata;

import edu.iu.uis.rice.kim.kimdatadiff.EmploymentInfoDiffListInstance;
import edu.iu.uis.rice.kim.kimdatadiff.EmploymentInformationDiff;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.kuali.rice.kew.exception.WorkflowRuntimeException;
import org.kuali.rice.kim.bo.entity.KimEntityAddress;
import org.kuali.rice.kim.bo.entity.KimEntityAffiliation;
import org.kuali.rice.kim.bo.entity.KimEntityEmail;
import org.kuali.rice.kim.bo.entity.KimEntityPhone;
import org.kuali.rice.kim.bo.entity.impl.KimEntityAddressImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityAffiliationImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityEmailImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityEmploymentInformationImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityEntityTypeImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityExternalIdentifierImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityNameImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityPhoneImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityPrivacyPreferencesImpl;
import org.kuali.rice.kim.bo.entity.impl.KimPrincipalImpl;
import org.kuali.rice.kim.bo.reference.impl.EmailTypeImpl;
import org.kuali.rice.kns.service.KNSServiceLocator;
import org.kuali.rice.kns.service.SequenceAccessorService;
import org.kuali.rice.kns.util.KualiDecimal;

/**
 * Builds one KIM entity and its child records from the connector's KimData. Every child list is an
 * instance field that the getters append to. Calling getEntityImpl or any list getter twice on the
 * same adaptor adds duplicate rows, each with fresh sequence ids, so use one instance per entity
 * build.
 */
public class KimDataToImplAdaptor {
	
	private KimEntityImpl entityImpl = new KimEntityImpl();
	private List<KimEntityNameImpl> names = new ArrayList<KimEntityNameImpl>();
	private List<KimEntityEntityTypeImpl> entityTypes = new ArrayList<KimEntityEntityTypeImpl>();
	private List<KimEntityEmail> emailAddresses = new ArrayList<KimEntityEmail>();
	private List<KimEntityPhone> phoneNumbers = new ArrayList<KimEntityPhone>();
	private List<KimEntityAddress> addresses = new ArrayList<KimEntityAddress>();
	private List<KimPrincipalImpl> principals = new ArrayList<KimPrincipalImpl>();
	private List<KimEntityExternalIdentifierImpl> externalIdentifiers = new ArrayList<KimEntityExternalIdentifierImpl>();
	private List<KimEntityAffiliationImpl> affiliations = new ArrayList<KimEntityAffiliationImpl>();
	private List<KimEntityEmploymentInformationImpl> employmentInformation = new ArrayList<KimEntityEmploymentInformationImpl>();
	private KimEntityPrivacyPreferencesImpl privacyPreferences = new KimEntityPrivacyPreferencesImpl();
	/**
	 * Looked up when the adaptor is constructed, so the KNS service locator must already be able
	 * to supply the sequence service at that point.
	 */
	private SequenceAccessorService sas = KNSServiceLocator.getSequenceAccessorService();
	
	/**
	 * Replaceable through the setter. Every name, email, phone, address, affiliation and
	 * employment type code passes through this mapping before default flags are decided or values
	 * copied.
	 */
	private IUToKIMTypeCodeMapping iuToKIMTypeCodeMapping = new IUToKIMTypeCodeMapping();
	public IUToKIMTypeCodeMapping getIuToKIMTypeCodeMapping() {
		return iuToKIMTypeCodeMapping;
	}
	public void setIuToKIMTypeCodeMapping(
			IUToKIMTypeCodeMapping iuToKIMTypeCodeMapping) {
		this.iuToKIMTypeCodeMapping = iuToKIMTypeCodeMapping;
	}
	private final String DEFAULT_COUNTRY_CODE = "US";
	
	private KimDataToAdaptorConnector connector;
	
	public KimDataToImplAdaptor(KimDataToAdaptorConnector kimDataToAdaptorConnector) {
		connector = kimDataToAdaptorConnector;
	}
	
	/**
	 * Every child record uses the emplId as its entity id. This fails with
	 * WorkflowRuntimeException from getPrincipals when the net id is null or blank.
	 */
	public KimEntityImpl getEntityImpl(){
		
		//need to map all the information for the entity
		entityImpl.setEntityId(connector.getKimData().getEmplId());
		entityImpl.setEntityTypes(getEntityTypes());
		entityImpl.setNames(getNames());
		entityImpl.setPrincipals(getPrincipals());
		entityImpl.setExternalIdentifiers(getExternalIdentifiers());
		entityImpl.setAffiliations(getAffiliations());
		// Employment records are collected as a side effect of getAffiliations on the line above,
		// so this call must stay after it or the entity gets an empty employment list.
		entityImpl.setEmploymentInformation(getEmploymentInfos());
		entityImpl.setPrivacyPreferences(getPrivacyPreferences());
		entityImpl.setActive(true);
		return entityImpl;  
	}
	
	public List<KimEntityNameImpl> getNames() {
		List<IUEntityNameInfo> iuEntityNamesInfo = connector.getKimData().getNames();
		for (IUEntityNameInfo iuKimEntityNameInfo : iuEntityNamesInfo) {
			KimEntityNameImpl kimEntityNameImpl = this.getName(iuKimEntityNameInfo, connector.getKimData().getEmplId());
			names.add(kimEntityNameImpl);
		}
		return names;
	}
	
	/***
	 * Creates the Rice Kim Entity Name object
	 * @param iuKimEntityNameInfo populates the object
	 * @param emplId the entity id of the name
	 * @return the populated kim entity name object
	 */
	public KimEntityNameImpl getName(IUEntityNameInfo iuKimEntityNameInfo, String emplId) {
		// Type codes are mapped first, so the PRFR default check below compares the mapped KIM
		// code, not the source code.
		iuKimEntityNameInfo = getIuToKIMTypeCodeMapping().mapNameTypeCode(iuKimEntityNameInfo);
		
		KimEntityNameImpl kimEntityNameImpl = new KimEntityNameImpl();
		//find the next sequence number for the name id
		kimEntityNameImpl.setEntityNameId(
				sas.getNextAvailableSequenceNumber("KRIM_ENTITY_NM_ID_S", KimEntityNameImpl.class).toString()
				);
		//set first name in KimEntityName
		kimEntityNameImpl.setFirstName(iuKimEntityNameInfo.getFirstName());
		//set last name in KimEntityName
		kimEntityNameImpl.setLastName(iuKimEntityNameInfo.getLastName());
		//set middle name in KimEntityName
		kimEntityNameImpl.setMiddleName(iuKimEntityNameInfo.getMiddleName());
		//set name type in KimEntityName
		kimEntityNameImpl.setNameTypeCode(iuKimEntityNameInfo.getNameTypeCode());
		//if the record is PRFR set the is default flag of the entity name object to true
		if(kimEntityNameImpl.getNameTypeCode().equals("PRFR")){
			 // Every PRFR name is marked default, so several PRFR names give several defaults. A
			 // null mapped name type code throws at the equals call above.
			 kimEntityNameImpl.setDefault(true);
		}
		//set suffix in the KimEntityName
		kimEntityNameImpl.setSuffix(iuKimEntityNameInfo.getSuffix());
		//set entity id to the entity name object 
		kimEntityNameImpl.setEntityId(emplId);
		//set the active flag of the KimEntityName object to true
		kimEntityNameImpl.setActive(true);
		
		return kimEntityNameImpl;
	}
	
	
	/**
	 * Wraps all emails, addresses and phones under a single PERSON entity type. Each call appends
	 * another PERSON entry and refills the contact lists, so it runs once per build.
	 */
	public List<KimEntityEntityTypeImpl> getEntityTypes() {
		KimEntityEntityTypeImpl kimEntityEntityTypeImpl = new KimEntityEntityTypeImpl();
		kimEntityEntityTypeImpl.setEntityId(connector.getKimData().getEmplId());
		kimEntityEntityTypeImpl.setEntityTypeCode("PERSON");
		//extract and assign emails
		kimEntityEntityTypeImpl.setEmailAddresses(this.getEmailAddresses());
		//extract and assign addresses
		kimEntityEntityTypeImpl.setAddresses(this.getAddresses());
		//extract and assign phone numbers
		kimEntityEntityTypeImpl.setPhoneNumbers(this.getPhoneNumbers());
		// The entity type and each contact record are always created active; no inactive source
		// state is carried over.
		kimEntityEntityTypeImpl.setActive(true);
		entityTypes.add(kimEntityEntityTypeImpl);
		return entityTypes;
	}

	public List<KimEntityEmail> getEmailAddresses() {
		List<IUEntityEmailInfo> iuEntityEmailsInfo = connector.getKimData().getEmailAddresses();
		for (IUEntityEmailInfo iuEntityEmailInfo : iuEntityEmailsInfo) {
			KimEntityEmailImpl kimEntityEmailImpl = this.getEmailAddress(iuEntityEmailInfo, connector.getKimData().getEmplId());
			emailAddresses.add(kimEntityEmailImpl);
		}
		return emailAddresses;
	}
	
	public KimEntityEmailImpl getEmailAddress(IUEntityEmailInfo iuEntityEmailInfo, String emplId) {
		iuEntityEmailInfo = getIuToKIMTypeCodeMapping().mapEmailTypeCode(iuEntityEmailInfo);
		
		KimEntityEmailImpl kimEntityEmailImpl = new KimEntityEmailImpl();
		kimEntityEmailImpl.setEntityEmailId(
				sas.getNextAvailableSequenceNumber("KRIM_ENTITY_EMAIL_ID_S", KimEntityEmailImpl.class).toString()
				);
		//set entity id to email object
		kimEntityEmailImpl.setEntityId(emplId);
		//set entity type code
		kimEntityEmailImpl.setEntityTypeCode("PERSON");
		//set the email type to email object
		kimEntityEmailImpl.setEmailTypeCode(iuEntityEmailInfo.getEmailTypeCode());
		//if the record is WRK set the is default flag of the entity email object to true
		if(kimEntityEmailImpl.getEmailTypeCode().equals("WRK")){
			// As with names, every WRK email becomes a default, and a null mapped email type code
			// throws on the check above.
			kimEntityEmailImpl.setDefault(true);
		}
		//set the email address to the email object
		kimEntityEmailImpl.setEmailAddress(iuEntityEmailInfo.getEmailAddress());
		// A reference object carrying only the type code, so the email's type reference matches
		// its emailTypeCode.
		EmailTypeImpl emailTypeImpl = new EmailTypeImpl();
		emailTypeImpl.setCode(iuEntityEmailInfo.getEmailTypeCode());
		kimEntityEmailImpl.setEmailType(emailTypeImpl);
		//set active flag to the email object to true
		kimEntityEmailImpl.setActive(true);
		
		return kimEntityEmailImpl;
	}
	
	public List<KimEntityPhone> getPhoneNumbers() {
		List<IUEntityPhoneInfo> kimEntityPhoneNumbers = connector.getKimData().getPhoneNumbers();
		for (IUEntityPhoneInfo iuEntityPhoneInfo : kimEntityPhoneNumbers) {
			KimEntityPhoneImpl kimEntityPhoneImpl = this.getPhoneNumber(iuEntityPhoneInfo, connector.getKimData().getEmplId());
			phoneNumbers.add(kimEntityPhoneImpl);
		}
		return phoneNumbers;
	}
	
	public KimEntityPhoneImpl getPhoneNumber(IUEntityPhoneInfo iuEntityPhoneInfo, String emplId) {
		iuEntityPhoneInfo = getIuToKIMTypeCodeMapping().mapPhoneInformationTypeCode(iuEntityPhoneInfo);
		
		KimEntityPhoneImpl kimEntityPhoneImpl = new KimEntityPhoneImpl();
		kimEntityPhoneImpl.setEntityPhoneId(
				sas.getNextAvailableSequenceNumber("KRIM_ENTITY_PHONE_ID_S", KimEntityPhoneImpl.class).toString()
				);
		//set entity id to the phone object
		kimEntityPhoneImpl.setEntityId(emplId);
		//set the entity type code 
		kimEntityPhoneImpl.setEntityTypeCode("PERSON");
		//set the phone type to the object
		kimEntityPhoneImpl.setPhoneTypeCode(iuEntityPhoneInfo.getPhoneTypeCode());
		//if the record is WRK set the is default flag of the entity phone object to true
		if(kimEntityPhoneImpl.getPhoneTypeCode().equals("WRK")) {
			// Every WRK phone is marked default.
			kimEntityPhoneImpl.setDefault(true);
		}
		//set the phone number to the object
		kimEntityPhoneImpl.setPhoneNumber(iuEntityPhoneInfo.getPhoneNumber());
		//set the "country code"
		kimEntityPhoneImpl.setCountryCode(DEFAULT_COUNTRY_CODE);
		//set the active flag to true of the phone object
		kimEntityPhoneImpl.setActive(true);
		
		return kimEntityPhoneImpl;
	}
	
	public List<KimEntityAddress> getAddresses() {
		List<IUEntityAddressInfo> kimEntityAddressesInfo = connector.getKimData().getAddresses();
		for (IUEntityAddressInfo iuEntityAddressInfo : kimEntityAddressesInfo) {
			KimEntityAddressImpl kimEntityAddressImpl = this.getAddress(iuEntityAddressInfo, connector.getKimData().getEmplId());
			addresses.add(kimEntityAddressImpl);
		}
		return addresses;
	}
	
	public KimEntityAddressImpl getAddress(IUEntityAddressInfo iuEntityAddressInfo, String emplId) {
		iuEntityAddressInfo = getIuToKIMTypeCodeMapping().mapAddressTypeCodes(iuEntityAddressInfo);
		
		KimEntityAddressImpl kimEntityAddressImpl = new KimEntityAddressImpl();
		kimEntityAddressImpl.setEntityAddressId(
				sas.getNextAvailableSequenceNumber("KRIM_ENTITY_ADDR_ID_S", KimEntityAddressImpl.class).toString()
				);
		//set entity id to the entity address object
		kimEntityAddressImpl.setEntityId(emplId);
		//set the address type to the object
		kimEntityAddressImpl.setAddressTypeCode(iuEntityAddressInfo.getAddressTypeCode());
		//if the record is WRK set the is default flag of the entity address object to true
		if(kimEntityAddressImpl.getAddressTypeCode().equals("WRK")){
			// Every WRK address is marked default.
			kimEntityAddressImpl.setDefault(true);
		}
		//set the entity type code
		kimEntityAddressImpl.setEntityTypeCode("PERSON");
		//set the city name
		kimEntityAddressImpl.setCityName(iuEntityAddressInfo.getCityName());
		//set the postal code only the zip code
		kimEntityAddressImpl.setPostalCode(iuEntityAddressInfo.getPostalCode());
		//set the postal state code
		kimEntityAddressImpl.setStateCode(iuEntityAddressInfo.getStateCode());
		//set the country code
		kimEntityAddressImpl.setCountryCode(DEFAULT_COUNTRY_CODE);
		//set the line1 ... address lines
		kimEntityAddressImpl.setLine1(iuEntityAddressInfo.getLine1());
		kimEntityAddressImpl.setLine2(iuEntityAddressInfo.getLine2());
		kimEntityAddressImpl.setLine3(iuEntityAddressInfo.getLine3());
		//set the active flag to the object
		kimEntityAddressImpl.setActive(true);
		
		return kimEntityAddressImpl;
	}
	
	public List<KimPrincipalImpl> getPrincipals() {
		// A blank net id aborts the whole entity build, because no principal can be created
		// without a principal name.
		if(connector.getKimData().getNetId() != null && !StringUtils.isBlank(connector.getKimData().getNetId()))
		{
			KimPrincipalImpl kimPrincipalImpl = this.getPrincipal(connector.getKimData().getEmplId(), connector.getKimData().getNetId());
			principals.add(kimPrincipalImpl);
		}
		else {
			throw new WorkflowRuntimeException("net Id cannot be blank");
		}
		return principals;
	}
	
	public KimPrincipalImpl getPrincipal(String emplId, String netId) {
		KimPrincipalImpl kimPrincipalImpl = new KimPrincipalImpl();
		//set the entity id to the principal
		kimPrincipalImpl.setEntityId(emplId);
		//set the principal id
		kimPrincipalImpl.setPrincipalId(emplId);
		//set the principal name to the netId 
		kimPrincipalImpl.setPrincipalName(netId);
		kimPrincipalImpl.setActive(true);
		return kimPrincipalImpl;
	}
	
	public List<KimEntityExternalIdentifierImpl> getExternalIdentifiers() {
		List<IUEntityExternalIdentifierInfo> iuEntityExternalIdentifierInfos =
			this.constructExternalIdentifierInfos(connector.getKimData().getTaxId());
		if(iuEntityExternalIdentifierInfos != null) {   
			for(IUEntityExternalIdentifierInfo iuEntityExternalIdentifierInfo : iuEntityExternalIdentifierInfos) {
				KimEntityExternalIdentifierImpl kimEntityExternalIdentifier = this.getExternalIdentifier(iuEntityExternalIdentifierInfo, connector.getKimData().getEmplId());
				externalIdentifiers.add(kimEntityExternalIdentifier);
			}
		}
		return externalIdentifiers;
	}
	
	public KimEntityExternalIdentifierImpl getExternalIdentifier(IUEntityExternalIdentifierInfo iuEntityExternalIdentifierInfo, String emplId) {
		KimEntityExternalIdentifierImpl kimEntityExternalIdentifier = new KimEntityExternalIdentifierImpl();
		//set entity id to the external id
		kimEntityExternalIdentifier.setEntityId(emplId);
		kimEntityExternalIdentifier.setEntityExternalIdentifierId(
				sas.getNextAvailableSequenceNumber("KRIM_ENTITY_EXT_ID_ID_S", KimEntityExternalIdentifierImpl.class).toString()
				);
		//set external id info type
		kimEntityExternalIdentifier.setExternalIdentifierTypeCode(iuEntityExternalIdentifierInfo.getExternalIdentifierTypeCode());
		//set the external id
		kimEntityExternalIdentifier.setExternalId(iuEntityExternalIdentifierInfo.getExternalId());
		return kimEntityExternalIdentifier;
	}
	
	/**
	 * Only a null tax id yields no identifiers, and then the caller adds nothing. An empty or
	 * blank tax id still produces a TAX entry.
	 */
	public List<IUEntityExternalIdentifierInfo> constructExternalIdentifierInfos(String taxId) {
		if(taxId == null) {
			return null;
		}
		IUEntityExternalIdentifierInfo iuExternalIdentifierInfo = new IUEntityExternalIdentifierInfo();
		iuExternalIdentifierInfo.setExternalId(taxId);
		iuExternalIdentifierInfo.setExternalIdentifierTypeCode("TAX");
		List<IUEntityExternalIdentifierInfo> iuEntityExternalIdentifierInfos = new ArrayList<IUEntityExternalIdentifierInfo>();
		iuEntityExternalIdentifierInfos.add(iuExternalIdentifierInfo);
		return iuEntityExternalIdentifierInfos;
	}
	
	/**
	 * Single-item form of constructExternalIdentifierInfos, with no null check on the tax id.
	 */
	public IUEntityExternalIdentifierInfo constructExternalIdentifierInfo(String taxId) {
		IUEntityExternalIdentifierInfo iuExternalIdentifierInfo = new IUEntityExternalIdentifierInfo();
		iuExternalIdentifierInfo.setExternalId(taxId);
		iuExternalIdentifierInfo.setExternalIdentifierTypeCode("TAX");
		return iuExternalIdentifierInfo;
	}
	
	public List<KimEntityAffiliationImpl> getAffiliations() {
		List<IUEntityAffiliationInfo> iuEntityAffiliationInfos =
			connector.getKimData().getAffiliation();
		
		for (IUEntityAffiliationInfo iuEntityAffiliationInfo : iuEntityAffiliationInfos) {
			KimEntityAffiliationImpl kimEntityAffiliationImpl = this.getAffiliation(iuEntityAffiliationInfo, connector.getKimData().getEmplId());
			affiliations.add(kimEntityAffiliationImpl);
		}
		
		// Only the first affiliation in the accumulated list is marked default. With no
		// affiliations, none is.
		if (!affiliations.isEmpty())
			affiliations.get(0).setDefault(true);
		
		return affiliations;
	}
	
	public KimEntityAffiliationImpl getAffiliation(IUEntityAffiliationInfo iuEntityAffiliationInfo, String emplId) {
		//map affiliation type code IU to KIM
		iuEntityAffiliationInfo = getIuToKIMTypeCodeMapping().mapAffiliationTypeCode(iuEntityAffiliationInfo);
		
		KimEntityAffiliationImpl kimEntityAffiliationImpl = new KimEntityAffiliationImpl();
		//set the entity affiliation id
		kimEntityAffiliationImpl.setEntityAffiliationId(
				sas.getNextAvailableSequenceNumber("KRIM_ENTITY_AFLTN_ID_S", KimEntityAffiliationImpl.class).toString()
				);
		// The affiliation id is drawn before the employment records are built because each record
		// copies it as its entity affiliation id.
		this.addAffiliationsToEmploymentInformation(
				kimEntityAffiliationImpl.getEntityAffiliationId(), iuEntityAffiliationInfo, emplId);
		//set the entity id
		kimEntityAffiliationImpl.setEntityId(emplId);
		//set the affiliation code
		kimEntityAffiliationImpl.setAffiliationTypeCode(iuEntityAffiliationInfo.getAffiliationTypeCode());
		//set the campus code
		kimEntityAffiliationImpl.setCampusCode(iuEntityAffiliationInfo.getCampusCode());
		//set active to true of the entity affiliation object
		kimEntityAffiliationImpl.setActive(true);
		
		return kimEntityAffiliationImpl;
	}
	
	
	/**
	 * Variant for diff processing. It reuses the affiliation id of a newly added employment info
	 * when one matches, and otherwise draws a new id. Unlike the other overload, it does not add
	 * the result to the affiliations list, but its employment records still go into the shared
	 * employmentInformation list.
	 */
	public KimEntityAffiliation getAffiliation(IUEntityAffiliationInfo iuEntityAffiliationInfo, String emplId, List<EmploymentInformationDiff> employmentInfoDiff) {
		//map affiliation type code IU to KIM
		iuEntityAffiliationInfo = getIuToKIMTypeCodeMapping().mapAffiliationTypeCode(iuEntityAffiliationInfo);
		
		KimEntityAffiliationImpl kimEntityAffiliationImpl = new KimEntityAffiliationImpl();
		//set the entity affiliation id, reusing the id of a newly added employment info if one matches
		kimEntityAffiliationImpl.setEntityAffiliationId(
				determineEntityAffiliationId(iuEntityAffiliationInfo, employmentInfoDiff));
		this.addAffiliationsToEmploymentInformation(
				kimEntityAffiliationImpl.getEntityAffiliationId(), iuEntityAffiliationInfo, emplId);
		//set the entity id
		kimEntityAffiliationImpl.setEntityId(emplId);
		//set the affiliation code
		kimEntityAffiliationImpl.setAffiliationTypeCode(iuEntityAffiliationInfo.getAffiliationTypeCode());
		//set the campus code
		kimEntityAffiliationImpl.setCampusCode(iuEntityAffiliationInfo.getCampusCode());
		//set active to true of the entity affiliation object
		kimEntityAffiliationImpl.setActive(true);
		
		return kimEntityAffiliationImpl;
	}
	
	/**
	 * Returns the affiliation id of the first added diff entry whose employment info equals one of
	 * this affiliation's employment infos, so the match depends on
	 * IUEntityEmploymentInformationInfo.equals. If the affiliation has no employment infos, or
	 * nothing matches, a fresh KRIM_ENTITY_AFLTN_ID_S value is drawn.
	 */
	private String determineEntityAffiliationId(IUEntityAffiliationInfo iuEntityAffiliationInfo,
			List<EmploymentInformationDiff> employmentInfoDiffs) {
		
		List<IUEntityEmploymentInformationInfo> iuEntityEmploymentInformationInfos =
			iuEntityAffiliationInfo.getIuEntityEmploymentInformationInfo();
		
		//check to see if the current iuEntityEmploymentInformationInfo is an added element from employment info diff
		for(IUEntityEmploymentInformationInfo iuEntityEmploymentInformationInfo : iuEntityEmploymentInformationInfos) {

			for(EmploymentInformationDiff employmentInformationDiff: employmentInfoDiffs) {
				
				List<EmploymentInfoDiffListInstance> employmentInfoDiffListInstances =
					employmentInformationDiff.getAdded();
				
				for (EmploymentInfoDiffListInstance employmentInfoDiffListInstance : employmentInfoDiffListInstances) {
					IUEntityEmploymentInformationInfo newlyAddedEmploymentInfo =
						employmentInfoDiffListInstance.getIuEntityEmploymentInfo();
					if(newlyAddedEmploymentInfo.equals(iuEntityEmploymentInformationInfo)) {
						return employmentInfoDiffListInstance.getAffiliationId();
					}
				}
			}
		}
		
		//it is a new affiliation Id. 
		//generate new affiliation Id
		return sas.getNextAvailableSequenceNumber("KRIM_ENTITY_AFLTN_ID_S", KimEntityAffiliationImpl.class).toString();
	}
	
	
	/**
	 * Adds one employment record per employment info to the shared list, all tagged with the given
	 * affiliation id. An affiliation without employment infos adds nothing.
	 */
	public void addAffiliationsToEmploymentInformation(String entityAffiliationId, IUEntityAffiliationInfo iuEntityAffiliationInfo, String emplId) {
		List<IUEntityEmploymentInformationInfo> iuEntityEmploymentInformationInfos =
			iuEntityAffiliationInfo.getIuEntityEmploymentInformationInfo();
		
		for (IUEntityEmploymentInformationInfo iuEntityEmploymentInformationInfo :
			iuEntityEmploymentInformationInfos) {
			KimEntityEmploymentInformationImpl kimEntityEmploymentInformationImpl =
				this.getEntityEmploymentInformation(entityAffiliationId, iuEntityEmploymentInformationInfo, emplId);
			employmentInformation.add(kimEntityEmploymentInformationImpl);
		}
	}
	
	
	/**
	 * Each employment record draws its own KRIM_ENTITY_EMP_ID_S id, even when the affiliation id
	 * was reused from a diff. Entity id and employee id are both the emplId.
	 */
	public KimEntityEmploymentInformationImpl getEntityEmploymentInformation(String entityAffiliationId, IUEntityEmploymentInformationInfo iuEntityEmploymentInformationInfo, String emplId) {
		//map the employment type information IU to KIM
		iuEntityEmploymentInformationInfo = getIuToKIMTypeCodeMapping().mapEmploymentInformationTypeCode(emplId, iuEntityEmploymentInformationInfo);
		
		KimEntityEmploymentInformationImpl kimEntityEmploymentInformationImpl = new KimEntityEmploymentInformationImpl();
		//find the next sequence number for the employment id
		kimEntityEmploymentInformationImpl.setEntityEmploymentId(
				sas.getNextAvailableSequenceNumber("KRIM_ENTITY_EMP_ID_S", KimEntityEmploymentInformationImpl.class).toString()
				);
		//set the entity id
		kimEntityEmploymentInformationImpl.setEntityId(emplId);
		//set the employee id
		kimEntityEmploymentInformationImpl.setEmployeeId(emplId);
		kimEntityEmploymentInformationImpl.setEmploymentRecordId(iuEntityEmploymentInformationInfo.getEmploymentRecordId());
		//set the entity affiliation id
		kimEntityEmploymentInformationImpl.setEntityAffiliationId(entityAffiliationId);
		//set the employee status code
		kimEntityEmploymentInformationImpl.setEmployeeStatusCode(iuEntityEmploymentInformationInfo.getEmployeeStatusCode());
		//set the employee type code
		kimEntityEmploymentInformationImpl.setEmployeeTypeCode(iuEntityEmploymentInformationInfo.getEmployeeTypeCode());
		//set the primary department code
		kimEntityEmploymentInformationImpl.setPrimaryDepartmentCode(iuEntityEmploymentInformationInfo.getPrimaryDepartmentCode());
		//set the base salary amount
		kimEntityEmploymentInformationImpl.setBaseSalaryAmount(new KualiDecimal(iuEntityEmploymentInformationInfo.getBaseSalaryAmount()));
		//set the primary indicator
		kimEntityEmploymentInformationImpl.setPrimary(iuEntityEmploymentInformationInfo.isPrimary());
		//set the active flag to the object
		kimEntityEmploymentInformationImpl.setActive(true);
		
		return kimEntityEmploymentInformationImpl;
	}
	
	/**
	 * Empty until getAffiliations or one of the getAffiliation methods has run, because records
	 * are only added while affiliations are mapped.
	 */
	public List<KimEntityEmploymentInformationImpl> getEmploymentInfos() {
		return employmentInformation;
	}
	
	/**
	 * Fills the shared privacyPreferences field rather than a new object, so repeated calls return
	 * the same instance. A null privacy preference from KimData throws on the first suppress flag.
	 */
	public KimEntityPrivacyPreferencesImpl getPrivacyPreferences() {
		IUEntityPrivacyPreferencesInfo iuEntityPrivacyPreferencesInfo = connector.getKimData().getPrivacyPreference();
		
		privacyPreferences.setEntityId(connector.getKimData().getEmplId());
		privacyPreferences.setSuppressName(iuEntityPrivacyPreferencesInfo.isSuppressName());
		privacyPreferences.setSuppressEmail(iuEntityPrivacyPreferencesInfo.isSuppressEmail());
		privacyPreferences.setSuppressAddress(iuEntityPrivacyPreferencesInfo.isSuppressAddress());
		privacyPreferences.setSuppressPhone(iuEntityPrivacyPreferencesInfo.isSuppressPhone());
		privacyPreferences.setSuppressPersonal(iuEntityPrivacyPreferencesInfo.isSuppressPersonal());
		return privacyPreferences;
	}
	
	/**
	 * Builds a fresh object from the given info without touching connector data or the shared
	 * field.
	 */
	public KimEntityPrivacyPreferencesImpl getPrivacyPreferences(
			IUEntityPrivacyPreferencesInfo iuEntityPrivacyPreferencesInfo, String emplId) {
		KimEntityPrivacyPreferencesImpl privacyPreferences = new KimEntityPrivacyPreferencesImpl();
		privacyPreferences.setEntityId(emplId);
		privacyPreferences.setSuppressName(iuEntityPrivacyPreferencesInfo.isSuppressName());
		privacyPreferences.setSuppressEmail(iuEntityPrivacyPreferencesInfo.isSuppressEmail());
		privacyPreferences.setSuppressAddress(iuEntityPrivacyPreferencesInfo.isSuppressAddress());
		privacyPreferences.setSuppressPhone(iuEntityPrivacyPreferencesInfo.isSuppressPhone());
		privacyPreferences.setSuppressPersonal(iuEntityPrivacyPreferencesInfo.isSuppressPersonal());
		return privacyPreferences;
	}

}
