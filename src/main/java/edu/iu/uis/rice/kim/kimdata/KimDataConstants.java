/*
 * Public static final String keys for KimData-related info properties and the netId and taxId
 * fields; nothing in this class reads or validates them.
 */
package edu.iu.uis.rice.kim.kimdata;

/**
 * Contains the property names
 *
 */
public class KimDataConstants {

	public static final String AFFILIATION_INFO = "entityAffiliationInfo";

	public static final String ADDRESS_INFO = "entityAddressInfo";

	public static final String EMAIL_INFO = "entityEmailInfo";

	public static final String EMPLOYMENT_INFORMATION_INFO = "entityEmpoymentInformationInfo";

	public static final String EXTERNAL_IDENTIFIER_INFO = "entityExternalIdentifierInfo";

	public static final String NAME_INFO = "entityNameInfo";
	
	public static final String PHONE_INFO = "entityPhoneInfo";
	
	public static final String PRIVACY_PREFERENCES_INFO = "entityPrivacyPreferences";
	
	/**
	 * NET_ID and TAX_ID have the same text as the KimData field names netId and taxId.
	 */
	public static final String NET_ID = "netId";
	
	public static final String TAX_ID = "taxId";
}
