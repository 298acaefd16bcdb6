package edu.iu.uis.eden.objectcode.dao.impl;

import edu.iu.uis.eden.objectcode.ObjectCode;
import edu.iu.uis.eden.objectcode.dao.ObjectCodeDAO;

import java.util.ArrayList;
import java.util.List;

import org.kuali.rice.kew.service.KEWServiceLocator;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Object codes from the FIS object code table, read with bound parameters through the workflow
 * data source.
 */
public class ObjectCodeDAOImpl implements ObjectCodeDAO {

	private static final String QUERY = "select * from FIS_OBJECT_CODE_T where 1 = 1";
	private static final String ORDER = " order by FISCAL_YEAR desc, FIN_COA_CD, FIN_OBJECT_CD";

	/**
	 * Narrows by each non-null criterion; the name is matched anywhere, without regard to case.
	 */
	public List search(final String finCoaCd, final String finObjectCd, final String finObjectCdName, final Integer fiscalYear) {
		StringBuilder sql = new StringBuilder(QUERY);
		List<Object> args = new ArrayList<Object>();
		if (finCoaCd != null) {
			sql.append(" and FIN_COA_CD = ?");
			args.add(finCoaCd);
		}
		if (finObjectCd != null) {
			sql.append(" and FIN_OBJECT_CD = ?");
			args.add(finObjectCd);
		}
		if (finObjectCdName != null) {
			sql.append(" and upper(FIN_OBJECT_CD_NAME) like ?");
			args.add("%" + finObjectCdName.toUpperCase() + "%");
		}
		if (fiscalYear != null) {
			sql.append(" and FISCAL_YEAR = ?");
			args.add(fiscalYear);
		}
		return new JdbcTemplate(KEWServiceLocator.getDataSource()).query(sql.append(ORDER).toString(), args.toArray(),
				new BeanPropertyRowMapper(ObjectCode.class));
	}

	/**
	 * The object code of the latest fiscal year, or null.
	 */
	public ObjectCode findByObjectCd(final String finObjectCd) {
		List objectCodes = search(null, finObjectCd, null, null);
		return objectCodes.isEmpty() ? null : (ObjectCode) objectCodes.get(0);
	}
}
