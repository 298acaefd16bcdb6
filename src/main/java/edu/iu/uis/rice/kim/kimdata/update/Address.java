/*
 * Applies an address diff to an entity's addresses by changing the stored list in place. update
 * finds the entity-type record through the base class, or starts a new one, and passes its address
 * list to addNewAddress. Stored KimEntityAddress rows are matched against diff entries by
 * translating them to IUEntityAddressInfo and comparing with equals, and rows are only switched
 * active or inactive; none are removed.
 */
package edu.iu.uis.rice.kim.kimdata.update;

import edu.iu.uis.rice.kim.kimdata.IUEntityAddressInfo;
import edu.iu.uis.rice.kim.kimdata.IUKimInfo;
import edu.iu.uis.rice.kim.kimdata.KimData;
import edu.iu.uis.rice.kim.kimdata.KimDataToImplAdaptor;
import edu.iu.uis.rice.kim.kimdatadiff.AddressDiff;

import java.util.ArrayList;
import java.util.List;

import org.kuali.rice.kim.bo.entity.KimEntityAddress;
import org.kuali.rice.kim.bo.entity.impl.KimEntityEntityTypeImpl;
import org.kuali.rice.kim.bo.entity.impl.KimEntityImpl;

public class Address extends  KimDataUpdateBase {
    
    public KimEntityEntityTypeImpl update(AddressDiff addressDiff, KimData newKimData, KimEntityImpl  kimEntity){
        KimDataToImplAdaptor adaptor = getAdaptor(newKimData);
        KimEntityEntityTypeImpl kimEntityEntityType = this.getKimEntityEntityTypeImpl(kimEntity);
        // A missing record or a null address list both start from an empty list.
        List<KimEntityAddress> oldKimEntityAddresses = kimEntityEntityType == null ? null : kimEntityEntityType.getAddresses();
        if(oldKimEntityAddresses == null) oldKimEntityAddresses = new ArrayList<KimEntityAddress>();
        
        // On a newly created record only the address list is set here.
        if(kimEntityEntityType == null){
            kimEntityEntityType = new KimEntityEntityTypeImpl();
            addNewAddress(addressDiff, oldKimEntityAddresses, adaptor, newKimData.getEmplId());
            kimEntityEntityType.setAddresses(oldKimEntityAddresses);
        } else {
            addNewAddress(addressDiff, oldKimEntityAddresses, adaptor, newKimData.getEmplId());
            kimEntityEntityType.setAddresses(oldKimEntityAddresses);
         }
        
        return kimEntityEntityType;
    }
 
    private void addNewAddress(AddressDiff addressDiff, List<KimEntityAddress> oldKimEntityAddresses, KimDataToImplAdaptor adaptor, String emplId){
        // Translated before any additions, so the indexes queued below point at original rows
        // only.
        List<IUEntityAddressInfo> oldAddresses = implToInfoTranslator.kimAddressesImplToInfo(oldKimEntityAddresses);
        List<Integer> addressesToBeReactivated = new ArrayList<Integer>();
        List<IUKimInfo> newAddresses = addressDiff.getAdded();
        List<IUKimInfo> removedAddresses = addressDiff.getRemoved();
        // addresses that already exist are reactivated instead of being added again
        for(IUKimInfo iuKimInfo: newAddresses){
            // When equals finds no match the entry becomes a new active row, even if a similar
            // address is already stored.
            if(oldAddresses.contains(iuKimInfo)){
                addressesToBeReactivated.add(oldAddresses.indexOf(iuKimInfo));
                continue;
            }
            // Entries reaching this cast must be IUEntityAddressInfo, otherwise a
            // ClassCastException ends the update.
            KimEntityAddress kimEntityAddress = adaptor.getAddress((IUEntityAddressInfo)iuKimInfo, emplId);
            kimEntityAddress.setActive(true);
            oldKimEntityAddresses.add(kimEntityAddress);
        }
        for(IUKimInfo addressInfoToBeDeactivated: removedAddresses){
            KimEntityAddress addressImplToBeDeactivated = getKimEntityAddressImplFromInfo((IUEntityAddressInfo)addressInfoToBeDeactivated, oldKimEntityAddresses);
            // A removed address with no stored counterpart is ignored.
            if(addressImplToBeDeactivated == null) continue;
            oldKimEntityAddresses.get(oldKimEntityAddresses.indexOf(addressImplToBeDeactivated)).setActive(false);
        }
        
        // Reactivation runs after deactivation, so an address listed as both added and removed
        // ends active. Example: stored [A inactive, B active], added [A, C], removed [B] gives A
        // active, B inactive and C appended active.
        for(Integer i: addressesToBeReactivated){
            IUEntityAddressInfo addressInfoToBeReactivated = oldAddresses.get(i);
            KimEntityAddress addressImplToBeReactivated = getKimEntityAddressImplFromInfo(addressInfoToBeReactivated, oldKimEntityAddresses);
            if(addressImplToBeReactivated  == null) break;
            oldKimEntityAddresses.get(oldKimEntityAddresses.indexOf(addressImplToBeReactivated)).setActive(true);
        }
        
    }
    
    /**
     * Linear scan translating every stored row and returning the first whose info equals the
     * argument, or null when none does.
     */
    private KimEntityAddress getKimEntityAddressImplFromInfo( IUEntityAddressInfo addressInfo, List<KimEntityAddress> oldKimEntityAddresses){
        for(KimEntityAddress kimEntityAddress: oldKimEntityAddresses){
            IUEntityAddressInfo iuEntityAddressInfo = implToInfoTranslator.kimAddressImplToInfo(kimEntityAddress); 
            if(iuEntityAddressInfo.equals(addressInfo)){
                return kimEntityAddress;
            }
        }
        return null;
    }

}
