/*
 * Starts an EDL conversion run over HTTP. GET and POST both read the start and force parameters,
 * run a fresh EDLConversion that writes its progress into the response, and then close the writer.
 */
package edu.iu.uis.conversion.edl;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConversionRunServlet extends HttpServlet{
	private static final String CONVERSION_TYPE_PARAM = "conversion";
	private static final String CONVERSION_START = "start";
	private static final String CONVERSION_FORCE = "force";
	
	protected void doGet(HttpServletRequest req,
            HttpServletResponse resp)
     throws ServletException, IOException{
		resp.setContentType("text");
		PrintWriter out = resp.getWriter();
		
		String start = req.getParameter(CONVERSION_START);
		String force = req.getParameter(CONVERSION_FORCE);
		
		// Only the exact lowercase string true starts a run. A missing parameter is null, and
		// "true".equals(null) is false, so nothing runs.
		if("true".equals(start)){ // let's begin
			out.write("Beginning conversion run...");
			EDLConversion edlConv = new EDLConversion();
			// With force=true, stylesheets that already carry the visited marker are converted
			// again.
			if("true".equals(force)){
				edlConv.doConv(out, true);	
			}
			else{
				edlConv.doConv(out, false);
			}
		}
		else{// start isn't set etc.. let's not run conversion
			out.write("Not running conversion, start parameter not recognized.");
		}
		// The writer is closed only after doConv returns normally, so everything doConv printed is
		// already written.
		out.close();
	}
	
	protected void doPost(HttpServletRequest req,
            HttpServletResponse resp)
     throws ServletException, IOException{
		// POST takes the same path as GET, so parameters from either query string or form body
		// work.
		doGet(req, resp);
	}
}
