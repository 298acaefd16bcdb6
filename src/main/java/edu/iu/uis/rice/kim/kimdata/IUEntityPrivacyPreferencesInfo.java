package edu.iu.uis.rice.kim.kimdata;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * This class is the entity object for a person's privacy preferences.
 */

public class IUEntityPrivacyPreferencesInfo implements Serializable, IUKimInfo
{
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * All flags start false, so a new instance suppresses nothing until a setter is called.
     */
    protected boolean suppressName;
    protected boolean suppressEmail;
    protected boolean suppressAddress;
    protected boolean suppressPhone;
    protected boolean suppressPersonal;

    /**
     * Returns the state of the Address Suppressing.
     * 
     * @return True if the Address is Suppressed, False otherwise.
     */
    public boolean isSuppressAddress()
    {
        return suppressAddress;
    }

    /**
     * Returns the state of the Email Suppressing.
     * 
     * @return True if the Email is Suppressed, False otherwise.
     */
    public boolean isSuppressEmail()
    {
        return suppressEmail;
    }

    /**
     * Returns the state of the Name Suppressing.
     * 
     * @return True if the Name is Suppressed, False otherwise.
     */
    public boolean isSuppressName()
    {
        return suppressName;
    }

    /**
     * Returns the state of the Personal Suppressing.
     * 
     * @return True if the Personal Information is Suppressed, False otherwise.
     */
    public boolean isSuppressPersonal()
    {
        return suppressPersonal;
    }

    /**
     * Returns the state of the Phone Suppressing.
     * 
     * @return True if the Phone Number is Suppressed, False otherwise.
     */
    public boolean isSuppressPhone()
    {
        return suppressPhone;
    }

    /**
     * Sets the Address Suppression state.
     * 
     * @param suppressAddress True if the Address is to be suppressed.
     */
    public void setSuppressAddress(boolean suppressAddress)
    {
        this.suppressAddress = suppressAddress;
    }

    /**
     * Sets the Email Suppression state.
     * 
     * @param suppressEmail True if the Email is to be suppressed.
     */
    public void setSuppressEmail(boolean suppressEmail)
    {
        this.suppressEmail = suppressEmail;
    }

    /**
     * Sets the Name Suppression state.
     * 
     * @param suppressName True if the Name is to be suppressed.
     */
    public void setSuppressName(boolean suppressName)
    {
        this.suppressName = suppressName;
    }

    /**
     * Sets the Personal Suppression state.
     * 
     * @param suppressPersonal True if the Personal Information is to be suppressed.
     */
    public void setSuppressPersonal(boolean suppressPersonal)
    {
        this.suppressPersonal = suppressPersonal;
    }

    /**
     * Sets the Phone Suppression state.
     * 
     * @param suppressPhone True if the Phone Number is to be suppressed.
     */
    public void setSuppressPhone(boolean suppressPhone)
    {
        this.suppressPhone = suppressPhone;
    }

    /**
     * Two instances are equal exactly when all five flags match. Subclass instances compare by
     * these five flags only.
     */
    @Override
    public boolean equals(Object obj)
    {
        // instanceof is false for null, so equals(null) returns false without a separate null
        // check.
        if (obj instanceof IUEntityPrivacyPreferencesInfo)
        {
            IUEntityPrivacyPreferencesInfo iuEntityPrivacyPreferencesInfo = (IUEntityPrivacyPreferencesInfo) obj;
            if (this.isSuppressName() != iuEntityPrivacyPreferencesInfo.isSuppressName())
                return false;
            if (this.isSuppressEmail() != iuEntityPrivacyPreferencesInfo.isSuppressEmail())
                return false;
            if (this.isSuppressAddress() != iuEntityPrivacyPreferencesInfo.isSuppressAddress())
                return false;
            if (this.isSuppressPhone() != iuEntityPrivacyPreferencesInfo.isSuppressPhone())
                return false;
            // This last flag decides the result once the first four match.
            if (this.isSuppressPersonal() != iuEntityPrivacyPreferencesInfo.isSuppressPersonal())
                return false;
            else
                return true;
        }
        else
            return false;
    }

    /**
     * Built from the same five flags as equals, so equal instances have equal hash codes.
     */
    @Override
    public int hashCode()
    {
        return new HashCodeBuilder().append(suppressName).append(suppressEmail).append(suppressAddress)
                .append(suppressPhone).append(suppressPersonal).toHashCode();
    }

}
