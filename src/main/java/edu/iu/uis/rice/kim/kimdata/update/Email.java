/*
 * Applies an email diff to an entity's email addresses, editing the stored list in place. update
 * looks up the entity-type record through the base class, creating one when absent, and gives its
 * email list to addNewEmail. Stored KimEntityEmail rows are compared with diff entries by
 * translating them to IUEntityEmailInfo and using equals; matching rows are only switched active
 * or inactive, while unmatched added entries are appended.
 */
package edu.iu.uis.rice.kim.kimdata.update;

import edu.iu.uis.rice.kim.kimdata.IUEntityEmailInfo;
import edu.iu.uis.rice.kim.kimdata.IUKimInfo;
import edu.iu.uis.rice.kim.kimdata.KimData;
import edu.iu.uis.rice.kim.kimdata.KimDataToImplAdaptor;
import edu.iu.uis.rice.kim.kimdatadiff.EmailDiff;

import java.util.ArrayList;
import java.util.List;

import org.kuali.rice.kim.bo.entity.KimEntityEmail;
import org.kuali.rice.kim.bo.entity.impl.KimEntityEntityTypeImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityImpl;

public class Email extends KimDataUpdateBase {

    public KimEntityEntityTypeImpl update(EmailDiff emailDiffs, KimData newKimData, KimEntityImpl kimEntity) {
        KimDataToImplAdaptor adaptor = getAdaptor(newKimData);
        KimEntityEntityTypeImpl kimEntityEntityType = this.getKimEntityEntityTypeImpl(kimEntity);
        List<KimEntityEmail> oldKimEntityEmails = kimEntityEntityType == null ? null : kimEntityEntityType.getEmailAddresses();
        // Both a missing record and a null email list lead to starting from an empty list.
        if(oldKimEntityEmails == null) oldKimEntityEmails = new ArrayList<KimEntityEmail>();
        
        if(kimEntityEntityType == null){
            // Only the email list is set on this newly created record here.
            kimEntityEntityType = new KimEntityEntityTypeImpl();
            addNewEmail(emailDiffs, oldKimEntityEmails, adaptor, newKimData.getEmplId());
            kimEntityEntityType.setEmailAddresses(oldKimEntityEmails);
        } else {
            addNewEmail(emailDiffs, oldKimEntityEmails, adaptor, newKimData.getEmplId());
            kimEntityEntityType.setEmailAddresses(oldKimEntityEmails);
        }
        
        return kimEntityEntityType;
    }

    private void addNewEmail(EmailDiff emailDiffs, List<KimEntityEmail> oldKimEntityEmails, KimDataToImplAdaptor adaptor, String emplId){
        // Snapshot taken before new rows are appended, so queued indexes refer to the original
        // emails.
        List<IUEntityEmailInfo> oldEmails = implToInfoTranslator.kimEmailAddressesImplToInfo(oldKimEntityEmails);
        List<Integer> emailsToBeReactivated = new ArrayList<Integer>();
        List<IUKimInfo> newEmails = emailDiffs.getAdded();
        List<IUKimInfo> removedEmails = emailDiffs.getRemoved();
        // emails that already exist are reactivated instead of being added again
        for(IUKimInfo iuKimInfo: newEmails){
            // Without an equals match the added email becomes a new active row, even if a close
            // variant already exists.
            if(oldEmails.contains(iuKimInfo)){
                emailsToBeReactivated.add(oldEmails.indexOf(iuKimInfo));
                continue;
            }
            // Only entries that are IUEntityEmailInfo pass this cast; any other type raises
            // ClassCastException.
            KimEntityEmail kimEntityEmail = adaptor.getEmailAddress((IUEntityEmailInfo)iuKimInfo, emplId);
            kimEntityEmail.setActive(true);
            oldKimEntityEmails.add(kimEntityEmail);
        }
        for(IUKimInfo emailInfoToBeDeactivated: removedEmails){
            KimEntityEmail emailImplToBeDeactivated = getKimEntityEmailImplFromInfo((IUEntityEmailInfo)emailInfoToBeDeactivated, oldKimEntityEmails);
            // A removed email that matches no stored row is ignored.
            if(emailImplToBeDeactivated == null) continue;
            oldKimEntityEmails.get(oldKimEntityEmails.indexOf(emailImplToBeDeactivated)).setActive(false);
        }
        
        // Runs after deactivation, so an email in both added and removed ends active. Example:
        // stored [P inactive, Q active], added [P, R], removed [Q] leaves P active, Q inactive and
        // R appended active.
        for(Integer i: emailsToBeReactivated){
            IUEntityEmailInfo emailInfoToBeReactivated = oldEmails.get(i);
            KimEntityEmail emailImplToBeReactivated = getKimEntityEmailImplFromInfo(emailInfoToBeReactivated, oldKimEntityEmails);
            if(emailImplToBeReactivated   == null) break;
            oldKimEntityEmails.get(oldKimEntityEmails.indexOf(emailImplToBeReactivated)).setActive(true);
        }
        
    }
    
    /**
     * Scans the stored rows in order, translating each, and returns the first whose info equals
     * the argument, or null.
     */
    private KimEntityEmail getKimEntityEmailImplFromInfo( IUEntityEmailInfo emailInfo, List<KimEntityEmail> oldKimEntityEmails){
        for(KimEntityEmail kimEntityEmail: oldKimEntityEmails){
            IUEntityEmailInfo iuEntityEmailInfo = implToInfoTranslator.kimEmailAddressImplToInfo(kimEntityEmail); 
            if(iuEntityEmailInfo.equals(emailInfo)){
                return kimEntityEmail;
            }
        }
        return null;
    }

}
