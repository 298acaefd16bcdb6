/*
 * Holds one employee status code mapping: an entity id, a KIM status code and the IMS status code
 * it translates to. EmployeeStatusCodeMapDAOImpl fills it, stores it through OJB and queries on
 * these property names.
 */
package edu.iu.uis.rice.kim.kimdata.typecodemap;

public class EmployeeStatusCodeMap {
    private String entityId;
    /**
     * Row id, set by the DAO from a sequence number converted to a string.
     */
    private String employeeStatusCodeMapId;
    private String kimEmployeeStatusCode;
    private String imsEmployeeStatusCode;
    
    public String getEntityId() {
        return entityId;
    }
    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }
    public String getEmployeeStatusCodeMapId() {
        return employeeStatusCodeMapId;
    }
    public void setEmployeeStatusCodeMapId(String employeeStatusCodeMapId) {
        this.employeeStatusCodeMapId = employeeStatusCodeMapId;
    }
    public String getKimEmployeeStatusCode() {
        return kimEmployeeStatusCode;
    }
    public void setKimEmployeeStatusCode(String kimEmployeeStatusCode) {
        this.kimEmployeeStatusCode = kimEmployeeStatusCode;
    }
    public String getImsEmployeeStatusCode() {
        return imsEmployeeStatusCode;
    }
    public void setImsEmployeeStatusCode(String imsEmployeeStatusCode) {
        this.imsEmployeeStatusCode = imsEmployeeStatusCode;
    }
    
    
}
