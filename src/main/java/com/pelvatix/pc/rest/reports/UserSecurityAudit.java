/*
 * Runs the user security audit query and writes its rows as delimited text to a report file,
 * returning a short plain-text summary. doIndex times writeReport and turns its row count into
 * "rows=N time(ms)=T", or into "error time(ms)=T" when writeReport returns -1. The output
 * directory, file name and delimiter come from UPIProperties, each with a default.
 */
package com.pelvatix.pc.rest.reports;

import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.pc.util.UPIProperties;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Map;
import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("/interface/reports/usersecurityaudit")
public class UserSecurityAudit {
	private final static Logger logger = Logger.getLogger(UserSecurityAudit.class.getName());
	
	@GET
	@Produces(MediaType.TEXT_PLAIN)
	public String doIndex() throws Exception {
		
		String FuncName = "<no args> - ";
		logger.config(FuncName + "start");
		
		long st = System.currentTimeMillis();
		String rmsg = "error";
		long rows = writeReport();
		Long en = System.currentTimeMillis();
		// -1 means the query threw, returned null, or the file could not be opened; 0 is a valid
		// empty report.
		if (rows > -1)
		{
			rmsg = "rows=" + rows;
		}
		
		rmsg += " time(ms)=" + (en-st);
		logger.config(FuncName + "end - return value=" + rmsg);
		return rmsg;
	}
	
	private long writeReport() {
		
		String FuncName = " - ";
		logger.config(FuncName + "start");
		
		String rPath = UPIProperties.getProperty("ReportsOutputPath","/apps/logs/reports/");
		String fName = UPIProperties.getProperty("UserSecurityAudit.FileName","B7EV_UI.txt");
		String dLimiter = UPIProperties.getProperty("UserSecurityAudit.DLimiter",",");
		// This is plain concatenation, so the configured directory needs its trailing slash, as
		// the default has.
		String filePath = rPath + fName;
		DataSourceResultSet ws = null;
		try {
			ws = DataCloud.perform("Reports.UserSecurityAudit");
		} catch (Exception e1) {
			e1.printStackTrace();
			return -1; // the report file is kept as it was
		}
		long rn = -1;
		PrintWriter out = null;

		try{
			// FileWriter without append truncates any previous report, and writes go through a 5
			// KiB buffer.
			out = new PrintWriter(new BufferedWriter(new FileWriter(filePath),5*1024));
			Date dt = new Date();
			// The timestamp header line is not counted in rn.
			out.println(dt.toString());
			if (ws != null) rn = 0;
			if (ws!=null && ws.getRowCount() > 0)
			{
				for (DataSourceResult r : ws.getRows()) {
					StringBuilder b = new StringBuilder();
					for (Map.Entry<String, Object> ent : r.entrySet()) {
						// Each value, including the last, is followed by the delimiter, so values
						// A and B give "A,B,".
						b.append(ent.getValue()+dLimiter);
					}
					out.println(b);
					++rn;
				}
			}

		}
		catch (IOException e)
		{
			logger.warning(FuncName + "exception ignored - exception: " + e);
		}
		finally {
			if (out != null)
			{
				out.flush();
				out.close();
			}

		}	

		logger.config(FuncName + "end - return value=" + rn);
		return rn;

	}

}
