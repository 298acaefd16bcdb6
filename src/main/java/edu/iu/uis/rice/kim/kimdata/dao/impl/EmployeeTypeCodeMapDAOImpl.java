/*
 * Persists and queries employee type code mappings through OJB, pairing an entity id and a KIM
 * type code with an IMS type code. insert draws the row id from its own sequence, fills the bean
 * and hands it to storeEmployeeTypeCodeMap, which stores it within a KSB transaction template.
 * Lookups build criteria on the property names of EmployeeTypeCodeMap, so renaming those
 * properties breaks the queries.
 */
package edu.iu.uis.rice.kim.kimdata.dao.impl;

import edu.iu.uis.rice.kim.kimdata.IUKimConstants;
import edu.iu.uis.rice.kim.kimdata.dao.TypeCodeMapDAO;
import edu.iu.uis.rice.kim.kimdata.typecodemap.EmployeeTypeCodeMap;

import org.apache.ojb.broker.query.Criteria;
import org.apache.ojb.broker.query.QueryByCriteria;
import org.kuali.rice.kns.service.KNSServiceLocator;
import org.kuali.rice.kns.service.SequenceAccessorService;
import org.kuali.rice.ksb.service.KSBServiceLocator;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springmodules.orm.ojb.support.PersistenceBrokerDaoSupport;

public class EmployeeTypeCodeMapDAOImpl extends PersistenceBrokerDaoSupport implements TypeCodeMapDAO {
    
    /**
     * Fetched during construction, which requires the KNS service locator to be ready before this
     * DAO is created.
     */
    private SequenceAccessorService sas = KNSServiceLocator.getSequenceAccessorService();

    public EmployeeTypeCodeMapDAOImpl( String jcdAlias ){
        // Selects the OJB connection descriptor used by every query and store in this class.
        this.getPersistenceBrokerTemplate().setJcdAlias(jcdAlias);
    }
    
    public void insert(String entityId, String kimTypeCode, String imsCode) {
        final EmployeeTypeCodeMap employeeTypeCode = new EmployeeTypeCodeMap();
        // A new sequence number is consumed on every call and no duplicate check is made, so
        // repeated inserts of one mapping create separate rows.
        employeeTypeCode.setEmployeeTypeCodeMapId(sas
                .getNextAvailableSequenceNumber(IUKimConstants.SequenceNames.EMP_TYPE_CD_MAP_S).toString());
        employeeTypeCode.setEntityId(entityId);
        employeeTypeCode.setImsEmployeeTypeCode(imsCode);
        employeeTypeCode.setKimEmployeeTypeCode(kimTypeCode);
        
        storeEmployeeTypeCodeMap(employeeTypeCode);
    }

    public String translateToIMSCodes(String entityId, String kimTypeCode) {
        Criteria crit = new Criteria();
        crit.addEqualTo("entityId", entityId );
        crit.addEqualTo("kimEmployeeTypeCode", kimTypeCode );
        // Example: for entity E2 with KIM type code T mapped to IMS code Y the result is Y; when
        // no row matches, null is returned.
        EmployeeTypeCodeMap employeeTypeCodeMap = (EmployeeTypeCodeMap) getPersistenceBrokerTemplate().getObjectByQuery(new QueryByCriteria(EmployeeTypeCodeMap.class, crit));
        if ( employeeTypeCodeMap == null ) {
            return null;
        }
        return employeeTypeCodeMap.getImsEmployeeTypeCode();
    }

    /**
     * Matches on all three codes, so it checks for one exact mapping and returns that row or null.
     */
    public EmployeeTypeCodeMap read(String entityId,String kimTypeCode, String imsTypeCode ) {
        Criteria crit = new Criteria();
        crit.addEqualTo("entityId", entityId );
        crit.addEqualTo("kimEmployeeTypeCode", kimTypeCode );
        crit.addEqualTo("imsEmployeeTypeCode", imsTypeCode );
        return (EmployeeTypeCodeMap) getPersistenceBrokerTemplate().getObjectByQuery(new QueryByCriteria(EmployeeTypeCodeMap.class, crit));
    }

    public void storeEmployeeTypeCodeMap(final EmployeeTypeCodeMap employeeTypeCode) {
        KSBServiceLocator.getTransactionTemplate().execute(
                new TransactionCallbackWithoutResult() {
                    protected void doInTransactionWithoutResult(TransactionStatus status) {
                        getPersistenceBrokerTemplate().store(employeeTypeCode);
                    }
                }
            );
    }

    
}
