/*
 * Workflow business object pairing a fiscal officer's UnvlId with an EmplId, plus a return URL.
 * The EmplId is either set directly or resolved from a UUID through the FIS data service, which
 * fills both ids on this instance as a side effect.
 */
package edu.iu.uis.eden.account;

import edu.iu.uis.eden.IUServiceLocator;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.kuali.rice.kew.bo.WorkflowPersistable;
import org.kuali.rice.kns.bo.PersistableBusinessObjectBase;

public class AccountTranslation   extends PersistableBusinessObjectBase implements WorkflowPersistable {

    private static final long serialVersionUID = -2737331514212848613L;

    private static final Logger LOG = Logger.getLogger(AccountTranslation.class);
    
    private String fiscalOfficerUnvlId;
    private String fiscalOfficerEmplId;
    
    private String returnUrl;
        
    public AccountTranslation () {
        
    }
    
    /**
     * Only the UnvlId is set; the EmplId stays null until setEmplId or getEmplIdForUUID runs.
     */
    public AccountTranslation (String uuid){
        super();
        setFiscalOfficerUnvlId(uuid);
    }
    
    /**
     * preserveKeys is not read; the copy carries both ids but not returnUrl.
     */
    public Object copy(boolean preserveKeys) {
        AccountTranslation copy = new AccountTranslation();
        copy.setFiscalOfficerUnvlId(this.getFiscalOfficerUnvlId());
        copy.setEmplId(this.getEmplId());
        return copy;
    }
    
    /* (non-Javadoc)
     * @see org.kuali.rice.kns.bo.BusinessObjectBase#toStringMapper()
     */
    @Override
    protected LinkedHashMap toStringMapper() {
        return null;
    }
    /**
     * @return the fiscalOfficerUnvlId
     */
    public String getFiscalOfficerUnvlId() {
      return this.fiscalOfficerUnvlId;
    }
    /**
     * @param fiscalOfficerUnvlId the fiscalOfficerUnvlId to set
     */
    public void setFiscalOfficerUnvlId(String fiscalOfficerUnvlId) {
      this.fiscalOfficerUnvlId = fiscalOfficerUnvlId;
    }   
    
    
    
    /**
     * Records the UUID as the UnvlId, then reads only the first lookup result: uuid "u1" with no
     * results sets and returns "u1" as EmplId, while a first result with EmplId "e9" sets and
     * returns "e9".
     */
    public String getEmplIdForUUID(String uuid){
         fiscalOfficerUnvlId = uuid;
         List res = IUServiceLocator.getFISDataService().getEmplIdForUUID(uuid);
         Iterator iter = res.iterator();
         if(iter.hasNext()){
             AccountTranslation at = (AccountTranslation)iter.next();
             // A null or empty EmplId in the first result falls back to returning the UUID without
             // changing this object's EmplId.
             if(at.fiscalOfficerEmplId != null && !at.fiscalOfficerEmplId.equals("")){
                 this.setEmplId(at.fiscalOfficerEmplId);
                 return at.fiscalOfficerEmplId;
             }else{
                 return uuid;   
             } 
         }else{
             this.setEmplId(uuid);  
             return uuid;
         }           
     }

    /**
     * @param emplId the emplId to set
     */
    public void setEmplId(String emplId) {
        this.fiscalOfficerEmplId = emplId;
    }

    public String getEmplId(){
        return fiscalOfficerEmplId;
    }
    
    /**
     * @return the returnUrl
     */
    public String getReturnUrl() {
        return returnUrl;
    }

    /**
     * @param returnUrl the returnUrl to set
     */
    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

}
