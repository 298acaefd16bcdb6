/*
 * Applies a phone diff to the phone numbers held on the entity's single entity-type record,
 * adding, deactivating and reactivating phones in place. update obtains that record through the
 * inherited helper, which throws when the entity has more than one type and yields a new empty
 * record when it has none. addNewPhone then runs three ordered passes (additions, deactivations,
 * reactivations), matching stored phones to diff entries by comparing translated info forms with
 * equals. The resulting list is set back on the entity-type record that is returned.
 */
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
		KimEntityEntityTypeImpl kimEntityEntityType = getKimEntityEntityTypeImpl(kimEntity);
		List<KimEntityPhone> oldKimEntityPhones = kimEntityEntityType.getPhoneNumbers();
		// A null phone list is replaced by a new one; setPhoneNumbers in either branch below
		// attaches whichever list was used, so the returned record carries the updated list.
		if(oldKimEntityPhones == null) {
			oldKimEntityPhones = new ArrayList<KimEntityPhone>();
		}

		// Both branches run the same update and attach the list; the first also substitutes a new
		// entity-type record before doing so.
		if(kimEntityEntityType == null) {
			kimEntityEntityType = new KimEntityEntityTypeImpl();
			addNewPhone(phoneDiff, oldKimEntityPhones, adaptor, newKimData.getEmplId());
			kimEntityEntityType.setPhoneNumbers(oldKimEntityPhones);
		} else {
			addNewPhone(phoneDiff, oldKimEntityPhones, adaptor, newKimData.getEmplId());
			kimEntityEntityType.setPhoneNumbers(oldKimEntityPhones);
		}

		return kimEntityEntityType;
	}

	private void addNewPhone(PhoneDiff phoneDiff, List<KimEntityPhone> oldKimEntityPhones, KimDataToImplAdaptor adaptor, String emplId) {
		// Snapshot taken before appends; queued indices refer to it, so adding phones does not
		// shift them.
		List<IUEntityPhoneInfo> oldPhones = implToInfoTranslator.kimPhoneNumbersImplToInfo(oldKimEntityPhones);
		List<Integer> phonesToBeReactivated = new ArrayList<Integer>();

		List<IUKimInfo> newPhones = phoneDiff.getAdded();
		List<IUKimInfo> removedPhones = phoneDiff.getRemoved();

		for (IUKimInfo iuKimInfo : newPhones) {
			// A phone already stored is not added again but queued for reactivation; others are
			// built by the adaptor and appended as active, with no cast since the list holds the
			// interface type.
			if(oldPhones.contains(iuKimInfo)) {
				phonesToBeReactivated.add(oldPhones.indexOf(iuKimInfo));
				continue;
			}

			KimEntityPhone kimEntityPhone = adaptor.getPhoneNumber((IUEntityPhoneInfo)iuKimInfo, emplId);
			kimEntityPhone.setActive(true);
			oldKimEntityPhones.add(kimEntityPhone);
		}

		for (IUKimInfo phoneInfoToBeDeactivated : removedPhones) {
			KimEntityPhone phoneImplToBeDeactivated = getKimEntityPhoneImplFromInfo((IUEntityPhoneInfo)phoneInfoToBeDeactivated, oldKimEntityPhones);
			if(phoneImplToBeDeactivated == null) {
				continue;
			}
			// The first element equal to the matched phone has its flag cleared; removed phones
			// with no match are skipped.
			oldKimEntityPhones.get(oldKimEntityPhones.indexOf(phoneImplToBeDeactivated)).setActive(false);
		}

		// Runs after removals, so a stored phone in both added and removed ends active; it stops
		// at the first queued phone that cannot be found again.
		for (Integer i : phonesToBeReactivated) {
			IUEntityPhoneInfo phoneInfoToBeReactivated = oldPhones.get(i);
			KimEntityPhone phoneImplToBeReactivated = getKimEntityPhoneImplFromInfo(phoneInfoToBeReactivated, oldKimEntityPhones);
			if(phoneImplToBeReactivated == null) {
				break;
			}
			oldKimEntityPhones.get(oldKimEntityPhones.indexOf(phoneImplToBeReactivated)).setActive(true);
		}
	}

	/**
	 * Get the correct kim entity phone instance
	 * 
	 * @param phoneInfo
	 * @param oldKimEntityPhones
	 * @return the correct kim entity phone instance
	 */
	private KimEntityPhone getKimEntityPhoneImplFromInfo(IUEntityPhoneInfo phoneInfo, List<KimEntityPhone> oldKimEntityPhones) {
		// Returns the first stored phone whose translated info equals the given one, or null when
		// none matches.
		for (KimEntityPhone kimEntityPhone : oldKimEntityPhones) {
			IUEntityPhoneInfo iuEntityPhoneInfo = implToInfoTranslator.kimPhoneNumberImplToInfo(kimEntityPhone);
			if(iuEntityPhoneInfo.equals(phoneInfo)) {
				return kimEntityPhone;
			}
		}
		return null;
	}


}
