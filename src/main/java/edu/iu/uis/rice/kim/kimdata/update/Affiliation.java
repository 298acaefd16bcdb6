/*
 * Applies an affiliation diff to the entity's own affiliation list, switching rows active or
 * inactive instead of removing them. update passes that list, or an empty one when the entity has
 * none, to addNewAffiliations and returns it. An empty replacement list is not set on kimEntity
 * here, so callers need the returned list. New rows are built by the adaptor, which also receives
 * the diff's employment info diff.
 */
package edu.iu.uis.rice.kim.kimdata.update;

import edu.iu.uis.rice.kim.kimdata.IUEntityAffiliationInfo;
import edu.iu.uis.rice.kim.kimdata.IUKimInfo;
import edu.iu.uis.rice.kim.kimdata.KimData;
import edu.iu.uis.rice.kim.kimdata.KimDataToImplAdaptor;
import edu.iu.uis.rice.kim.kimdatadiff.AffiliationDiff;

import java.util.ArrayList;
import java.util.List;

import org.kuali.rice.kim.bo.entity.KimEntityAffiliation;
import org.kuali.rice.kim.bo.entity.impl.KimEntityAffiliationImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityImpl;

public class Affiliation extends KimDataUpdateBase {

    public List<KimEntityAffiliationImpl> update(AffiliationDiff affiliationDiff, KimData newKimData,
            KimEntityImpl kimEntity) {

        KimDataToImplAdaptor adaptor = getAdaptor(newKimData);
        List<KimEntityAffiliationImpl> oldKimEntityAffiliations = kimEntity.getAffiliations();
        if (oldKimEntityAffiliations == null)
            oldKimEntityAffiliations = new ArrayList<KimEntityAffiliationImpl>();

            addNewAffiliations(affiliationDiff, oldKimEntityAffiliations, adaptor, newKimData.getEmplId());

        return oldKimEntityAffiliations;
    }

    private void addNewAffiliations(AffiliationDiff affiliationDiff,
            List<KimEntityAffiliationImpl> oldKimEntityAffiliations, KimDataToImplAdaptor adaptor, String emplId) {
        List<IUEntityAffiliationInfo> oldAffiliations = implToInfoTranslator
                .kimAffiliationsImplToInfo(oldKimEntityAffiliations, emplId);
        List<Integer> affiliationsToBeReactivated = new ArrayList<Integer>();
        List<IUEntityAffiliationInfo> newAffiliations = affiliationDiff.getAdded();
        List<IUEntityAffiliationInfo> removedAffiliations = affiliationDiff.getRemoved();
        // affiliations that already exist are reactivated instead of being added again
        for (IUKimInfo iuKimInfo : newAffiliations) {
            // Matching depends on IUEntityAffiliationInfo.equals between diff entries and the
            // translated stored rows.
            if (oldAffiliations.contains(iuKimInfo)) {
                affiliationsToBeReactivated.add(oldAffiliations.indexOf(iuKimInfo));
                continue;
            }
            KimEntityAffiliation kimEntityAffiliation = adaptor.getAffiliation((IUEntityAffiliationInfo) iuKimInfo,
                    emplId,affiliationDiff.getEmploymentInfoDiff());
            kimEntityAffiliation.setActive(true);
            // The adaptor's result is cast to KimEntityAffiliationImpl, so it must be that class
            // or the update fails with a ClassCastException.
            oldKimEntityAffiliations.add((KimEntityAffiliationImpl) kimEntityAffiliation);
        }
        for (IUKimInfo affiliationInfoToBeDeactivated : removedAffiliations) {
            KimEntityAffiliation affiliationImplToBeDeactivated = getKimEntityAffiliationImplFromInfo(
                    (IUEntityAffiliationInfo) affiliationInfoToBeDeactivated,
                    oldKimEntityAffiliations);
            // Removed affiliations with no stored match are skipped.
            if (affiliationImplToBeDeactivated == null) continue;
            oldKimEntityAffiliations.get(oldKimEntityAffiliations.indexOf(affiliationImplToBeDeactivated))
                    .setActive(false);
        }

        // Runs after the deactivation loop, so an affiliation present in both added and removed
        // ends active. Example: stored [X inactive], added [X, Y] reactivates X and appends Y as
        // active.
        for (Integer i : affiliationsToBeReactivated) {
            IUEntityAffiliationInfo affiliationInfoToBeReactivated = oldAffiliations.get(i);
            KimEntityAffiliation affiliationImplToBeReactivated = getKimEntityAffiliationImplFromInfo(
                    affiliationInfoToBeReactivated, oldKimEntityAffiliations);
            if (affiliationImplToBeReactivated == null) break;
            oldKimEntityAffiliations.get(oldKimEntityAffiliations.indexOf(affiliationImplToBeReactivated)).setActive(
                    true);

        }
    }

    /**
     * Translates each stored row with that row's own entity id and returns the first whose info
     * equals the argument, or null when nothing matches.
     */
    private KimEntityAffiliation getKimEntityAffiliationImplFromInfo(
            IUEntityAffiliationInfo affiliationInfo,
            List<KimEntityAffiliationImpl> oldKimEntityAffiliations) {
        for (KimEntityAffiliationImpl kimEntityAffiliationImpl : oldKimEntityAffiliations) {
            IUEntityAffiliationInfo iuEntityAffiliationInfo = implToInfoTranslator.kimAffiliationImplToInfo(
                    kimEntityAffiliationImpl.getEntityId(), kimEntityAffiliationImpl);
            if (iuEntityAffiliationInfo.equals(affiliationInfo)) { return kimEntityAffiliationImpl; }
        }

        return null;
    }

}
