package edu.iu.uis.eden.web;

import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.kuali.rice.kew.exception.WorkflowRuntimeException;
import org.kuali.rice.kew.web.KewKualiAction;
import org.kuali.rice.kew.web.session.UserSession;

/**
 * Struts action that rebuilds a document search URL from the incoming request parameters and sends
 * the browser there with a redirect.
 */
public class DocSearchConversionScreenHandler extends KewKualiAction {

    @SuppressWarnings("unchecked")
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String docHandler = "kew/DocumentSearch.do?";
		String isAdvancedSearch = null;
		String docTypeFullName = null;
		String initiator = null;
		String headerBarEnabled = null;
		String searchCriteriaEnabled = null;
		String methodToCall = null;
		String superUserSearch = null;

		try {
			//Set the parameters from the original call
			isAdvancedSearch = request.getParameter("isAdvancedSearch");
			docTypeFullName = request.getParameter("docTypeFullName");
			initiator = request.getParameter("initiator");
			headerBarEnabled = request.getParameter("headerBarEnabled");
			searchCriteriaEnabled = request.getParameter("searchCriteriaEnabled");
			methodToCall = request.getParameter("methodToCall");
			superUserSearch = request.getParameter("superUserSearch");
        } catch (WorkflowRuntimeException e) {
            throw new WorkflowRuntimeException(e);
        }
		
        try {
        	//Build the new URL
        	if(!isNullOrEmpty(isAdvancedSearch)){
        		// Each parameter is appended URL-encoded, only when it is present and non-empty, and
        		// each is followed by "&". The URL therefore ends in "&", or in "?" when nothing was
        		// given. For example, isAdvancedSearch=YES and superUserSearch=YES give
        		// "kew/DocumentSearch.do?isAdvancedSearch=YES&superUserSearch=YES&".
        		docHandler += "isAdvancedSearch=" + URLEncoder.encode(isAdvancedSearch, "UTF-8") + "&";
        	}
        	if(!isNullOrEmpty(docTypeFullName)){
        		docHandler += "docTypeFullName=" + URLEncoder.encode(docTypeFullName, "UTF-8") + "&";
        	}
        	if(!isNullOrEmpty(initiator)){
        		docHandler += "initiator=" + URLEncoder.encode(initiator, "UTF-8") + "&";
        	}
        	if(!isNullOrEmpty(headerBarEnabled)){
        		docHandler += "headerBarEnabled=" + URLEncoder.encode(headerBarEnabled, "UTF-8") + "&";
        	}
        	if(!isNullOrEmpty(searchCriteriaEnabled)){
        		docHandler += "searchCriteriaEnabled=" + URLEncoder.encode(searchCriteriaEnabled, "UTF-8") + "&";
        	}
        	if(!isNullOrEmpty(methodToCall)){
        		// The incoming value only decides whether this is added. The redirect always
        		// carries methodToCall=search, whatever value was sent.
        		docHandler += "methodToCall=search&";
        	}
        	if(!isNullOrEmpty(superUserSearch)){
        		docHandler += "superUserSearch=" + URLEncoder.encode(superUserSearch, "UTF-8") + "&";
        	}
        } catch (WorkflowRuntimeException e) {
            throw new WorkflowRuntimeException(e);
        }
		// The form is cleared before the redirect so the next request starts from empty fields.
		form.reset(mapping, request);							//Reset the form for the next call
        // The true flag makes this a redirect, so the browser issues a fresh request to the built
        // URL.
        return new ActionForward(docHandler, true);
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
	 * Call this method to check if the String is null or empty
	 * @param checkthis String to check
	 * @return boolean is the String null or empty? (true = null or empty, false = not empty)
	 */
	public boolean isNullOrEmpty(String checkthis){
		// Only null and the empty string count as missing. A whitespace-only value is still
		// appended.
		if(checkthis == null || checkthis.equals("")){
			return true;
		} else {
			return false;
		}
	}
	
}
