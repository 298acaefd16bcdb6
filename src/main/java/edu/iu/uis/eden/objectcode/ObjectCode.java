/*
 * Row bean for an object code of one chart in one fiscal year, filled from the FIS object code
 * table by column name; the object code DAO searches it by these fields, latest year first.
 */
package edu.iu.uis.eden.objectcode;

import java.util.LinkedHashMap;

import org.kuali.rice.kns.bo.PersistableBusinessObjectBase;

/**
 * An object code of a chart for one fiscal year.
 */
public class ObjectCode extends PersistableBusinessObjectBase {

	private static final long serialVersionUID = 1L;

	private String finCoaCd;
	private String finObjectCd;
	private String finObjectCdName;
	/**
	 * Integer rather than int, so a row or search with no year stays null instead of 0.
	 */
	private Integer fiscalYear;

	public String getFinCoaCd() {
		return finCoaCd;
	}

	public void setFinCoaCd(String finCoaCd) {
		this.finCoaCd = finCoaCd;
	}

	public String getFinObjectCd() {
		return finObjectCd;
	}

	public void setFinObjectCd(String finObjectCd) {
		this.finObjectCd = finObjectCd;
	}

	public String getFinObjectCdName() {
		return finObjectCdName;
	}

	public void setFinObjectCdName(String finObjectCdName) {
		this.finObjectCdName = finObjectCdName;
	}

	public Integer getFiscalYear() {
		return fiscalYear;
	}

	public void setFiscalYear(Integer fiscalYear) {
		this.fiscalYear = fiscalYear;
	}

	/**
	 * The year is part of the string form because the same chart and code recur across years.
	 */
	@Override
	protected LinkedHashMap toStringMapper() {
		LinkedHashMap mapper = new LinkedHashMap();
		mapper.put("finCoaCd", finCoaCd);
		mapper.put("finObjectCd", finObjectCd);
		mapper.put("fiscalYear", fiscalYear);
		return mapper;
	}
}
