package com.pelvatix.pc.rest;

import static com.pelvatix.harness.WebHarness.login;
import static org.junit.Assert.assertEquals;

import com.pelvatix.harness.WebHarness.Response;

import java.io.ByteArrayInputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

public class ExcelExportTest {

    @Test
    public void rowsShownInTheGridComeBackAsASheet() throws Exception {
        Response xls = login("u5050", "PC APP").post("/excel/export", "sheet", "My \"View\"", "cols", "Order;Task", "names", "ORDER;TASK",
                "rows", "N1, OP-A", "rows", "N2, OP-B");
        assertEquals("inline; filename=My View.xls", xls.header("Content-disposition"));
        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(xls.bytes)).getSheetAt(0);
        assertEquals("Task", sheet.getRow(0).getCell((short) 1).getStringCellValue());
        assertEquals("OP-B", sheet.getRow(2).getCell((short) 1).getStringCellValue());
    }
}
