/*
 * Holds shared string constants for the ADS namespace and its group IDs, an LDAP wildcard and two
 * property names, with a private constructor so the class is never instantiated.
 */
package edu.iu.uis.rice.kim.util;

/**
 * IU constants related to Rice.
 */
public final class IURiceConstants {

    // suppress instantiation
    private IURiceConstants() {
        super();
    }

    public static final String ADS_NAMESPACE_CODE = "ADS";
    public static final String ADS_GROUP_ID_SEPARATOR = ":";
    /**
     * Built from the two constants above, so it evaluates to "ADS:".
     */
    public static final String ADS_GROUP_ID_PREFIX = ADS_NAMESPACE_CODE + ADS_GROUP_ID_SEPARATOR;
    public static final String LDAP_WILDCARD = "*";
    public static final String NAMESPACE_CODE_PROPERTY = "namespaceCode";
    public static final String GROUP_NAME_PROPERTY = "groupName";
}
