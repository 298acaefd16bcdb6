/*
 * Data-access contract for searching object codes by chart, code, name and fiscal year, or
 * fetching one by its code.
 */
package edu.iu.uis.eden.objectcode.dao;

import edu.iu.uis.eden.objectcode.ObjectCode;

import java.util.List;

public interface ObjectCodeDAO {

	List search(final String finCoaCd, final String finObjectCd,
			final String finObjectCdName, final Integer fiscalYear);
	
	ObjectCode findByObjectCd(final String finObjectCd);
}
