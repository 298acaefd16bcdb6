/*
 * Rewrites the type codes on a person's KimData record into a fixed set of KIM codes and records
 * how employee type and status codes were translated. mapKimData goes through the address, name,
 * email, affiliation and phone lists in that order and replaces each element with the result of
 * the map method for its kind. For each affiliation, every nested employment record is mapped as
 * well. Most map methods only rewrite one string field and send unknown or null codes to a
 * catch-all code. Employment mapping also fetches two DAO beans from a Spring context shared by
 * all instances, and calls insert for each translation that read does not already find.
 */
package edu.iu.uis.rice.kim.kimdata;

import edu.iu.uis.rice.kim.kimdata.dao.impl.EmployeeStatusCodeMapDAOImpl;
import edu.iu.uis.rice.kim.kimdata.dao.impl.EmployeeTypeCodeMapDAOImpl;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.kuali.rice.kew.exception.WorkflowRuntimeException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class IUToKIMTypeCodeMapping
{
	
	/**
	 * Set from the record's employee id in mapKimData, and used as the key for the employment
	 * code-map rows.
	 */
	private String entityId;
	
	private KimData kimData = new KimData();
	
	public static final String IU_KIMDATA_SPRING_BEAN = "edu/iu/uis/rice/resources/IUKimDataSpringBeans.xml";
    
    /**
     * Loaded once, when the class is initialized, from the classpath XML. If the context cannot be
     * built, the class fails to initialize and every instance of it fails too.
     */
    private static ApplicationContext appContext = new ClassPathXmlApplicationContext(IU_KIMDATA_SPRING_BEAN);
	
	public String getEntityId() 
	{
		return entityId;
	}

	public void setEntityId(String entityId) 
	{
		this.entityId = entityId;
	}

	public KimData getKimData() 
	{
		return kimData;
	}

	public void setKimData(KimData kimData) 
	{
		this.kimData = kimData;
	}

	/**
	 * Works on the caller's object in place and returns that same instance. Every list getter must
	 * return a non-null list. Each loop removes element i, maps it, then inserts it back at i, so
	 * the list size and order stay the same.
	 */
	public KimData mapKimData(KimData incomingKimData)
	{
		setKimData(incomingKimData);
		
		// Must be set before the affiliation loop, because employment mapping keys its stored rows
		// by this id.
		entityId = kimData.getEmplId(); 
		
		List<IUEntityAddressInfo> addressInfos = kimData.getAddresses();
        for(int i = 0;i < kimData.getAddresses().size();i++)
        {
        	IUEntityAddressInfo iuEntityAddressInfo = addressInfos.remove(i);
        	iuEntityAddressInfo = mapAddressTypeCodes(iuEntityAddressInfo);
        	addressInfos.add(i, iuEntityAddressInfo);
        }
        kimData.setAddresses(addressInfos);
		
		List<IUEntityNameInfo> names = kimData.getNames();
        for(int i = 0;i < kimData.getNames().size();i++)
        {
        	IUEntityNameInfo iuEntityNameInfo = names.remove(i);
        	iuEntityNameInfo = mapNameTypeCode(iuEntityNameInfo);
        	names.add(i, iuEntityNameInfo);
        }
        kimData.setNames(names);
		
		List<IUEntityEmailInfo> emails = kimData.getEmailAddresses();
        for(int i = 0;i < kimData.getEmailAddresses().size();i++)
        {
        	IUEntityEmailInfo iuEntityEmailInfo = emails.remove(i);
        	iuEntityEmailInfo = mapEmailTypeCode(iuEntityEmailInfo);
        	emails.add(i, iuEntityEmailInfo);
        }
        kimData.setEmailAddresses(emails);
		
		List<IUEntityAffiliationInfo> affiliations = kimData.getAffiliation();
        for(int i = 0;i < kimData.getAffiliation().size();i++)
        {
            // The affiliation is removed here and put back only after its employment records are
            // mapped below, which keeps it at index i.
            IUEntityAffiliationInfo iuEntityAffiliationInfo = affiliations.remove(i);
            iuEntityAffiliationInfo = mapAffiliationTypeCode(iuEntityAffiliationInfo);
            List<IUEntityEmploymentInformationInfo> employmentInformations = iuEntityAffiliationInfo.getIuEntityEmploymentInformationInfo();
            // Same remove, map, reinsert pattern as the outer loop, applied to the affiliation's
            // own employment list.
            for(int j = 0; j < iuEntityAffiliationInfo.getIuEntityEmploymentInformationInfo().size();j++)
            {
            	IUEntityEmploymentInformationInfo iuEntityEmploymentInformationInfo = employmentInformations.remove(j);
            	iuEntityEmploymentInformationInfo = mapEmploymentInformationTypeCode(entityId, iuEntityEmploymentInformationInfo);
            	employmentInformations.add(j, iuEntityEmploymentInformationInfo);
            }
            iuEntityAffiliationInfo.setIuEntityEmploymentInformationInfo(employmentInformations);
            affiliations.add(i, iuEntityAffiliationInfo);
        }
        kimData.setAffiliation(affiliations);
		
		List<IUEntityPhoneInfo> phones = kimData.getPhoneNumbers();
        for(int i = 0;i < kimData.getPhoneNumbers().size();i++)
        {
        	IUEntityPhoneInfo iuEntityPhoneInfo = phones.remove(i);
        	iuEntityPhoneInfo = mapPhoneInformationTypeCode(iuEntityPhoneInfo);
        	phones.add(i, iuEntityPhoneInfo);
        }
        kimData.setPhoneNumbers(phones);
        
		return kimData;
	}
	
	/**
	 * Case-insensitive: "Home" or "HM" becomes "HM", "Work" or "WRK" becomes "WRK". Any other
	 * value, including null, becomes "OTH". For example, "work" becomes "WRK" and "Campus" becomes
	 * "OTH".
	 */
	public IUEntityAddressInfo mapAddressTypeCodes(IUEntityAddressInfo iuEntityAddressInfo)
	{
		String addressTypeCode = iuEntityAddressInfo.getAddressTypeCode();
		if(addressTypeCode != null)
		{
			if(addressTypeCode.equalsIgnoreCase("Home") || addressTypeCode.equalsIgnoreCase("HM"))
			{
				iuEntityAddressInfo.setAddressTypeCode("HM");
			}
			else if(addressTypeCode.equalsIgnoreCase("Other") || addressTypeCode.equalsIgnoreCase("OTH"))
			{
				iuEntityAddressInfo.setAddressTypeCode("OTH");
			}
			else if(addressTypeCode.equalsIgnoreCase("Work") || addressTypeCode.equalsIgnoreCase("WRK"))
			{
				iuEntityAddressInfo.setAddressTypeCode("WRK");
			}
			else
			{
				iuEntityAddressInfo.setAddressTypeCode("OTH");
			}
		}
		else
		{
			iuEntityAddressInfo.setAddressTypeCode("OTH");
		}
		return iuEntityAddressInfo;
	}
	/**
	 * "Primary" or "PRM" becomes "PRM" and "Preferred" or "PRFR" becomes "PRFR". Anything else,
	 * including null, becomes "OTH".
	 */
	public IUEntityNameInfo mapNameTypeCode(IUEntityNameInfo iuEntityNameInfo)
	{
		String nameTypeCode = iuEntityNameInfo.getNameTypeCode();
		if(nameTypeCode != null)
		{
			if(nameTypeCode.equalsIgnoreCase("Primary") || nameTypeCode.equalsIgnoreCase("PRM"))
			{
				iuEntityNameInfo.setNameTypeCode("PRM");
			}
			else if(nameTypeCode.equalsIgnoreCase("Preferred") || nameTypeCode.equalsIgnoreCase("PRFR"))
			{
				iuEntityNameInfo.setNameTypeCode("PRFR");
			}
			else if(nameTypeCode.equalsIgnoreCase("Other") || nameTypeCode.equalsIgnoreCase("OTH"))
			{
				iuEntityNameInfo.setNameTypeCode("OTH");
			}
			else
			{
				iuEntityNameInfo.setNameTypeCode("OTH");
			}
		}
		else
		{
			iuEntityNameInfo.setNameTypeCode("OTH");
		}
		return iuEntityNameInfo;
	}
	/**
	 * Same rules as address codes: "HM" and "WRK" are recognized, and every other value or null
	 * becomes "OTH".
	 */
	public IUEntityEmailInfo mapEmailTypeCode(IUEntityEmailInfo iuEntityEmailInfo)
	{
		String emailTypeCode = iuEntityEmailInfo.getEmailTypeCode();
		if(emailTypeCode != null)
		{
			if(emailTypeCode.equalsIgnoreCase("Home") || emailTypeCode.equalsIgnoreCase("HM"))
			{
				iuEntityEmailInfo.setEmailTypeCode("HM");
			}
			else if(emailTypeCode.equalsIgnoreCase("Work") || emailTypeCode.equalsIgnoreCase("WRK"))
			{
				iuEntityEmailInfo.setEmailTypeCode("WRK");
			}
			else if(emailTypeCode.equalsIgnoreCase("Other") || emailTypeCode.equalsIgnoreCase("OTH"))
			{
				iuEntityEmailInfo.setEmailTypeCode("OTH");
			}
			else
			{
				iuEntityEmailInfo.setEmailTypeCode("OTH");
			}
		}
		else
		{
			iuEntityEmailInfo.setEmailTypeCode("OTH");
		}
		return iuEntityEmailInfo;
	}
	
	public IUEntityEmploymentInformationInfo mapEmploymentInformationTypeCode(String entityId, IUEntityEmploymentInformationInfo iuEntityEmploymentInformationInfo)
	{
		String employeeTypeCode = iuEntityEmploymentInformationInfo.getEmployeeTypeCode();
		// Captured before the "EO" branch resets the status, so the stored mapping keeps the
		// incoming status code.
		String employeeStatusCode = iuEntityEmploymentInformationInfo.getEmployeeStatusCode();
		
		// The beans are fetched on every call, even when the status check below then throws.
		EmployeeTypeCodeMapDAOImpl employeeTypeCodeMapDAO = (EmployeeTypeCodeMapDAOImpl) appContext.getBean("IUEmployeeTypeCodeMapDao");
		EmployeeStatusCodeMapDAOImpl employeeStatusCodeMapDAO = (EmployeeStatusCodeMapDAOImpl) appContext.getBean("IUEmployeeStatusCodeMapDao");
		
		// A null, empty or whitespace-only status code stops the whole mapKimData run with an
		// exception. Records mapped before this one in the same call have already been changed.
		if(iuEntityEmploymentInformationInfo.getEmployeeStatusCode() == null || StringUtils.isBlank((iuEntityEmploymentInformationInfo.getEmployeeStatusCode().trim())))
		{
			throw new WorkflowRuntimeException("Employee Status Code is missing");
		}
		
		// "SM", "AC", "AF", "EO" and "P" (any case) become "P", and any other value or null
		// becomes "N". The raw incoming code is stored next to the KIM code, so "ac" is stored as
		// (entityId, "P", "ac").
		if(employeeTypeCode != null)
		{
			if(employeeTypeCode.equalsIgnoreCase("SM"))
			{
				iuEntityEmploymentInformationInfo.setEmployeeTypeCode("P");
				insertEmployeeTypeCodeMap(entityId, "P", employeeTypeCode, employeeTypeCodeMapDAO);
			}
			else if(employeeTypeCode.equalsIgnoreCase("AC"))
			{
				iuEntityEmploymentInformationInfo.setEmployeeTypeCode("P");
				insertEmployeeTypeCodeMap(entityId, "P", employeeTypeCode, employeeTypeCodeMapDAO);
			}
			else if(employeeTypeCode.equalsIgnoreCase("AF"))
			{
				iuEntityEmploymentInformationInfo.setEmployeeTypeCode("P");
				insertEmployeeTypeCodeMap(entityId, "P", employeeTypeCode, employeeTypeCodeMapDAO);
			}
			else if(employeeTypeCode.equalsIgnoreCase("EO"))
			{
				iuEntityEmploymentInformationInfo.setEmployeeTypeCode("P");
				// Only "EO" also forces the status to "A" and records the status translation, with
				// the status code as it arrived.
				iuEntityEmploymentInformationInfo.setEmployeeStatusCode("A");
				insertEmployeeStatusCodeMap(entityId, "A", employeeStatusCode, employeeStatusCodeMapDAO);
				insertEmployeeTypeCodeMap(entityId, "P", employeeTypeCode, employeeTypeCodeMapDAO);
			}
			else if (employeeTypeCode.equalsIgnoreCase("P"))
			{
				iuEntityEmploymentInformationInfo.setEmployeeTypeCode("P");
				insertEmployeeTypeCodeMap(entityId, "P", employeeTypeCode, employeeTypeCodeMapDAO);
			}
			else
			{
				iuEntityEmploymentInformationInfo.setEmployeeTypeCode("N");
				insertEmployeeTypeCodeMap(entityId, "N", employeeTypeCode, employeeTypeCodeMapDAO);
			}
		}
		else
		{
			// With no type code, the row is stored with a null source code.
			iuEntityEmploymentInformationInfo.setEmployeeTypeCode("N");
			insertEmployeeTypeCodeMap(entityId, "N", employeeTypeCode, employeeTypeCodeMapDAO);
		}
		
		return iuEntityEmploymentInformationInfo;
	}
	
	// Inserts the employee status code mapping unless it already exists.
	public void insertEmployeeStatusCodeMap(String entityId, String kimEmployeeStatusCode, String iuEmployeeStatusCode, EmployeeStatusCodeMapDAOImpl employeeStatusCodeMapDAO)
	{
		// Read before insert keeps a repeated run from storing the same triple twice. Nothing in
		// this method guards against two calls racing between the read and the insert.
		if(employeeStatusCodeMapDAO.read(entityId, kimEmployeeStatusCode, iuEmployeeStatusCode) == null)
		{
			employeeStatusCodeMapDAO.insert(entityId, kimEmployeeStatusCode, iuEmployeeStatusCode);
		}
	}
	
	// Inserts the employee type code mapping unless it already exists.
	public void insertEmployeeTypeCodeMap(String entityId, String kimEmployeeTypeCode, String employeeTypeCode, EmployeeTypeCodeMapDAOImpl employeeTypeCodeMapDAO)
	{
		if(employeeTypeCodeMapDAO.read(entityId, kimEmployeeTypeCode, employeeTypeCode) == null)
		{
			employeeTypeCodeMapDAO.insert(entityId, kimEmployeeTypeCode, employeeTypeCode);
		}
	}
	
	/**
	 * "Home"/"HM", "Mobile"/"MBL" and "Work"/"WRK" keep their short codes, compared
	 * case-insensitively. Everything else, including "OTH" and null, reaches "OTH" through the
	 * final else branch.
	 */
	public IUEntityPhoneInfo mapPhoneInformationTypeCode(IUEntityPhoneInfo iuEntityPhoneInfo)
	{
		String phoneTypeCode = iuEntityPhoneInfo.getPhoneTypeCode();
		if(phoneTypeCode != null)
		{
			if(phoneTypeCode.equalsIgnoreCase("Home") || phoneTypeCode.equalsIgnoreCase("HM"))
			{
				iuEntityPhoneInfo.setPhoneTypeCode("HM");
			}
			else if(phoneTypeCode.equalsIgnoreCase("Mobile") || phoneTypeCode.equalsIgnoreCase("MBL")) 
			{
				iuEntityPhoneInfo.setPhoneTypeCode("MBL");
			}
			else if(phoneTypeCode.equalsIgnoreCase("Work") || phoneTypeCode.equalsIgnoreCase("WRK")) 
			{
				iuEntityPhoneInfo.setPhoneTypeCode("WRK");
			}
			else if(phoneTypeCode.equalsIgnoreCase("Other"))
			{
				iuEntityPhoneInfo.setPhoneTypeCode("OTH");
			}
			else
			{
				iuEntityPhoneInfo.setPhoneTypeCode("OTH");
			}
		}
		else
		{
			iuEntityPhoneInfo.setPhoneTypeCode("OTH");
		}
		return iuEntityPhoneInfo;
	}
	
	/**
	 * "Student", "Faculty" and "Staff" or their short codes map to "STDNT", "FCLTY" and "STAFF".
	 * Everything else, including null, becomes "AFLT".
	 */
	public IUEntityAffiliationInfo mapAffiliationTypeCode(IUEntityAffiliationInfo iuEntityAffiliationInfo)
	{
		String affiliationTypeCode = iuEntityAffiliationInfo.getAffiliationTypeCode();
		if(affiliationTypeCode != null)
		{
			if(affiliationTypeCode.equalsIgnoreCase("Student") || affiliationTypeCode.equalsIgnoreCase("STDNT"))
			{
				iuEntityAffiliationInfo.setAffiliationTypeCode("STDNT");
			}
			else if(affiliationTypeCode.equalsIgnoreCase("Faculty") || affiliationTypeCode.equalsIgnoreCase("FCLTY"))
			{
				iuEntityAffiliationInfo.setAffiliationTypeCode("FCLTY");
			}
			else if(affiliationTypeCode.equalsIgnoreCase("Staff") || affiliationTypeCode.equalsIgnoreCase("STAFF"))
			{
				iuEntityAffiliationInfo.setAffiliationTypeCode("STAFF");
			}
			else if(affiliationTypeCode.equalsIgnoreCase("Affiliate") || affiliationTypeCode.equalsIgnoreCase("AFLT"))
			{
				iuEntityAffiliationInfo.setAffiliationTypeCode("AFLT");
			}
			else
			{
				iuEntityAffiliationInfo.setAffiliationTypeCode("AFLT");
			}
		}
		else
		{
			iuEntityAffiliationInfo.setAffiliationTypeCode("AFLT");
		}
		return iuEntityAffiliationInfo;
	}
	
}
