package edu.iu.uis.eden.web;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.kuali.rice.kew.service.KEWServiceLocator;
import org.kuali.rice.kew.web.KewKualiAction;
import org.kuali.rice.kew.web.session.UserSession;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCallback;
import org.springframework.jdbc.core.StatementCallback;

/**
 * Struts action that maps a workgroup document id to its group and redirects to the group inquiry
 * page.
 */
public class WorkgroupConversionScreenHandler extends KewKualiAction {

    @SuppressWarnings("unchecked")
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		System.out.println(request.getParameter("docId"));
		String docId = "error";
		String docHandler = null;

		try {
			// getParameter returns null when docId is absent; the check below treats that as "error".
			docId = request.getParameter("docId");
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		// A missing docId, or one that is literally "error", takes the else branch.
		if(docId != null && !docId.equals("error")){
			// The document id is passed to the query as a bound parameter
			String sqlString = "select * from EN_WRKGRP_T where DOC_HDR_ID = ?";
			// With no matching row the lookup returns "error", and that text goes into the URL as
			// the groupId.
			String grpId = runGroupIdQuery(sqlString, docId);
			docHandler = "kim/identityManagementGroupInquiry.do?methodToCall=inquiry&groupId=" + grpId;

			
			return new ActionForward(docHandler, true);
		} else {
        	docHandler = "kr/lookup.do?methodToCall=start&businessObjectClassName=org.kuali.rice.kim.bo.impl.GroupImpl";
			throw new RuntimeException("Cannot determine document handler, likely invalid document id given. Forwarding user to group lookup (hopefully).");
		}


    }

	/**
	 * This method returns the authenticated user session
	 * 
	 * @param request
	 */
    @SuppressWarnings("unchecked") 
    public static UserSession getUserSession(HttpServletRequest request) {
        return UserSession.getAuthenticatedUser();
    }
	
	/**
	 * This method queries the database for a group id given the doc header id
	 * 
	 * @param sqlString String representation of the SQL to query for the Group ID
	 * @return String String representation of the Group ID
	 */
	String runGroupIdQuery(final String sqlString) {
		// The SQL runs exactly as given, and only the first row's WRKGRP_ID is read.
		final DataSource ds = KEWServiceLocator.getDataSource();
		final JdbcTemplate t = new JdbcTemplate(ds);

		return (String) t.execute(new StatementCallback() {
			public Object doInStatement(Statement statement) throws SQLException, DataAccessException {
				final ResultSet rs = statement.executeQuery(sqlString);
				return rs.next() ? resolveGroupId(rs) : "error";
			}
		});
	}

	/**
	 * This method queries the database for a group id, binding the doc header id to the query
	 */
	private String runGroupIdQuery(final String sqlString, final String docId) {
		final JdbcTemplate t = new JdbcTemplate(KEWServiceLocator.getDataSource());
		// JdbcTemplate closes the statement and connection after the callback returns. The docId
		// is bound as the only parameter.
		return (String) t.execute(sqlString, new PreparedStatementCallback() {
			public Object doInPreparedStatement(PreparedStatement ps) throws SQLException, DataAccessException {
				ps.setString(1, docId);
				final ResultSet rs = ps.executeQuery();
				// An empty result gives "error", whatever the driver's message for a missing row.
				return rs.next() ? resolveGroupId(rs) : "error";
			}
		});
	}

    /**
     * Returns the group id
     */
    private Object resolveGroupId(ResultSet rs) {
		String groupId = "";
		try {
			// Returns the column value, which may be null. When the driver message is "Exhausted
			// Resultset" (case ignored) it returns "error". Any other SQLException returns ""
			// after printing the stack trace.
			groupId = rs.getString("WRKGRP_ID");
		} catch (SQLException e) {
			e.printStackTrace();
			if ("Exhausted Resultset".equalsIgnoreCase(e.getMessage())){
				groupId = "error";
			}
		}
		return groupId;
    }
}
