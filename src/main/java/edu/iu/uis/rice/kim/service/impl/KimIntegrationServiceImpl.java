/*
 * Exposes a SOAP web service that creates, reads, updates and deactivates KIM identity entities,
 * using the employee ID as the entity's primary key. Create looks up the stored entity. If there
 * is none, it builds one from the DTO through an adaptor and saves it with its privacy
 * preferences. If it is active, create refuses. If it is inactive, create reconstructs it through
 * the update path. Update maps the incoming DTO to KIM type codes, rebuilds a DTO from the stored
 * entity, diffs the two and applies each changed section to the entity before one save and an
 * asynchronous notification. Create and update both end with a fresh read, which maps stored codes
 * back to IU codes.
 */
package edu.iu.uis.rice.kim.service.impl;

import edu.iu.uis.rice.kim.kimdata.IUEntityExternalIdentifierInfo;
import edu.iu.uis.rice.kim.kimdata.IUEntityPrivacyPreferencesInfo;
import edu.iu.uis.rice.kim.kimdata.IUToKIMTypeCodeMapping;
import edu.iu.uis.rice.kim.kimdata.KIMToIUTypeCodeMapping;
import edu.iu.uis.rice.kim.kimdata.KimData;
import edu.iu.uis.rice.kim.kimdata.KimDataConstants;
import edu.iu.uis.rice.kim.kimdata.KimDataToAdaptorConnector;
import edu.iu.uis.rice.kim.kimdata.KimImplToInfoConverter;
import edu.iu.uis.rice.kim.kimdata.update.Address;
import edu.iu.uis.rice.kim.kimdata.update.Affiliation;
import edu.iu.uis.rice.kim.kimdata.update.Email;
import edu.iu.uis.rice.kim.kimdata.update.EmploymentInformation;
import edu.iu.uis.rice.kim.kimdata.update.ExternalIdentifier;
import edu.iu.uis.rice.kim.kimdata.update.Name;
import edu.iu.uis.rice.kim.kimdata.update.Phone;
import edu.iu.uis.rice.kim.kimdata.update.Principal;
import edu.iu.uis.rice.kim.kimdata.update.PrivacyPreferences;
import edu.iu.uis.rice.kim.kimdatadiff.AddressDiff;
import edu.iu.uis.rice.kim.kimdatadiff.AffiliationDiff;
import edu.iu.uis.rice.kim.kimdatadiff.EmailDiff;
import edu.iu.uis.rice.kim.kimdatadiff.EmploymentInformationDiff;
import edu.iu.uis.rice.kim.kimdatadiff.KimDataDiff;
import edu.iu.uis.rice.kim.kimdatadiff.NameDiff;
import edu.iu.uis.rice.kim.kimdatadiff.PhoneDiff;
import edu.iu.uis.rice.kim.service.KimIntegrationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.jws.WebService;
import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.kuali.rice.kew.exception.WorkflowRuntimeException;
import org.kuali.rice.kim.bo.entity.impl.KimEntityEmploymentInformationImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityEntityTypeImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityPrivacyPreferencesImpl;
import org.kuali.rice.kim.bo.entity.impl.KimPrincipalImpl;
import org.kuali.rice.kim.service.IdentityManagementNotificationService;
import org.kuali.rice.kim.service.KIMServiceLocator;
import org.kuali.rice.kns.service.BusinessObjectService;
import org.kuali.rice.kns.service.KNSServiceLocator;
import org.kuali.rice.kns.util.ObjectUtils;
import org.kuali.rice.ksb.service.KSBServiceLocator;
import org.springframework.transaction.annotation.Transactional;

/**
 * Published as a JAX-WS endpoint whose contract comes from the KimIntegrationService interface
 * named here, so public method signatures must stay in step with it.
 */
@WebService(endpointInterface = "edu.iu.uis.rice.kim.service.KimIntegrationService", serviceName = "KimIntegrationService", portName = "KimIntegrationService", targetNamespace = "http://rice.kuali.org/wsdl/kim")
public class KimIntegrationServiceImpl implements KimIntegrationService {

	private List<KimEntityEmploymentInformationImpl> employmentInformationImpl = new ArrayList<KimEntityEmploymentInformationImpl>();
	/**
	 * Filled lazily by getBusinessObjectService and used for lookups, while saves in this class
	 * call KNSServiceLocator directly.
	 */
	private BusinessObjectService businessObjectService;

	public List<KimEntityEmploymentInformationImpl> getEmploymentInformationImpl() {
		return employmentInformationImpl;
	}

	public void setEmploymentInformationImpl(
			List<KimEntityEmploymentInformationImpl> employmentInformationImpl) {
		this.employmentInformationImpl = employmentInformationImpl;
	}

	/**
	 * Instance logger used for request tracing and for elapsed times in milliseconds of each
	 * stage.
	 */
	Logger LOG = Logger.getLogger(KimIntegrationServiceImpl.class);

	/**
	 * Persists the Kim adaptor data to the Entity
	 * 
	 * @param kimData
	 *            DTO containing all the required entity and principal
	 *            information
	 * @return Kim DTO with the newly updated records(all the records both new
	 *         and old)
	 */

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * edu.iu.uis.rice.kim.service.KimIntegrationService#createEntity(edu.iu
	 * .uis.rice.kim.kimdata.KimData)
	 */
	@Override
	public KimData createEntity(KimData kimData) {
		// Returns the result of readEntity rather than the input DTO, so the reply reflects what
		// was stored, mapped back to IU type codes.
		LOG.info("invoking createEntity for entity ID:" + kimData.getEmplId()
				+ " " + "principal name:" + kimData.getNetId());
		long createEntityTime = System.currentTimeMillis();
		// Runs before any read, so if it throws, for example for an already active entity, nothing
		// is read or returned.
		createTransaction(kimData);
		LOG.info("execution time for creating an entity:"
				+ (System.currentTimeMillis() - createEntityTime));
		return readEntity(kimData.getEmplId());
	}

	/**
	 * Picks one of three cases from the stored entity for the employee ID. With no stored entity,
	 * it inserts a new one. With an active entity, it refuses. With an inactive entity, it
	 * reactivates it and overwrites it from the DTO through the update path.
	 */
	@Transactional
	public void createTransaction(KimData kimData) {
		KimEntityImpl kimEntityImpl = getKimEntityImplFromDB(kimData
				.getEmplId());
		if (null == kimEntityImpl) {
			// The adaptor builds the whole entity graph from the DTO, and the entity is marked
			// active before its first save.
			KimEntityImpl kimEntity = translateToKimEntity(kimData);
			kimEntity.setActive(true);
			KNSServiceLocator.getBusinessObjectService().save(kimEntity);
			// Runs after the entity save, using the preferences object the adaptor attached to the
			// new entity.
			insertPrivacyPreferences(kimEntity.getPrivacyPreferences(), kimData);
		} else if (kimEntityImpl.isActive()) {
			// An active entity can only be changed through updateEntity; create never overwrites
			// it.
			throw new WorkflowRuntimeException(
					"trying to create an already existing entity");
		} else {
			// Reconstruction path: updateTransaction runs with isReconstructionCall true and
			// reactivates the entity. The DTO read back is discarded here because createEntity
			// reads again.
			updateInactivatedEntity(kimData);
		}
	}

	/**
	 * Transforms KIM DTO data to Kuali Rice object implementation classes
	 *
	 * @param kimData
	 *            DTO containing all the required entity and principal
	 *            information
	 * @return A KimEntity object to be stored in the database
	 */
	public KimEntityImpl translateToKimEntity(KimData kimData) {
		// Builds the entity through the adaptor that the connector wraps around the DTO; nothing
		// is saved here.
		KimDataToAdaptorConnector connector = new KimDataToAdaptorConnector(
				kimData);
		return connector.getAdaptor().getEntityImpl();
	}

	/**
	 * Primary-key lookup with the employee ID as entityId; callers treat a null result as no
	 * stored entity.
	 */
	private KimEntityImpl getKimEntityImplFromDB(String emplId) {
		HashMap<String, String> criteria = new HashMap<String, String>();
		criteria.put("entityId", emplId);
		return (KimEntityImpl) getBusinessObjectService()
				.findByPrimaryKey(KimEntityImpl.class, criteria);
	}

	/**
	 * Saves the privacy preferences of the entity, updating the stored ones
	 * from the Kim DTO if they already exist
	 *
	 * @param privacyPreferences
	 *            the parameter to store the privacy preferences information in
	 *            the KIM tables
	 * @param kimData
	 *            DTO whose privacy preferences update the stored ones
	 */
	@Transactional
	public void insertPrivacyPreferences(
			KimEntityPrivacyPreferencesImpl privacyPreferences, KimData kimData) {
		// Preferences are also keyed by entity ID. If none are stored, the object passed in is
		// saved as is; otherwise the stored record is updated from the DTO's preferences and
		// saved.
		HashMap<String, String> criteria = new HashMap<String, String>();
		criteria.put("entityId", privacyPreferences.getEntityId());
		KimEntityPrivacyPreferencesImpl currentPrivacyPreferences = (KimEntityPrivacyPreferencesImpl) getBusinessObjectService()
				.findByPrimaryKey(KimEntityPrivacyPreferencesImpl.class,
						criteria);
		if (ObjectUtils.isNull(currentPrivacyPreferences)) {
			KNSServiceLocator.getBusinessObjectService().save(
					privacyPreferences);
		} else {
			// In this branch the privacyPreferences argument supplies only the entity ID. What
			// gets saved is the result of updatePrivacyPreferences, built from the DTO's
			// preferences and the stored record.
			currentPrivacyPreferences = new PrivacyPreferences()
					.updatePrivacyPreferences(
							kimData.getPrivacyPreference(),
							currentPrivacyPreferences);
			KNSServiceLocator.getBusinessObjectService().save(
					currentPrivacyPreferences);
		}
	}

	/**
	 * Sets the isActive flag of the Entity with the given EmplId and of its
	 * principals to false
	 * 
	 * @param emplId
	 *            which is stored in the database
	 * @return Boolean true if its deleted else it throws an exception
	 */

	/*
	 * (non-Javadoc)
	 *
	 * @see edu.iu.uis.rice.kim.service.KimIntegrationService#deleteEntity(
	 * java.lang.String)
	 */
	@Override
	@Transactional
	public Boolean deleteEntity(String emplId) {

		// Soft delete: nothing is removed. The entity and each of its principals are marked
		// inactive and saved, then the role service is told. True is returned only on that path,
		// and every other case throws.
		LOG.info("invoking deleteEntity for entity ID:" + emplId);

		long deleteEntityTime = System.currentTimeMillis();

		HashMap<String, String> criteria = new HashMap<String, String>();
		criteria.put("entityId", emplId);
		KimEntityImpl kimEntity = (KimEntityImpl) getBusinessObjectService()
				.findByPrimaryKey(KimEntityImpl.class, criteria);

		// A missing entity and an already inactive entity both throw the same error, so a repeated
		// delete fails rather than returning true again.
		if (kimEntity != null) {
			if (kimEntity.isActive()) {
				kimEntity.setActive(false);
				// A null principal list throws before any save, so the inactive flag set just
				// above is not persisted in that case.
				if (kimEntity.getPrincipals() != null) {
					List<KimPrincipalImpl> kimPrincipalImpls = kimEntity
							.getPrincipals();
					for (KimPrincipalImpl kimPrincipalImpl : kimPrincipalImpls) {
						kimPrincipalImpl.setActive(false);
					}
					// Principals are not saved one by one; their flags are changed on the entity's
					// own list, and only this entity save follows.
					KNSServiceLocator.getBusinessObjectService().save(kimEntity);
					// Role management is notified only after the save, with the employee ID as the
					// argument.
					KIMServiceLocator.getRoleManagementService()
							.principalInactivated(emplId);
					LOG.info("execution time for deleting an entity:"
							+ (System.currentTimeMillis() - deleteEntityTime));
					return true;
				} else {
					throw new WorkflowRuntimeException(
							"No principle for this entity");
				}
			} else {
				throw new WorkflowRuntimeException("no records exists with EmplId:" +emplId);
			}
		} else {
			throw new WorkflowRuntimeException(
					"no records exists with EmplId:" +emplId);
		}
	}

	/**
	 * Reads the entity with the given EmplId from the database into a Kim DTO
	 * 
	 * @param emplId
	 *            which is stored in the database
	 * @return Kim DTO with the entity's information mapped to IU type codes
	 */

	/*
	 * (non-Javadoc)
	 *
	 * @see edu.iu.uis.rice.kim.service.KimIntegrationService#readEntity(java
	 * .lang.String)
	 */
	@Override
	@Transactional
	public KimData readEntity(String emplId) {
		// Builds a DTO from the stored entity with the reconstruction flag false, then maps its
		// KIM type codes to IU codes; updates map the other way with IUToKIMTypeCodeMapping.
		long readEntityTime = System.currentTimeMillis();
		KimImplToInfoConverter kimImplToInfoConverter = new KimImplToInfoConverter();
		KimData kimData = kimImplToInfoConverter.constructKimData(emplId,
				false);
		// Logged after construction because the net ID comes from the stored data, not from the
		// caller.
		LOG.info("invoking readEntity for entity ID:" + kimData.getEmplId()
				+ " " + "principal name:" + kimData.getNetId());
		LOG.info("execution time for reading an entity:"
				+ (System.currentTimeMillis() - readEntityTime));
		return KIMToIUTypeCodeMapping.mapKimData(kimData);
	}

	/**
	 * @return the businessObjectService
	 */
	protected BusinessObjectService getBusinessObjectService() {
		// Looked up on first use and kept in the field for later calls.
		if (businessObjectService == null) {
			businessObjectService = KNSServiceLocator
					.getBusinessObjectService();
		}
		return businessObjectService;
	}

	/**
	 * Retrieves the kim data which is used to update the entity in the database
	 * 
	 * @param kimData
	 *            DTO containing all the required entity and principal
	 *            information
	 * @return kim DTO with the upadted information
	 */

	/*
	 * (non-Javadoc)
	 *
	 * @see edu.iu.uis.rice.kim.service.KimIntegrationService#updateEntity(edu
	 * .iu.uis.rice.kim.kimdata.KimData)
	 */
	@Override
	public KimData updateEntity(KimData kimData) {
		// Runs the diff-based update without reactivation, so an inactive entity stays inactive
		// here, then returns a fresh read.
		Long executionTime = System.currentTimeMillis();
		updateTransaction(kimData, false);
		LOG.info("invoking updateEntity for entity ID:" + kimData.getEmplId()
				+ " " + "principal name:" + kimData.getNetId());
		// The timing covers only the update, since these log lines run before readEntity.
		LOG.info("execution time taken to execute the update method is:"
				+ (System.currentTimeMillis() - executionTime) + "ms");

		return readEntity(kimData.getEmplId());
	}

	/**
	 * Unlike readEntity, passes the reconstruction flag through and skips the mapping to IU type
	 * codes, so the result keeps KIM codes.
	 */
	private KimData readAfterUpdatingInactivatedEntity(String emplId,
			Boolean isReconstructionCall) {
		KimImplToInfoConverter kimImplToInfoConverter = new KimImplToInfoConverter();
		return kimImplToInfoConverter.constructKimData(emplId,
				isReconstructionCall);
	}

	/**
	 * Called only from createTransaction for an inactive entity; the update runs with reactivation
	 * on before the entity is read back.
	 */
	private KimData updateInactivatedEntity(KimData kimData) {
		updateTransaction(kimData, true);
		return readAfterUpdatingInactivatedEntity(kimData.getEmplId(), true);
	}

	/**
	 * Updates the entity in the database with the differences from the Kim
	 * DTO, reactivating it on a reconstruction call if it has been marked as
	 * inactive
	 *
	 * @param kimData
	 *            DTO containing all the required entity and principal
	 *            information
	 * @param isReconstructionCall
	 *            to specify if the entity has to be updated which has been
	 *            marked inactive is in the database
	 * 
	 */
	@Transactional
	public void updateTransaction(KimData kimData, Boolean isReconstructionCall) {
		// Core update. generateDiff returns a map from section constants to that section's diff.
		// Each changed section is applied to the in-memory entity, and entityUpdated records
		// whether anything changed, so the save and the notification happen once after the loop,
		// or not at all when nothing differs.
		Boolean entityUpdated = false;
		Boolean isPrivacyPreferencesUpdated = false;
		KimDataDiff kimDataDiff = KimDataDiff.getInstance();
		KimEntityImpl kimEntity = getKimEntityImplFromDB(kimData.getEmplId());
		// Reactivation alone counts as a change, so a reconstructed entity is saved even when
		// every section matches.
		if (isReconstructionCall && !kimEntity.isActive()) {
			entityUpdated = true;
			kimEntity.setActive(true);
		}
		KimImplToInfoConverter kimImplToInfoConverter = new KimImplToInfoConverter();
		IUToKIMTypeCodeMapping iuToKimTypeCodeMapping = new IUToKIMTypeCodeMapping();
		// Both sides of the diff must carry KIM type codes, otherwise records that only differ in
		// code form would compare unequal.
		KimData newKimData = iuToKimTypeCodeMapping.mapKimData(kimData);
		// The reconstruction flag is passed to the converter, which builds the stored side of the
		// comparison from the entity.
		KimData oldKimData = kimImplToInfoConverter.getKimDataFromKimEntity(
				isReconstructionCall, kimEntity);
		@SuppressWarnings("unchecked")
		HashMap<String, Object> diffs = kimDataDiff.generateDiff(oldKimData,
				newKimData);
		Set<String> keys = diffs.keySet();
		for (String key : keys) {
			// Keys are the KimDataConstants that generateDiff puts in the map.
			if (key.equals(KimDataConstants.EMAIL_INFO)) {
				// A section whose diff has nothing added and nothing removed is skipped, so its
				// stored records are left untouched.
				EmailDiff emailDiff = (EmailDiff) diffs.get(key);
				if (!emailDiff.getAdded().isEmpty()
						|| !emailDiff.getRemoved().isEmpty()) {
					long updateEmailTime = System.currentTimeMillis();
					Email emailBeingUpdated = new Email();
					KimEntityEntityTypeImpl entityType = emailBeingUpdated.update(emailDiff, newKimData,
							kimEntity);
					LOG.info("execution time for updating email address:"
							+ (System.currentTimeMillis() - updateEmailTime));
					// The entity type returned by update becomes the entity's only type, in a new
					// list; the address and phone branches below do the same with the type they
					// get back.
					List<KimEntityEntityTypeImpl> entityTypes = new ArrayList<KimEntityEntityTypeImpl>();
					entityTypes.add(entityType);
					kimEntity.setEntityTypes(entityTypes);
					entityUpdated = true;
				}
			}
			if (key.equals(KimDataConstants.ADDRESS_INFO)) {
				AddressDiff addressDiffs = (AddressDiff) diffs.get(key);
				if (!addressDiffs.getAdded().isEmpty()
						|| !addressDiffs.getRemoved().isEmpty()) {
					long updateEntityType = System.currentTimeMillis();
					Address addressBeingUpdated = new Address();
					KimEntityEntityTypeImpl entityType = addressBeingUpdated.update(addressDiffs,
							newKimData, kimEntity);
					LOG.info("execution time for updating entityType address:"
							+ (System.currentTimeMillis() - updateEntityType));
					List<KimEntityEntityTypeImpl> entityTypes = new ArrayList<KimEntityEntityTypeImpl>();
					entityTypes.add(entityType);
					kimEntity.setEntityTypes(entityTypes);
					entityUpdated = true;
				}
			}
			if (key.equals(KimDataConstants.NAME_INFO)) {
				NameDiff nameDiff = (NameDiff) diffs.get(key);
				if (!nameDiff.getAdded().isEmpty()
						|| !nameDiff.getRemoved().isEmpty()) {
					long updateNameTime = System.currentTimeMillis();
					Name namesBeingUpdated = new Name();
					// The value returned by update is set directly as the entity's names.
					kimEntity.setNames(namesBeingUpdated.update(nameDiff, newKimData, kimEntity));
					LOG.info("execution time for updating name information:"
							+ (System.currentTimeMillis() - updateNameTime));
					entityUpdated = true;
				}
			}
			if (key.equals(KimDataConstants.PHONE_INFO)) {
				PhoneDiff phoneDiff = (PhoneDiff) diffs.get(key);
				if (!phoneDiff.getAdded().isEmpty()
						|| !phoneDiff.getRemoved().isEmpty()) {
					List<KimEntityEntityTypeImpl> entityTypesForPhone = new ArrayList<KimEntityEntityTypeImpl>();
					long updatePhoneNumberTime = System.currentTimeMillis();
					Phone phonesBeingUpdated = new Phone();
					KimEntityEntityTypeImpl entityTypeForPhone = phonesBeingUpdated.update(phoneDiff,
							newKimData, kimEntity);
					LOG.info("execution time for updating phone information:"
							+ (System.currentTimeMillis() - updatePhoneNumberTime));
					entityTypesForPhone.add(entityTypeForPhone);
					kimEntity.setEntityTypes(entityTypesForPhone);
					entityUpdated = true;
				}
			}
			if (key.equals(KimDataConstants.AFFILIATION_INFO)) {
				AffiliationDiff affiliationDiff = (AffiliationDiff) diffs.get(key);
				if (!affiliationDiff.getAdded().isEmpty()
						|| !affiliationDiff.getRemoved().isEmpty()) {
					long updateAffiliationTime = System.currentTimeMillis();
					Affiliation affiliation = new Affiliation();
					// The value returned by update replaces the entity's affiliations.
					kimEntity.setAffiliations(affiliation.update(affiliationDiff,
							newKimData, kimEntity));
					LOG.info("execution time for updating affiliation :"
							+ (System.currentTimeMillis() - updateAffiliationTime));
					entityUpdated = true;
				}
			}
			if (key.equals(KimDataConstants.EMPLOYMENT_INFORMATION_INFO)) {
				long updateEmploymentInformationTime = System
						.currentTimeMillis();
				// Starts from the stored list, so when no record changed the same list is set
				// back.
				List<KimEntityEmploymentInformationImpl> kimEntityEmploymentInformations = kimEntity.getEmploymentInformation();
				@SuppressWarnings("unchecked")
				List<EmploymentInformationDiff> employmentInfoDiffs = (List<EmploymentInformationDiff>) diffs
						.get(key);
				// This section's diff is a list of diffs, and each one is checked and applied on
				// its own.
				for (EmploymentInformationDiff employmentInfoDiff : employmentInfoDiffs) {
					if (employmentInfoDiff.getAdded().isEmpty()
							&& employmentInfoDiff.getRemoved().isEmpty()) {
						//do nothing
					}
					else {
						EmploymentInformation employmentInformation = new EmploymentInformation();
						// Each update changes the entity's list in place, so the list set below
						// keeps every record, changed or not.
						kimEntityEmploymentInformations = employmentInformation
								.update(employmentInfoDiff, newKimData,
										kimEntity);
						entityUpdated = true;
					}
				}
				// Runs whenever the key is present, even if no record changed; only a changed
				// record sets entityUpdated.
				kimEntity.setEmploymentInformation(kimEntityEmploymentInformations);
				LOG.info("execution time for updating employment information:"
						+ (System.currentTimeMillis() - updateEmploymentInformationTime));
			}
			if (key.equals(KimDataConstants.PRIVACY_PREFERENCES_INFO)) {
				@SuppressWarnings("unchecked")
				List<IUEntityPrivacyPreferencesInfo> privacyPreferenceDiff = (List<IUEntityPrivacyPreferencesInfo>) diffs
						.get(key);
				// An empty list means no preference changed.
				if (!privacyPreferenceDiff.isEmpty()) {
					long updatePrivacyPreferencesTime = System
							.currentTimeMillis();
					PrivacyPreferences privacyPreferences = new PrivacyPreferences();
					kimEntity
							.setPrivacyPreferences(privacyPreferences.update(
									privacyPreferenceDiff,
									kimEntity.getPrivacyPreferences()));
					LOG.info("execution time for updating privacy preferences information:"
							+ (System.currentTimeMillis() - updatePrivacyPreferencesTime));
					entityUpdated = true;
					// Requests a separate save of the preferences after the entity save, because
					// new preferences were set on the entity here.
					isPrivacyPreferencesUpdated = true;
				}
			}
			if (key.equals(KimDataConstants.TAX_ID)) {
				@SuppressWarnings("unchecked")
				List<IUEntityExternalIdentifierInfo> externalIdentifierDiff = 
					(List<IUEntityExternalIdentifierInfo>) diffs.get(key);
				if (!externalIdentifierDiff.isEmpty()) {
					long updateTaxId = System.currentTimeMillis();
					ExternalIdentifier externalIdentifier = new ExternalIdentifier();
					// The Tax ID is held among the external identifiers: the updater gets the
					// current identifiers, and its result replaces them.
					kimEntity.setExternalIdentifiers(externalIdentifier.update(externalIdentifierDiff, newKimData, kimEntity.getExternalIdentifiers()));
					LOG.info("execution time for updating the Tax ID:" + (System.currentTimeMillis() - updateTaxId));
					entityUpdated = true;
				}
			}
			if (key.equals(KimDataConstants.NET_ID)) {
				@SuppressWarnings("unchecked")
				List<String> netIdDiff = 
					(List<String>) diffs.get(key);
				if (!netIdDiff.isEmpty()) {
					long updateNetId = System.currentTimeMillis();
					Principal principal = new Principal();
					// The principal list is rebuilt from the net ID diff and the new DTO, and it
					// replaces the entity's principals.
					kimEntity.setPrincipals(principal.update(netIdDiff, newKimData));
					LOG.info("execution time for updating the Net ID:" + (System.currentTimeMillis() - updateNetId));
					entityUpdated = true;
				}
			}
		}
		if (entityUpdated) {
			entityUpdated = false;
			long timeToInsertEntity = System.currentTimeMillis();
			// One save of the entity persists every section change made in the loop.
			KNSServiceLocator.getBusinessObjectService().save(kimEntity);
			LOG.info("execution time to insert entity="
					+ (System.currentTimeMillis() - timeToInsertEntity));
			if (isPrivacyPreferencesUpdated) {
				isPrivacyPreferencesUpdated = false;
				long timeToInsertPrivacyPreferences = System
						.currentTimeMillis();
				// Uses the one-argument overload, which saves directly without the stored-record
				// lookup that the public two-argument version does.
				insertPrivacyPreferences(kimEntity.getPrivacyPreferences());
				LOG.info("execution time to insert privacy preferences="
						+ (System.currentTimeMillis() - timeToInsertPrivacyPreferences));
			}
			// The notification service is fetched from the service bus as an asynchronous proxy,
			// so principalUpdated does not wait for the notified side.
			IdentityManagementNotificationService identityManagementNotificationService = (IdentityManagementNotificationService) KSBServiceLocator
					.getMessageHelper().getServiceAsynchronously(
							new QName("KIM",
									"kimIdentityManagementNotificationService"));
			identityManagementNotificationService.principalUpdated();
		}
	}

	/**
	 * A plain save of the given preferences with no lookup; used only after updateTransaction has
	 * set new preferences on the entity.
	 */
	private void insertPrivacyPreferences(
			KimEntityPrivacyPreferencesImpl privacyPreferences) {
		KNSServiceLocator.getBusinessObjectService().save(privacyPreferences);
	}
}
