/*
 * Stores and looks up per-entity mappings from KIM codes to IMS codes.
 */
package edu.iu.uis.rice.kim.kimdata.dao;

public interface TypeCodeMapDAO 
{    
    void insert(String entityId, String kimCode, String imsCode);

    String translateToIMSCodes(String entityId, String kimCode);
    
}
