/*
 * Holds one address as seven plain string fields with getters and setters, and defines equality as
 * a field-by-field match of all seven.
 */
package edu.iu.uis.rice.kim.kimdata;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public class IUEntityAddressInfo implements Serializable, IUKimInfo 
{
	private static final long serialVersionUID = 1L;

	protected String addressTypeCode;
	protected String line1;
	protected String line2;
	protected String line3;
	protected String cityName;
	protected String stateCode;
	protected String postalCode;

	public String getAddressTypeCode() {
		return addressTypeCode;
	}

	public void setAddressTypeCode(String addressTypeCode) {
		this.addressTypeCode = addressTypeCode;
	}

	public String getLine1() {
		return line1;
	}

	public void setLine1(String line1) {
		this.line1 = line1;
	}

	public String getLine2() {
		return line2;
	}

	public void setLine2(String line2) {
		this.line2 = line2;
	}

	public String getLine3() {
		return line3;
	}

	public void setLine3(String line3) {
		this.line3 = line3;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getStateCode() {
		return stateCode;
	}

	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	/**
	 * Equal when the type code and every address field match exactly. Case matters, and two nulls
	 * count as equal.
	 */
	public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false; an instance of a subclass
        // can equal an instance of this class.
        if (obj instanceof IUEntityAddressInfo) {
        	IUEntityAddressInfo other = (IUEntityAddressInfo) obj;
        	// StringUtils.equals compares exactly and treats two nulls as equal: 'Apt 1' differs
        	// from 'apt 1', and a null line differs from an empty one.
        	if ( StringUtils.equals(getAddressTypeCode(), other.getAddressTypeCode())
        			&& StringUtils.equals(getLine1(), other.getLine1())
        			&& StringUtils.equals(getLine2(), other.getLine2())
        			&& StringUtils.equals(getLine3(), other.getLine3())
        			&& StringUtils.equals(getCityName(), other.getCityName())
        			&& StringUtils.equals(getStateCode(), other.getStateCode())
        			&& StringUtils.equals(getPostalCode(), other.getPostalCode())) {
        		return true;
        	}
        }
        return false;
	}
}
