/*
 * Holds one employee type code mapping, linking an entity id and KIM type code to an IMS type
 * code. EmployeeTypeCodeMapDAOImpl creates, stores and queries it by these property names.
 */
package edu.iu.uis.rice.kim.kimdata.typecodemap;

public class EmployeeTypeCodeMap {
    private String entityId;
    /**
     * Row id, assigned by the DAO from a sequence value rendered as a string.
     */
    private String employeeTypeCodeMapId;
    private String kimEmployeeTypeCode;
    private String imsEmployeeTypeCode;
    
    public String getEntityId() {
        return entityId;
    }
    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }
    public String getEmployeeTypeCodeMapId() {
        return employeeTypeCodeMapId;
    }
    public void setEmployeeTypeCodeMapId(String employeeTypeCodeMapId) {
        this.employeeTypeCodeMapId = employeeTypeCodeMapId;
    }
    public String getKimEmployeeTypeCode() {
        return kimEmployeeTypeCode;
    }
    public void setKimEmployeeTypeCode(String kimEmployeeTypeCode) {
        this.kimEmployeeTypeCode = kimEmployeeTypeCode;
    }
    public String getImsEmployeeTypeCode() {
        return imsEmployeeTypeCode;
    }
    public void setImsEmployeeTypeCode(String imsEmployeeTypeCode) {
        this.imsEmployeeTypeCode = imsEmployeeTypeCode;
    }
    
    
}
