/*
 * Persists and queries employee status code mappings through OJB, each row tying an entity id and
 * a KIM status code to an IMS status code. insert gives a new mapping an id from a database
 * sequence and passes it to storeEmployeeStatusCodeMap, which writes it inside a transaction from
 * the KSB transaction template. translateToIMSCodes and read query by criteria on bean property
 * names, so those strings must match the mapped fields of EmployeeStatusCodeMap.
 */
package edu.iu.uis.rice.kim.kimdata.dao.impl;

import edu.iu.uis.rice.kim.kimdata.IUKimConstants;
import edu.iu.uis.rice.kim.kimdata.dao.TypeCodeMapDAO;
import edu.iu.uis.rice.kim.kimdata.typecodemap.EmployeeStatusCodeMap;

import org.apache.ojb.broker.query.Criteria;
import org.apache.ojb.broker.query.QueryByCriteria;
import org.kuali.rice.kns.service.KNSServiceLocator;
import org.kuali.rice.kns.service.SequenceAccessorService;
import org.kuali.rice.ksb.service.KSBServiceLocator;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springmodules.orm.ojb.support.PersistenceBrokerDaoSupport;

public class EmployeeStatusCodeMapDAOImpl extends PersistenceBrokerDaoSupport implements TypeCodeMapDAO{
    
    /**
     * Resolved when the instance is built, so the KNS service locator must already be able to
     * supply the sequence service at that point.
     */
    private SequenceAccessorService sas = KNSServiceLocator.getSequenceAccessorService();

    public EmployeeStatusCodeMapDAOImpl(String jcdAlias ){
        // Every later query and store of this DAO goes to the OJB connection descriptor named by
        // this alias.
        this.getPersistenceBrokerTemplate().setJcdAlias(jcdAlias);
    }
    
@Transactional
    public void insert(String entityId, String kimStatusCode, String imsCode) {
        final EmployeeStatusCodeMap employeeStatusCode = new EmployeeStatusCodeMap();
        // Each call takes a fresh sequence number and does not look for an existing row with the
        // same codes, so inserting the same mapping twice gives two rows.
        employeeStatusCode.setEmployeeStatusCodeMapId(sas
                .getNextAvailableSequenceNumber(IUKimConstants.SequenceNames.EMP_STAT_CD_MAP_S).toString());
        employeeStatusCode.setEntityId(entityId);
        employeeStatusCode.setImsEmployeeStatusCode(imsCode);
        employeeStatusCode.setKimEmployeeStatusCode(kimStatusCode);
        
        storeEmployeeStatusCodeMap(employeeStatusCode);
    }
    
    public String translateToIMSCodes( String entityId,String kimStatusCode ) {
        Criteria crit = new Criteria();
        crit.addEqualTo("entityId", entityId );
        crit.addEqualTo("kimEmployeeStatusCode", kimStatusCode );
        // Example: a row for entity E1 mapping KIM code A to IMS code X makes the call for (E1, A)
        // return X; with no matching row the result is null.
        EmployeeStatusCodeMap employeeStatusCodeMap = (EmployeeStatusCodeMap) getPersistenceBrokerTemplate().getObjectByQuery(new QueryByCriteria(EmployeeStatusCodeMap.class, crit));
        if ( employeeStatusCodeMap == null ) {
            return null;
        }
        return employeeStatusCodeMap.getImsEmployeeStatusCode();
    }

    /**
     * Unlike translateToIMSCodes this also requires the IMS code to match, so it returns the one
     * exact mapping row, or null when it does not exist.
     */
    public EmployeeStatusCodeMap read(String entityId,String kimStatusCode, String imsStatusCode ) {
        Criteria crit = new Criteria();
        crit.addEqualTo("entityId", entityId );
        crit.addEqualTo("kimEmployeeStatusCode", kimStatusCode );
        crit.addEqualTo("imsEmployeeStatusCode", imsStatusCode );
        return (EmployeeStatusCodeMap) getPersistenceBrokerTemplate().getObjectByQuery(new QueryByCriteria(EmployeeStatusCodeMap.class, crit));
    }

    public void storeEmployeeStatusCodeMap(final EmployeeStatusCodeMap employeeStatusCode) {
        KSBServiceLocator.getTransactionTemplate().execute(
                new TransactionCallbackWithoutResult() {
                    protected void doInTransactionWithoutResult(TransactionStatus status) {
                        getPersistenceBrokerTemplate().store(employeeStatusCode);
                    }
                }
            );
    }

    
}
