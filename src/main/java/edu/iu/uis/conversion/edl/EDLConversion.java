/*
 * Converts stored workflow configuration in place, in three passes that doConv runs in order: EDL
 * stylesheets, document type security XML, and route node content fragments. Each pass finds text
 * that refers to old packages or workgroups and rewrites it with literal string replacement,
 * looking up group type codes by direct SQL against the workgroup table. It then prepends a
 * timestamped visited comment so later runs can recognise converted text, and saves through the
 * KEW services. Progress lines go through outputInfo to both the caller's writer and standard
 * output. Per-pass counters live in static maps that setupHash zeroes and replace updates. The
 * style and doctype passes each run in their own transaction and catch any failure, so the later
 * passes still run.
 */
package edu.iu.uis.conversion.edl;

import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.kuali.rice.kew.doctype.bo.DocumentType;
import org.kuali.rice.kew.doctype.service.DocumentTypeService;
import org.kuali.rice.kew.edl.bo.EDocLiteStyle;
import org.kuali.rice.kew.edl.service.StyleService;
import org.kuali.rice.kew.engine.node.RouteNode;
import org.kuali.rice.kew.engine.node.service.RouteNodeService;
import org.kuali.rice.kew.service.KEWServiceLocator;
import org.kuali.rice.ksb.service.KSBServiceLocator;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.StatementCallback;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;

public class EDLConversion {
	private static boolean hasRun = false;
	private PrintWriter out;
	private HttpServletResponse resp;
	/**
	 * These counters are static, so every instance shares them; they are reset only when setupHash
	 * runs at the start of doConv.
	 */
	private static HashMap<String, Integer> styleResults = new HashMap<String, Integer>();
	private static HashMap<String, Integer> doctypeResults = new HashMap<String, Integer>();
	private static HashMap<String, Integer> nodeContentResults = new HashMap<String, Integer>();
	/**
	 * The name and id lists are per instance, unlike the counter maps, and printResults prints
	 * them at the end of a run.
	 */
	private Vector<String> skippedStyles = new Vector<String>();
	private int skipCount = 0;
	private Vector<String> updatedStyles = new Vector<String>();
	private int updatedCount = 0;
	private Vector<String> updatedDocTypes = new Vector<String>();
	private Vector<Long> updatedNodeIds = new Vector<Long>();
	private Vector<String> skippedDocTypes = new Vector<String>();
	private Vector<String> erroredDocTypes = new Vector<String>();
	/**
	 * Only the style pass reads this flag, so document types and route nodes that carry the
	 * visited marker are skipped even when forced.
	 */
	protected boolean forceConv = false;
	private static final Logger LOG = Logger.getLogger(EDLConversion.class);
	
	public EDLConversion(){
		
	}
	
	/**
	 * This must be the entry point. setupHash has to zero the counter maps before anything unboxes
	 * them, and out must be set before the first outputInfo. The style and doctype passes catch
	 * their own failures, but an exception from doRouteNodes leaves doConv before printResults
	 * runs.
	 */
	public void doConv(PrintWriter outW, boolean force){
		setupHash();
		out = outW;
		if(force){
			forceConv = true;
		}
		
		this.outputInfo("Conversion lookups happening now...\n");
		doStyles();

		this.outputInfo("Doctype conversion lookups happening now...\n");
		doDoctypes();

		this.outputInfo("RouteNode conversion lookups happening now...\n");
		doRouteNodes();
		
		this.printResults();
	}
	
	
	/**
	 * The SQL only narrows the candidates to nodes whose config parameters mention the old email
	 * class. Each node's content fragment must itself contain the class name and lack the visited
	 * marker before it is rewritten and saved.
	 */
	private void doRouteNodes(){
		RouteNodeService routeNodeServ = KEWServiceLocator.getRouteNodeService();
		
		String emailPkg = "edu.iu.uis.eden.mail.Email";
		final String sql = new StringBuilder("select RTE_NODE_ID from KREW_RTE_NODE_CFG_PARM_T where VAL like '%")
				.append(emailPkg).append("%'").toString();
		
		List<Long> nodeIds = runRouteNodeQuery(sql);// DB Lookups
		
		for(int i = 0; i < nodeIds.size(); i++){
			Long cur = nodeIds.get(i);
			this.outputInfo(new StringBuilder("Verifying RouteNode:").append(cur).toString());
			RouteNode curNode = routeNodeServ.findRouteNodeById(cur);
			String content = curNode.getContentFragment();
			
			if(content != null && content.indexOf(emailPkg) > -1){
				if(!hasRun(content)){ // Verify this node has not been updated yet by this script
					// NodeContent counts nodes, not occurrences: a fragment that names the class
					// three times still adds one.
					int c = nodeContentResults.get("NodeContent").intValue();
					nodeContentResults.put("NodeContent", c + 1);
					this.outputInfo(new StringBuilder("Verified RouteNode:").append(cur).append(", now processing updates.").toString());
					
					// Passing a null type keeps replace from touching the style counters.
					content = this.replace(content, emailPkg, "org.kuali.rice.kew.mail.EmailNode", null);
					content = handleAddVisitedComment(content);
					
					curNode.setContentFragment(content);
					routeNodeServ.save(curNode);
					updatedNodeIds.add(cur);
				}
			}
		}
	}
	
	/**
	 * Runs the query on a plain Statement through JdbcTemplate and collects column 1 of every row
	 * as a Long. An SQL NULL id comes back as 0, because that is what getLong returns.
	 */
	List<Long> runRouteNodeQuery(final String sqlString){
		DataSource ds = KEWServiceLocator.getDataSource();
		JdbcTemplate t = new JdbcTemplate(ds);
		return (List<Long>)t.execute(new StatementCallback(){
			public Object doInStatement(Statement s) throws SQLException, DataAccessException {
				ResultSet rs = s.executeQuery(sqlString);
				List<Long> res = new ArrayList<Long>();
				while(rs.next()){
					Long id = rs.getLong(1);
					res.add(id);
				}
				return res;
			}
		});
	}
	
	/**
	 * Walks every current document type inside one transaction and turns the workgroup elements of
	 * its security XML into groupName elements that carry a namespace. Types with no security XML,
	 * no <workgroup> tag, or the visited marker are only listed as skipped.
	 */
	private void doDoctypes(){
		try{
		KSBServiceLocator.getTransactionTemplate().execute(new TransactionCallback(){
			public Object doInTransaction(TransactionStatus status){
				DocumentTypeService doctServ = (DocumentTypeService)KEWServiceLocator.getService("enDocumentTypeService");
				List<DocumentType> docts = doctServ.findAllCurrent();
				List<DocumentType> incorrectTypes = new ArrayList<DocumentType>();
				String wgtag = "<workgroup>";

				for(int i = 0; i < docts.size(); i++){
					DocumentType curDT = docts.get(i);
					String curSecXML = curDT.getDocumentTypeSecurityXml();
					
					if(curSecXML == null || curSecXML.indexOf(wgtag) <= -1 || hasRun(curSecXML)) {
						skippedDocTypes.add(curDT.getName());
						continue;
					}

					// DTSecurity is incremented before any rewriting, so a type that later lands
					// in erroredDocTypes is still counted.
					int c = doctypeResults.get("DTSecurity").intValue();
					doctypeResults.put("DTSecurity", c + 1);
					HashMap<Integer, Integer> hm = new HashMap<Integer, Integer>();
					// Each pass rewrites the opening tag at check, then searches again just past
					// it; hm records handled positions so the loop stops if a position repeats.
					// With two workgroup elements, the first becomes <groupName namespace=...> and
					// the next search finds the second one further on.
					for(int check = curSecXML.indexOf(wgtag); check > -1 && !hm.containsKey(check);
					check = curSecXML.indexOf(wgtag, (check + wgtag.length()))){
						hm.put(check, check);
						curSecXML = handleDocSecurityWG(curSecXML, check);
					}
					
					// Closing tags are swapped here in one sweep, because handleDocSecurityWG
					// leaves everything from </workgroup> onward unchanged.
					curSecXML = replace(curSecXML, "</workgroup>", "</groupName>", null); // NOTE, HOW OFTEN WILL </workgroup> remain in here? Should we run the block below regardless?
					curSecXML = handleAddVisitedComment(curSecXML);
					
					// If the setter fails, save is skipped for this type only and the type is
					// moved to erroredDocTypes; the loop then continues with the next type.
					try{
					curDT.setDocumentTypeSecurityXml(curSecXML);
					}catch(Exception e){
						outputInfo(new StringBuilder("Problem updating ").append(curDT.getName())
								.append("::").append(e).toString());
						LOG.error("Caught error attempting to update Doctypes:", e);
						erroredDocTypes.add(curDT.getName());
						continue;
					}
					doctServ.save(curDT);
					updatedDocTypes.add(curDT.getName());
				}
				return null;
			}
		});
		}catch(Throwable t){
			LOG.error("Caught error attempting to update Doctypes:", t);
			// the transaction rolled back, so no document type was updated
			outputInfo(new StringBuilder("Problem updating Doctypes::").append(t).toString());
			// skippedDocTypes and erroredDocTypes keep their entries; only the updated list is
			// emptied.
			updatedDocTypes.clear();
		}
	}
	
	/**
	 * Rewrites the first workgroup element at or after startHere. For example,
	 * <workgroup>Admins</workgroup> with type code W becomes <groupName
	 * namespace="KUALI">Admins</workgroup>; the closing tag is left for the caller.
	 */
	private String handleDocSecurityWG(String curSecXML, int startHere){
		String wgtag = "<workgroup>";
		int check = curSecXML.indexOf(wgtag, startHere);
		if(check > -1){
			int beginInd = curSecXML.indexOf("<workgroup>", check); 
			int endInd = curSecXML.indexOf("</workgroup>", beginInd);
			String givenGroup = curSecXML.substring((beginInd + wgtag.length()), endInd);
			
			// Single quotes in the name are doubled so it stays inside the SQL literal. LIKE still
			// treats % and _ in the name as wildcards, and only the first returned row decides the
			// type.
			final String qry = new StringBuilder("select * from EN_WRKGRP_T where WRKGRP_NM like '")
			.append(givenGroup.replace("'", "''")).append("' and WRKGRP_CUR_IND = 1").toString();
			String typeCd = runGroupConversionQuery(qry);
			outputInfo(new StringBuilder("Group found as:").append(givenGroup).append(" of type: ").append(typeCd).toString());
			
			String convertedTypeCd = convertTypeCd(typeCd);
			
			String before = curSecXML.substring(0, beginInd);
			String after = curSecXML.substring(endInd, curSecXML.length());
			return new StringBuilder(before)
						.append("<groupName namespace=\"")
						.append(convertedTypeCd)
						.append("\">")
						.append(givenGroup)
						.append(after).toString();
		}
		return curSecXML;
	}
	
	/**
	 * Looks for the marker text that handleAddVisitedComment writes, anywhere in the string. The
	 * argument must not be null.
	 */
	private boolean hasRun(String curStyleXML){
		boolean hasRun = false;
		String test = "Visited by EDLConversion.java";
		if(curStyleXML.indexOf(test) > -1){
			hasRun = true;
		}
		return hasRun;
	}

	/**
	 * Zeroes every counter that replace, handleGroupNamespaces and the passes read. Without this,
	 * get returns null and the intValue call throws.
	 */
	private void setupHash(){
		styleResults.put("WorkflowFunctionsPackage", new Integer(0));
		styleResults.put("Namespace Updates", new Integer(0));
		styleResults.put("ADS Groups", new Integer(0));
		doctypeResults.put("DTSecurity", new Integer(0));
		nodeContentResults.put("NodeContent", new Integer(0));
	}
	
	/**
	 * The style counters go only to standard output, in HashMap iteration order. The name and id
	 * lists go through outputInfo, so they reach both the writer and standard output.
	 */
	private void printResults(){
		// TODO Print out to the screen the styles that did change, and style updates made (display before and after)
		System.out.println("***Summary of Conversion Process: BEGIN***");
		Set set = styleResults.entrySet();
		Iterator i = set.iterator();
	    while(i.hasNext()){
	         Map.Entry me = (Map.Entry)i.next();
	         System.out.println(me.getKey() + " : " + me.getValue());
	    }
	    this.outputInfo(new StringBuilder("SkippedStyles were: ").append(skippedStyles.toString()).toString());
	    this.outputInfo(new StringBuilder("UpdatedStyles were: ").append(updatedStyles.toString()).toString());
	    this.outputInfo("***");
	    this.outputInfo(new StringBuilder("SkippedDocTypes were: ").append(skippedDocTypes.toString()).toString());
	    this.outputInfo(new StringBuilder("UpdatedDocTypes were: ").append(updatedDocTypes.toString()).toString());
	    this.outputInfo(new StringBuilder("erroredDocTypes were: ").append(erroredDocTypes.toString()).toString());
	    this.outputInfo("***");
	    this.outputInfo(new StringBuilder("updatedNodeIds were: ").append(updatedNodeIds.toString()).toString());
	    System.out.println("***Summary of Conversion Process: END***");
	}

	/**
	 * Converts every stored style inside one transaction. A style without the marker, or any style
	 * when forced, goes through three rewrites in order: the workflow package, the ADS group
	 * references, and the isUserInGroup calls. It then gets a new marker comment and is saved as a
	 * new active style with the same name. Forcing an already converted style prepends a second
	 * marker.
	 */
	private void doStyles(){
		try{
		KSBServiceLocator.getTransactionTemplate().execute(new TransactionCallback(){
			public Object doInTransaction(TransactionStatus status){
				StyleService styleServ = 
					(StyleService)KEWServiceLocator.getService("enStyleService");
				List<String> styleNames = styleServ.getStyleNames();

				outputInfo(new StringBuilder("Found styles: ").append(styleNames.toString()).toString());
				
				for(int i = 0; i < styleNames.size(); i++){
					EDocLiteStyle curStyle = styleServ.getStyle(styleNames.get(i));
					String curStyleXML = curStyle.getXmlContent();
					
					if(hasRun(curStyleXML) && !forceConv){
						outputInfo(new StringBuilder("Style:").append(curStyle.getName())
								.append(" has already been converted. Skipped.").toString());
						skippedStyles.add(curStyle.getName());
					}
					else{
						outputInfo(new StringBuilder("Style xml incoming for:").append(curStyle.getName()).toString());
						outputInfo("Parsing the following stylesheet:");
						outputInfo(curStyleXML);
						curStyleXML = handleWorkflowFunctionPackage(curStyleXML);
						// The ADS. replacement runs before the group lookups, so
						// handleGroupNamespaces queries names as already rewritten: 'ADS.Foo' is
						// looked up as 'WorkflowAdminFoo'.
						curStyleXML = handleADSGroupReferences(curStyleXML);
						curStyleXML = handleGroupNamespaces(curStyleXML);
						
						curStyleXML = handleAddVisitedComment(curStyleXML);
						
						outputInfo("Changes made, stylesheet is now the following...");
						outputInfo(curStyleXML);
						
						// The name is recorded before saving; if saveStyle throws, the catch below
						// empties this list.
						updatedStyles.add(curStyle.getName());
						
						curStyle.setXmlContent(curStyleXML);

						// saved as a new, active style carrying the converted content
						EDocLiteStyle newStyle = new EDocLiteStyle();
						newStyle.setActiveInd(true);
						newStyle.setName(curStyle.getName());
						newStyle.setXmlContent(curStyleXML);
						styleServ.saveStyle(newStyle);
					}
				}
				return null;
			}
		});
		}catch(Throwable t){
			LOG.error("Caught error attempting to update EDL Styles:", t);
			// the transaction rolled back, so no style was updated
			outputInfo(new StringBuilder("Problem updating EDL Styles::").append(t).toString());
			updatedStyles.clear();
		}
	}
	
	/**
	 * Puts the marker comment in front of the content rather than after it; hasRun later finds it
	 * wherever it sits.
	 */
	private String handleAddVisitedComment(String str){
		String comment = new StringBuilder("<!-- Visited by EDLConversion.java on ")
						.append(this.getDateTime())
						.append(" -->").toString();
		str = comment.concat(str);
		return str;
	}
	
	private String getDateTime()
	{
	    // The timestamp uses the JVM's default time zone, with a 24-hour clock.
	    DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	    Date date = new Date();
	    return dateFormat.format(date);
	}
	
	/**
	 * Rewrites every isUserInGroup call so that it passes a namespace as its first argument,
	 * adding one Namespace Update per call. Each rewrite keeps the text before the call's opening
	 * quote unchanged, so searching again from check plus the prefix length finds the next call.
	 * hm stops the loop if a position repeats.
	 */
	private String handleGroupNamespaces(String str){
		final String src = "my-class:isUserInGroup(";
		HashMap<Integer, Integer> hm = new HashMap<Integer, Integer>();
		for(int check = str.indexOf(src); check > -1 && !hm.containsKey(check); 
		check = str.indexOf(src, (check + src.length()))){
			hm.put(check, check);
			str = handleIsUserInGroup(str, check);
			styleResults.put("Namespace Updates", new Integer(styleResults.get("Namespace Updates").intValue() + 1));
		}
		return str;
	}
	
	/**
	 * Returns the WRKGRP_TYP_CD of the first row, or A when the query returns no rows.
	 */
	String runGroupConversionQuery(final String sqlString){
		DataSource ds = KEWServiceLocator.getDataSource();
		JdbcTemplate t = new JdbcTemplate(ds);
		return (String)t.execute(new StatementCallback(){
			public Object doInStatement(Statement s) throws SQLException, DataAccessException {
				ResultSet rs = s.executeQuery(sqlString);
				// no matching group row, whatever the driver's message for it: treat as type A
				return rs.next() ? getGroupType(rs) : "A";
			}
		});
	}
	
	/**
	 * On an SQLException the result is an empty string, which convertTypeCd passes through
	 * unchanged; the one exception is an Exhausted Resultset message, which maps to A.
	 */
	private Object getGroupType(ResultSet rs){
		String type = "";
		try {
			type = rs.getString("WRKGRP_TYP_CD");
		} catch (SQLException e) {
			e.printStackTrace();
			if("Exhausted Resultset".equalsIgnoreCase(e.getMessage())){
				// no matching group row: treat as type A
				type = "A";
			}
		}
		return type;
	}
	
	
	/**
	 * Rewrites the call found at or after startHere. For example,
	 * my-class:isUserInGroup('OLD:Admins') gives the name Admins once the prefix is dropped, and a
	 * type code of A turns the call into my-class:isUserInGroup('ADS','Admins').
	 */
	private String handleIsUserInGroup(String str, int startHere){
		String src = "my-class:isUserInGroup(";
		int check = str.indexOf(src, startHere);
		if(check > -1){
			// get current group name 
			int beginInd = str.indexOf("('", check);
			int endInd = str.indexOf("')", beginInd);
			// The +2 skips the two characters of the opening (' so the name starts right after the
			// quote.
			String givenGroup = str.substring((beginInd + 2), endInd);
			givenGroup = givenGroup.substring((givenGroup.indexOf(":") + 1)); // drop any existing prefix before ':'
			
			// get current group type via query
			final String qry = new StringBuilder("select * from EN_WRKGRP_T where WRKGRP_NM like '")
							.append(givenGroup.replace("'", "''")).append("' and WRKGRP_CUR_IND = 1").toString();
			String typeCd = runGroupConversionQuery(qry);// DB lookup of type code
			outputInfo(new StringBuilder("Group found as:").append(givenGroup).append(" of type: ").append(typeCd).toString());
			
			// add new call string
			String convertedTypeCd = convertTypeCd(typeCd);
			String changeTo = new StringBuilder(convertedTypeCd).append("','").append(givenGroup).toString();
			String before = str.substring(0, beginInd);
			String after = str.substring(endInd, str.length());
			// The text from endInd on still begins with ') so the rebuilt call keeps its closing
			// quote and bracket.
			return new StringBuilder(before).append("('").append(changeTo).append(after).toString();
		}
		return str;
	}
	
	/**
	 * Maps type codes case-insensitively: null, <null> and W become KUALI, A becomes ADS, and any
	 * other code, including an empty string, is returned as is. The null test comes first so the A
	 * test never sees null.
	 */
	private String convertTypeCd(String typeCd){
		String newTyp = typeCd;
		
		if(newTyp == null || newTyp.equalsIgnoreCase("<null>") || newTyp.equalsIgnoreCase("W")){
			newTyp = "KUALI";
		}
		if(newTyp.equalsIgnoreCase("A")){
			newTyp = "ADS";
		}
		return newTyp;
	}
	
	/**
	 * Replaces each literal ADS. with WorkflowAdmin and adds the number of replacements to ADS
	 * Groups. For example, ADS.Approvers becomes WorkflowAdminApprovers.
	 */
	private String handleADSGroupReferences(String str){
		final String src = "ADS.";
		final String rep = "WorkflowAdmin";
		if(str.indexOf(src) > -1){
			str = replace(str, src, rep, "ADS");
		}
		return str;
	}
	
	/**
	 * String.valueOf writes a null argument as the text null. out must already have been set by
	 * doConv.
	 */
	public void outputInfo(String disp){
		out.write(new StringBuilder(String.valueOf(disp)).append("\n").toString());
		System.out.println(disp);
	}
	
	public String handleWorkflowFunctionPackage(String str){
		// edu.iu.uis.eden.edl.WorkflowFunctions -> org.kuali.rice.kew.edl.WorkflowFunctions
		final String src = "edu.iu.uis.eden.edl.WorkflowFunctions";
		final String rep = "org.kuali.rice.kew.edl.WorkflowFunctions";
		
		// The guard only avoids building a copy; replace would return the same text and add a
		// count of zero.
		if(str.indexOf(src) > -1){
			str = replace(str, src, rep, "Package");
		}
		return str;
	}
	
	// Replaces every occurrence of pattern and adds the count to the matching style statistic
	static String replace(String str, String pattern, 
            String replace, String type) {
        // Scans left to right for non-overlapping literal matches and copies the text between
        // them. Replacing aa in aaa, for example, gives one match and leaves the last a.
        int s = 0;
       int e = 0;
       int count = 0;
       StringBuffer result = new StringBuffer();

       while ((e = str.indexOf(pattern, s)) >= 0) {
          result.append(str.substring(s, e));
          result.append(replace);
          s = e+pattern.length();
          count++;
       }
       // Appends the tail after the last match, or the whole string when there was no match.
       result.append(str.substring(s));
       // The count goes to the style counter named by type: Package, Namespace or ADS. A null
       // type, or any other value, counts nothing. A counted type needs setupHash to have run
       // first, or the unboxing throws.
       if(type != null){
		   if(type.equals("Package")){
		    	int i = styleResults.get("WorkflowFunctionsPackage").intValue();
		   		styleResults.put("WorkflowFunctionsPackage", new Integer(i + count));
		   	}
		   	else if(type.equals("Namespace")){
		   		int i = styleResults.get("Namespace Updates").intValue();
		   		styleResults.put("Namespace Updates", new Integer(i + count));
		   	}
		   	else if(type.equals("ADS")){
		   		int i = styleResults.get("ADS Groups").intValue();
		   		styleResults.put("ADS Groups", new Integer(i + count));
		   	}
       }
       return result.toString();
	}
}
