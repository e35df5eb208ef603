/*
 * Posts grids to /excel/export as the view page does and reads the returned .xls with Apache POI.
 * The first grid is rows built by hand; the second is a row taken from a saved view's page whose
 * task name holds a comma and quotes.
 */
package com.pelvatix.pc.rest;

import static com.pelvatix.harness.WebHarness.login;
import static com.pelvatix.harness.WebHarness.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvatix.harness.WebHarness.Browser;
import com.pelvatix.harness.WebHarness.Response;

import java.io.ByteArrayInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

public class ExcelExportTest {

    @Test
    public void rowsShownInTheGridComeBackAsASheet() throws Exception {
        Response xls = login("u5050", "PC APP").post("/excel/export", "sheet", "My \"View\"", "cols", "Order;Task", "names", "ORDER;TASK",
                "rows", "N1, OP-A", "rows", "N2, OP-B");
        // The quotes in the sheet name are dropped from the file name: My "View" becomes My
        // View.xls.
        assertEquals("inline; filename=My View.xls", xls.header("Content-disposition"));
        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(xls.bytes)).getSheetAt(0);
        // Row 0 holds the headers split from cols at ';', so cell 1 is Task; data starts at row 1,
        // and row 2 is the second rows value.
        assertEquals("Task", sheet.getRow(0).getCell((short) 1).getStringCellValue());
        assertEquals("OP-B", sheet.getRow(2).getCell((short) 1).getStringCellValue());

        // a task name holding a comma, exported as the view page posts its rows
        sql("INSERT INTO ORDERS (ORDER_ID, ORDER_NUMBER, ORDER_VERSION, LINE_OF_BUSINESS) VALUES (63001, 'B63001', '1', 'OPTIONLESS')");
        sql("INSERT INTO ORDER_TASK (TASK_ID, ORDER_ID, TASK_NAME, TASK_STATUS, WORKPOOL, USER_ID) VALUES (63001, 63001, 'Review, \"approve\"', 'OPEN', 'UBPOOL', 'UB63001')");
        Browser browser = login("ub63002", "PC APP");
        browser.post("/app/pcview/add", "viewName", "B", "view", "TASK", "viewType", "RETAILLDTASK|2", "oneWorldIds", "UB63001", "workPoolIds", "");
        Matcher row = Pattern.compile("name=\"rows\" value=\"([^\"]*B63001[^\"]*)\"").matcher(browser.get("/app/pcview?View+Name=B").body);
        assertTrue(row.find());
        xls = browser.post("/excel/export", "sheet", "B", "cols", "Order;Version;Task;Status;Task Due;User;Workpool",
                "names", "ORDNBR_TYPE;ORDER_VERSION;TASK_NAME;TASK_STATUS;TASK_DUE_DATE;USER_ID;WORKPOOL", "rows", row.group(1).replace("&#034;", "\""));
        sheet = new HSSFWorkbook(new ByteArrayInputStream(xls.bytes)).getSheetAt(0);
        // The whole name lands in one cell despite its comma, and cell 6 holding the workpool
        // shows that no later column shifted.
        assertEquals("Review, \"approve\"", sheet.getRow(1).getCell((short) 2).getStringCellValue());
        assertEquals("UBPOOL", sheet.getRow(1).getCell((short) 6).getStringCellValue());
    }
}
