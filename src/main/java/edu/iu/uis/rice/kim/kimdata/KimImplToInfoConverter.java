/*
 * Loads a KIM entity through BusinessObjectService and turns it into a KimData. constructKimData
 * does the primary-key lookup, and getKimDataFromKimEntity picks the principal and calls one
 * private converter per category. Each converter copies only active records into new IU info
 * objects. The affiliation step runs a further findMatching query for each active affiliation. All
 * lookups share the businessObjectService that is fetched on first use.
 */
package edu.iu.uis.rice.kim.kimdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kuali.rice.kew.exception.WorkflowRuntimeException;
import org.kuali.rice.kim.bo.entity.KimEntityAddress;
import org.kuali.rice.kim.bo.entity.KimEntityEmail;
import org.kuali.rice.kim.bo.entity.KimEntityPhone;
import org.kuali.rice.kim.bo.entity.impl.KimEntityAffiliationImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityEmploymentInformationImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityEntityTypeImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityExternalIdentifierImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityNameImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityPrivacyPreferencesImpl;
import org.kuali.rice.kim.bo.entity.impl.KimPrincipalImpl;
import org.kuali.rice.kns.service.BusinessObjectService;
import org.kuali.rice.kns.service.KNSServiceLocator;
import org.kuali.rice.kns.util.ObjectUtils;

public class KimImplToInfoConverter {

    private BusinessObjectService businessObjectService;
    /**
     * Tax id returned when the entity has external identifiers but none of type TAX has set the
     * result first.
     */
    private static final String DEFAULT_EXTERNAL_ID = "000000000";
    /**
     * Constructs the KimData object from KIM
     * 
     * @param emplId
     * @return KimData
     */
    public KimData constructKimData(String emplId, Boolean isReconstructionCall) {
        HashMap<String, String> criteriaForKimEntity = new HashMap<String, String>();
        // The emplId argument is used as the KIM entity id, the key the lookup matches on.
        criteriaForKimEntity.put("entityId", emplId);
        KimEntityImpl kimEntityImpl = (KimEntityImpl) getBusinessObjectService().findByPrimaryKey(KimEntityImpl.class, criteriaForKimEntity);
        return getKimDataFromKimEntity(isReconstructionCall, kimEntityImpl);
    }

    /**
     * isReconstructionCall is unboxed, so it must not be null. When it is true, an inactive entity
     * and its principals are set active on the loaded objects before the checks run. A null or
     * still-inactive entity throws, and so does an entity with no principals. Otherwise the
     * KimData is built from the first active principal and returned at once. Null is returned only
     * when principals exist but none is active, which cannot happen when the flag is true, because
     * the first principal is then activated and used.
     */
    public KimData getKimDataFromKimEntity(Boolean isReconstructionCall, KimEntityImpl kimEntityImpl) {
        KimData kimData;
        if (isReconstructionCall && kimEntityImpl != null && !kimEntityImpl.isActive())
            kimEntityImpl.setActive(true);
        if (kimEntityImpl != null && kimEntityImpl.isActive()) {
            List<KimPrincipalImpl> kimPrincipalImpls = kimEntityImpl.getPrincipals();
            if (!kimPrincipalImpls.isEmpty()) {
                for (KimPrincipalImpl kimPrincipalImpl : kimPrincipalImpls) {
                    if (isReconstructionCall && !kimPrincipalImpl.isActive())
                        kimPrincipalImpl.setActive(true);
                    if (kimPrincipalImpl.isActive()) {
                        kimData = new KimData();
                        kimData.setEmplId(kimEntityImpl.getEntityId());
                        // The netId comes from the chosen principal, so an entity with several
                        // principals reports only the first active one.
                        kimData.setNetId(kimPrincipalImpl.getPrincipalName());
                        kimData.setNames(kimNamesImplToIUInfo(kimEntityImpl.getNames()));
                        List<KimEntityEntityTypeImpl> kimEntityTypes = kimEntityImpl.getEntityTypes();
                        // Each active entity type replaces the email, address and phone lists
                        // rather than adding to them. Example: with two active types, only the
                        // second type's entries remain. With no active type, the empty lists from
                        // the KimData constructor stay in place.
                        for (KimEntityEntityTypeImpl kimEntityEntityTypeImpl : kimEntityTypes) {
                            if (kimEntityEntityTypeImpl.isActive()) {
                                kimData.setEmailAddresses(kimEmailAddressesImplToInfo(kimEntityEntityTypeImpl.getEmailAddresses()));
                                kimData.setAddresses(kimAddressesImplToInfo(kimEntityEntityTypeImpl.getAddresses()));
                                kimData.setPhoneNumbers(kimPhoneNumbersImplToInfo(kimEntityEntityTypeImpl.getPhoneNumbers()));
                            }
                        }
                        // Affiliations are built from the entity's own affiliation list plus one
                        // employment query per active affiliation, keyed by the entity id.
                        kimData.setAffiliation(kimAffiliationsImplToInfo(kimEntityImpl.getEmploymentInformation(), kimEntityImpl.getAffiliations(), kimEntityImpl.getEntityId()));
                        kimData.setTaxId(kimTaxIdImpltoInfo(kimEntityImpl.getExternalIdentifiers()));
                        // A missing privacy-preferences record still yields a default-constructed
                        // preference object, never null.
                        kimData.setPrivacyPreference(kimEntityPrivacyPreferenceImplToInfo(kimEntityImpl.getPrivacyPreferences()));
                        return kimData;
                    }
                }
            } else {
                throw new WorkflowRuntimeException("No principals found for emplId:" + kimEntityImpl.getEntityId());
            }
        } else {
            throw new WorkflowRuntimeException("no records exists with the given emplId");
        }
        return null;
    }

    /**
     * Every external identifier is visited: a TAX entry yields its id, and any other type yields
     * DEFAULT_EXTERNAL_ID only while no TAX entry has set the result. An empty list gives null.
     * Example: a TAX entry followed by one other entry gives the TAX entry's id.
     */
    private String kimTaxIdImpltoInfo(List<KimEntityExternalIdentifierImpl> externalIdentifiers) {
        String result = null;
        // Holds the last non-null TAX id seen, so a TAX entry with a null id reuses an earlier TAX
        // entry's id, or null if there was none.
        String externalId = null;

        for (KimEntityExternalIdentifierImpl kimEntityExternalIdentifierImpl : externalIdentifiers) {
            // A null type code on any entry would throw here.
            if (kimEntityExternalIdentifierImpl.getExternalIdentifierTypeCode().equals("TAX")) {
                if(kimEntityExternalIdentifierImpl.getExternalId()!=null) {
                    externalId = kimEntityExternalIdentifierImpl.getExternalId();
                }
                result = externalId;
            }
            else if (result == null) {
                // Set only while result is null, so a later TAX entry still overrides it. Example:
                // a non-TAX entry and then TAX "x" gives "x", while a TAX entry with a null id
                // followed by a non-TAX entry gives DEFAULT_EXTERNAL_ID.
                result = DEFAULT_EXTERNAL_ID;
            }
        }
        return result;
    }

    private IUEntityPrivacyPreferencesInfo kimEntityPrivacyPreferenceImplToInfo(KimEntityPrivacyPreferencesImpl privacyPreferences) {
        IUEntityPrivacyPreferencesInfo iuEntityPrivacyPreferencesInfo = new IUEntityPrivacyPreferencesInfo();
        // When ObjectUtils.isNull judges the record absent, the new object is returned with its
        // default flags.
        if (ObjectUtils.isNull(privacyPreferences)) {
            return iuEntityPrivacyPreferencesInfo;
        }
        iuEntityPrivacyPreferencesInfo.setSuppressAddress(privacyPreferences.isSuppressAddress());
        iuEntityPrivacyPreferencesInfo.setSuppressEmail(privacyPreferences.isSuppressEmail());
        iuEntityPrivacyPreferencesInfo.setSuppressName(privacyPreferences.isSuppressName());
        iuEntityPrivacyPreferencesInfo.setSuppressPersonal(privacyPreferences.isSuppressPersonal());
        iuEntityPrivacyPreferencesInfo.setSuppressPhone(privacyPreferences.isSuppressPhone());
        return iuEntityPrivacyPreferencesInfo;
    }

    /**
     * Copies only active employment records, in input order, into new info objects; an empty list
     * gives an empty result. Not called inside this class; getIUEntityEmploymentInformationInfo
     * repeats the same field mapping.
     */
    public List<IUEntityEmploymentInformationInfo> kimEmploymentInformationImplToInfo(List<KimEntityEmploymentInformationImpl> employmentInformation, KimEntityImpl kimEntityImpl) {
        List<IUEntityEmploymentInformationInfo> iuEntityEmploymentInformationInfos = new ArrayList<IUEntityEmploymentInformationInfo>();
        for (KimEntityEmploymentInformationImpl kimEntityEmploymentInformationImpl : employmentInformation) {
            if (kimEntityEmploymentInformationImpl.isActive()) {
                IUEntityEmploymentInformationInfo iuEntityEmploymentInformationInfo = new IUEntityEmploymentInformationInfo();
                // The salary is turned into a double, so a record with a null base salary amount
                // throws a NullPointerException.
                iuEntityEmploymentInformationInfo.setBaseSalaryAmount(kimEntityEmploymentInformationImpl.getBaseSalaryAmount().doubleValue());
                iuEntityEmploymentInformationInfo.setEmployeeStatusCode(kimEntityEmploymentInformationImpl.getEmployeeStatusCode());
                iuEntityEmploymentInformationInfo.setEmployeeTypeCode(kimEntityEmploymentInformationImpl.getEmployeeTypeCode());
                iuEntityEmploymentInformationInfo.setEmploymentRecordId(kimEntityEmploymentInformationImpl.getEmploymentRecordId());
                iuEntityEmploymentInformationInfo.setPrimary(kimEntityEmploymentInformationImpl.isPrimary());
                iuEntityEmploymentInformationInfo.setPrimaryDepartmentCode(kimEntityEmploymentInformationImpl.getPrimaryDepartmentCode());
                iuEntityEmploymentInformationInfos.add(iuEntityEmploymentInformationInfo);
            }
        }
        return iuEntityEmploymentInformationInfos;
    }

    /**
     * Inactive affiliations are skipped. Each active one copies its type and campus codes and gets
     * its employment records from a separate service query keyed by its affiliation id and the
     * entity id.
     */
    private List<IUEntityAffiliationInfo> kimAffiliationsImplToInfo(List<KimEntityEmploymentInformationImpl> employmentInformation, List<KimEntityAffiliationImpl> affiliations, String kimEntityId) {
        List<IUEntityAffiliationInfo> iuEntityAffiliationsInfo = new ArrayList<IUEntityAffiliationInfo>();
        for (KimEntityAffiliationImpl kimEntityAffiliationImpl : affiliations) {
            if (kimEntityAffiliationImpl.isActive()) {
                IUEntityAffiliationInfo iuEntityAffiliationInfo = new IUEntityAffiliationInfo();
                iuEntityAffiliationInfo.setAffiliationTypeCode(kimEntityAffiliationImpl.getAffiliationTypeCode());
                iuEntityAffiliationInfo.setCampusCode(kimEntityAffiliationImpl.getCampusCode());
                iuEntityAffiliationInfo.setIuEntityEmploymentInformationInfo(getIUEntityEmploymentInformationInfo(kimEntityAffiliationImpl.getEntityAffiliationId(), kimEntityId));
                iuEntityAffiliationsInfo.add(iuEntityAffiliationInfo);
            }
        }
        return iuEntityAffiliationsInfo;
    }

    /**
     * The entity id is matched against the entityId property; only active matches are copied,
     * with the same field mapping as kimEmploymentInformationImplToInfo.
     */
    private List<IUEntityEmploymentInformationInfo> getIUEntityEmploymentInformationInfo(String entityAffiliationId, String entityId) {
        HashMap<String, String> criteria = new HashMap<String, String>();
        criteria.put("entityId", entityId);
        // Both criteria must match, so employment records of the same entity under other
        // affiliations are left out.
        criteria.put("entityAffiliationId", entityAffiliationId);
        // The result of findMatching is cast to a List, so the service must return a List here.
        List<KimEntityEmploymentInformationImpl> kimEntityEmploymentInformationImpls = (List<KimEntityEmploymentInformationImpl>) getBusinessObjectService().findMatching(KimEntityEmploymentInformationImpl.class, criteria);
        List<IUEntityEmploymentInformationInfo> iuEntityEmploymentInformationInfos = new ArrayList<IUEntityEmploymentInformationInfo>();
        for (KimEntityEmploymentInformationImpl kimEntityEmploymentInformationImpl : kimEntityEmploymentInformationImpls) {
            if (kimEntityEmploymentInformationImpl.isActive()) {
                IUEntityEmploymentInformationInfo iuEntityEmploymentInformationInfo = new IUEntityEmploymentInformationInfo();
                // As in kimEmploymentInformationImplToInfo, a null base salary amount throws when
                // converted.
                iuEntityEmploymentInformationInfo.setBaseSalaryAmount(kimEntityEmploymentInformationImpl.getBaseSalaryAmount().doubleValue());
                iuEntityEmploymentInformationInfo.setEmployeeStatusCode(kimEntityEmploymentInformationImpl.getEmployeeStatusCode());
                iuEntityEmploymentInformationInfo.setEmployeeTypeCode(kimEntityEmploymentInformationImpl.getEmployeeTypeCode());
                iuEntityEmploymentInformationInfo.setEmploymentRecordId(kimEntityEmploymentInformationImpl.getEmploymentRecordId());
                iuEntityEmploymentInformationInfo.setPrimary(kimEntityEmploymentInformationImpl.isPrimary());
                iuEntityEmploymentInformationInfo.setPrimaryDepartmentCode(kimEntityEmploymentInformationImpl.getPrimaryDepartmentCode());
                iuEntityEmploymentInformationInfos.add(iuEntityEmploymentInformationInfo);
            }
        }
        return iuEntityEmploymentInformationInfos;
    }

    /**
     * Keeps active phones only, in input order, and takes the unmasked number; a null list throws
     * when iterated.
     */
    private List<IUEntityPhoneInfo> kimPhoneNumbersImplToInfo(List<KimEntityPhone> phoneNumbers) {
        List<IUEntityPhoneInfo> iuEntityPhoneInfos = new ArrayList<IUEntityPhoneInfo>();
        for (KimEntityPhone kimEntityPhone : phoneNumbers) {
            if (kimEntityPhone.isActive()) {
                IUEntityPhoneInfo iuEntityPhoneInfo = new IUEntityPhoneInfo();
                iuEntityPhoneInfo.setPhoneNumber(kimEntityPhone.getPhoneNumberUnmasked());
                iuEntityPhoneInfo.setPhoneTypeCode(kimEntityPhone.getPhoneTypeCode());
                iuEntityPhoneInfos.add(iuEntityPhoneInfo);
            }
        }
        return iuEntityPhoneInfos;
    }

    private List<IUEntityAddressInfo> kimAddressesImplToInfo(List<KimEntityAddress> addresses) {
        List<IUEntityAddressInfo> iuEntityAddressInfos = new ArrayList<IUEntityAddressInfo>();
        for (KimEntityAddress kimEntityAddress : addresses) {
            if(kimEntityAddress.isActive()){
                IUEntityAddressInfo iuEntityAddressInfo = new IUEntityAddressInfo();
                iuEntityAddressInfo.setAddressTypeCode(kimEntityAddress.getAddressTypeCode());
                iuEntityAddressInfo.setCityName(kimEntityAddress.getCityNameUnmasked());
                iuEntityAddressInfo.setLine1(kimEntityAddress.getLine1Unmasked());
                iuEntityAddressInfo.setLine2(kimEntityAddress.getLine2Unmasked());
                iuEntityAddressInfo.setLine3(kimEntityAddress.getLine3Unmasked());
                iuEntityAddressInfo.setPostalCode(kimEntityAddress.getPostalCodeUnmasked());
                iuEntityAddressInfo.setStateCode(kimEntityAddress.getStateCodeUnmasked());
                iuEntityAddressInfos.add(iuEntityAddressInfo);
            }
        }
        return iuEntityAddressInfos;
    }

    /**
     * Keeps active emails only, in input order, with the unmasked address and the type code.
     */
    private List<IUEntityEmailInfo> kimEmailAddressesImplToInfo(List<KimEntityEmail> emailAddresses) {
        List<IUEntityEmailInfo> iuEntityEmailInfos = new ArrayList<IUEntityEmailInfo>();
        for (KimEntityEmail kimEntityEmailImpl : emailAddresses) {
            if (kimEntityEmailImpl.isActive()) {
                IUEntityEmailInfo iuEntityEmailInfo = new IUEntityEmailInfo();
                iuEntityEmailInfo.setEmailAddress(kimEntityEmailImpl.getEmailAddressUnmasked());
                iuEntityEmailInfo.setEmailTypeCode(kimEntityEmailImpl.getEmailTypeCode());
                iuEntityEmailInfos.add(iuEntityEmailInfo);
            }
        }
        return iuEntityEmailInfos;

    }

    /**
     * Keeps active names only, in input order, copying the unmasked first, middle and last names
     * and suffix along with the name type code.
     */
    private List<IUEntityNameInfo> kimNamesImplToIUInfo(List<KimEntityNameImpl> names) {
        List<IUEntityNameInfo> iuEntityNameInfos = new ArrayList<IUEntityNameInfo>();
        for (KimEntityNameImpl kimEntityNameImpl : names) {
            if (kimEntityNameImpl.isActive()) {
                IUEntityNameInfo iuEntityNameInfo = new IUEntityNameInfo();
                iuEntityNameInfo.setFirstName(kimEntityNameImpl.getFirstNameUnmasked());
                iuEntityNameInfo.setLastName(kimEntityNameImpl.getLastNameUnmasked());
                iuEntityNameInfo.setMiddleName(kimEntityNameImpl.getMiddleNameUnmasked());
                iuEntityNameInfo.setNameTypeCode(kimEntityNameImpl.getNameTypeCode());
                iuEntityNameInfo.setSuffix(kimEntityNameImpl.getSuffixUnmasked());
                iuEntityNameInfos.add(iuEntityNameInfo);
            }
        }
        return iuEntityNameInfos;
    }

    /**
     * Looked up through KNSServiceLocator on the first call and cached in the field afterwards.
     * Every query in this class goes through this method, so a subclass can override it to supply
     * another service.
     */
    protected BusinessObjectService getBusinessObjectService() {
        if (businessObjectService == null) {
            businessObjectService = KNSServiceLocator.getBusinessObjectService();
        }
        return businessObjectService;
    }
}
