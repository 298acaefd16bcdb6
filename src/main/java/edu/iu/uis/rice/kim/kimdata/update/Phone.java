package edu.iu.uis.rice.kim.kimdata.update;

import edu.iu.uis.rice.kim.kimdata.IUEntityPhoneInfo;
import edu.iu.uis.rice.kim.kimdata.IUKimInfo;
import edu.iu.uis.rice.kim.kimdata.KimData;
import edu.iu.uis.rice.kim.kimdata.KimDataToImplAdaptor;
import edu.iu.uis.rice.kim.kimdatadiff.PhoneDiff;

import java.util.ArrayList;
import java.util.List;

import org.kuali.rice.kim.bo.entity.KimEntityPhone;
import org.kuali.rice.kim.bo.entity.impl.KimEntityEntityTypeImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityImpl;

/**
 * Applies a phone diff to the phone numbers of the entity's single entity type.
 */
public class Phone extends KimDataUpdateBase {

	public Phone() {
		super();
	}

	/**
	 * Update the phones based on diff object and new kim data old objects
	 * 
	 * We retrieve the only kim entity type, then get all it's associated phones
	 * add + remove the new phones if applicable
	 * 
	 * @param phoneDiff
	 * @param newKimData
	 * @param kimEntity
	 * @return kim entity entity type
	 */
	public KimEntityEntityTypeImpl update(PhoneDiff phoneDiff, KimData newKimData, KimEntityImpl kimEntity) {
		KimDataToImplAdaptor adaptor = getAdaptor(newKimData);
		// The entity type is always non-null here. When the entity has none, it is a new instance,
		// and the phones end up on that instance only.
		KimEntityEntityTypeImpl kimEntityEntityType = getKimEntityEntityTypeImpl(kimEntity);
		List<KimEntityPhone> oldKimEntityPhones = kimEntityEntityType.getPhoneNumbers();
		if(oldKimEntityPhones == null) {
			oldKimEntityPhones = new ArrayList<KimEntityPhone>();
		}

		if(kimEntityEntityType == null) {
			kimEntityEntityType = new KimEntityEntityTypeImpl();
			addNewPhone(phoneDiff, oldKimEntityPhones, adaptor, newKimData.getEmplId());
			kimEntityEntityType.setPhoneNumbers(oldKimEntityPhones);
		} else {
			addNewPhone(phoneDiff, oldKimEntityPhones, adaptor, newKimData.getEmplId());
			// The updated list is set back onto the entity type, which is returned for the caller
			// to store.
			kimEntityEntityType.setPhoneNumbers(oldKimEntityPhones);
		}

		return kimEntityEntityType;
	}

	private void addNewPhone(PhoneDiff phoneDiff, List<KimEntityPhone> oldKimEntityPhonees, KimDataToImplAdaptor adaptor, String emplId) {
		// Snapshot taken before additions. The reactivation indices point into this list.
		List<IUEntityPhoneInfo> oldAddresses = implToInfoTranslator.kimPhoneNumbersImplToInfo(oldKimEntityPhonees);
		List<Integer> addressesToBeReactivated = new ArrayList<Integer>();

		List<IUKimInfo> newAddresses = phoneDiff.getAdded();
		List<IUKimInfo> removedAddresses = phoneDiff.getRemoved();

		for (IUKimInfo iuKimInfo : newAddresses) {
			// A phone equal to an existing one is reactivated instead of appended again.
			if(oldAddresses.contains(iuKimInfo)) {
				addressesToBeReactivated.add(oldAddresses.indexOf(iuKimInfo));
				continue;
			}

			KimEntityPhone kimEntityPhone = adaptor.getPhoneNumber((IUEntityPhoneInfo)iuKimInfo, emplId);
			kimEntityPhone.setActive(true);
			oldKimEntityPhonees.add(kimEntityPhone);
		}

		// Deactivation runs after additions, so a phone added above can be deactivated in the same
		// call.
		for (IUKimInfo addressInfoToBeDeactivated : removedAddresses) {
			KimEntityPhone addressImplToBeDeactivated = getKimEntityPhoneImplFromInfo((IUEntityPhoneInfo)addressInfoToBeDeactivated, oldKimEntityPhonees);
			if(addressImplToBeDeactivated == null) {
				continue;
			}
			oldKimEntityPhonees.get(oldKimEntityPhonees.indexOf(addressImplToBeDeactivated)).setActive(false);
		}

		// Runs last, so reactivation wins over a deactivation of the same phone.
		for (Integer i : addressesToBeReactivated) {
			IUEntityPhoneInfo addressInfoToBeReactivated = oldAddresses.get(i);
			KimEntityPhone addressImplToBeReactivated = getKimEntityPhoneImplFromInfo(addressInfoToBeReactivated, oldKimEntityPhonees);
			if(addressImplToBeReactivated == null) {
				break;
			}
			oldKimEntityPhonees.get(oldKimEntityPhonees.indexOf(addressImplToBeReactivated)).setActive(true);
		}
	}

	/**
	 * Get the correct kim entity phone instance
	 * 
	 * @param addressInfo
	 * @param oldKimEntityAddresses
	 * @return the correct kim entity phone instance
	 */
	private KimEntityPhone getKimEntityPhoneImplFromInfo(IUEntityPhoneInfo addressInfo, List<KimEntityPhone> oldKimEntityAddresses) {
		// Matches on the translated info using equals. The first equal phone is returned.
		for (KimEntityPhone kimEntityPhone : oldKimEntityAddresses) {
			IUEntityPhoneInfo iuEntityAddressInfo = implToInfoTranslator.kimPhoneNumberImplToInfo(kimEntityPhone);
			if(iuEntityAddressInfo.equals(addressInfo)) {
				return kimEntityPhone;
			}
		}
		return null;
	}


}
