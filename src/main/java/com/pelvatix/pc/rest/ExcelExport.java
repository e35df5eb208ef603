package com.pelvatix.pc.rest;

import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.pc.rest.apps.TestLogin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

/**
 * Turns form-posted rows into a spreadsheet download.
 */
@Path("/excel/export")
public class ExcelExport
{
    /**
     * The logger is named after TestLogin, not this class.
     */
    private static final Logger logger = Logger.getLogger(TestLogin.class.getName());

    //Field Injection
    @Context
    HttpServletRequest request;

    //Field Injection
    @Context
    HttpServletResponse response;
    
    @POST
    @Consumes("application/x-www-form-urlencoded")
    @Produces("application/vnd.ms-excel")
    public Response doExcel(@FormParam("sheet") String sheet_name,@FormParam("cols") String cols,@FormParam("names") String names,@FormParam("rows") List<String> rows) throws IOException 
    {    
        // Field names are separated by ";" and give the key for each column by position; for names
        // "a;b" and row "1, 2", a maps to "1" and b to "2".
        String[] field_names = names.split(";");

        ArrayList<DataSourceResult> data = new ArrayList(rows.size());
        for (String row : rows) {
            DataSourceResult record = new DataSourceResult();
            // Cells are split on "," outside double quotes; a cell in quotes (quotes inside it
            // doubled, as in CSV) may hold commas. A row with more cells than names throws
            // ArrayIndexOutOfBoundsException.
            String[] cells = row.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
            for (int i = 0; i < cells.length; i++) {

                String cell = cells[i].trim();
                if (cell.length() > 1 && cell.startsWith("\"") && cell.endsWith("\""))
                    cell = cell.substring(1, cell.length() - 1).replace("\"\"", "\"");
                record.put(field_names[i],cell);
            }
            data.add(record);
        }
        
        byte[] excelData = com.pelvatix.pc.util.ExcelExport.export(cols, names, data);

        // strip line breaks and quotes so the sheet name cannot inject header content
        String safeSheetName = String.valueOf(sheet_name).replaceAll("[\\r\\n\"]", "");
        response.setHeader("Content-disposition", "inline; filename=" + safeSheetName + ".xls");
        
        return Response.ok(new ByteArrayInputStream(excelData)).build();

    }
        
}
