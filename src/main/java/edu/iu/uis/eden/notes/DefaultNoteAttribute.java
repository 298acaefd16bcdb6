package edu.iu.uis.eden.notes;

import org.kuali.rice.kew.notes.WorkflowNoteAttributeImpl;
import org.kuali.rice.kew.service.WorkflowReports;

/**
 * This is an implementation of the {@link WorkflowNoteAttributeImpl} class
 * which provides the ability to add new notes to a workflow document if the
 * user is authorized to store new notes against the workflow document.
 */
public class DefaultNoteAttribute extends WorkflowNoteAttributeImpl {

	public boolean isAuthorizedToAddNotes() throws Exception {
		WorkflowReports workflowReports = new WorkflowReports();
		// Notes may be added only when the route log check passes for this document and the
		// session principal.
		return workflowReports.isUserAuthenticatedByRouteLog(getRouteHeaderVO()
				.getRouteHeaderId(), getUserSession().getPrincipal().getPrincipalId(),
				false);
	}
}
