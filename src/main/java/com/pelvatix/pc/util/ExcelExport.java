/*
 * Builds a single-sheet legacy Excel workbook in memory and returns its bytes. The
 * semicolon-separated cols string supplies the header texts, and names supplies the field keys
 * read from each result row, in matching order. The two lists are not checked against each other,
 * so each data row has as many cells as names has entries. Row 0 is a bold, red, centred header,
 * and data rows start at row 1 with alternating cell styles.
 */
package com.pelvatix.pc.util;

import com.pelvatix.common.datacloud.DataSourceResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;

public class ExcelExport {
  
  private static final Logger logger = Logger.getLogger(ExcelExport.class.getName());

  
  /**
   * A null rows list produces a sheet that holds only the header row.
   */
  public static byte[] export(String cols, String names, ArrayList<DataSourceResult> rows) throws IOException {
    
    String mSheetName = "search_results";
    
    String [] columns = cols.split(";");
    String [] field_names = names.split(";");
    
    ArrayList mColWidths = new ArrayList();
    ArrayList mColHeads = new ArrayList();
    
    for(int i=0;i<columns.length;i++) {
      mColHeads.add(columns[i]);
      // Every column gets the same width of 200, later multiplied by widthFactor 40 into 8000
      // units of 1/256 character, about 31 characters wide.
      mColWidths.add("200");
    }
    
    ArrayList<ArrayList> rowList = new ArrayList<ArrayList>();    
    
    if(rows != null) {
      for(int i=0;i<rows.size();i++) {
        ArrayList aRow = new ArrayList();
        DataSourceResult row = rows.get(i);
        for(int j=0;j<field_names.length; j++)
          aRow.add(row.get(field_names[j]));
        rowList.add(aRow);
      }    
    }
    HSSFWorkbook wb = new HSSFWorkbook();
    HSSFSheet sheet = wb.createSheet(mSheetName);
    
    //Formatting
    HSSFCellStyle csHD = wb.createCellStyle();
    HSSFCellStyle csDH = wb.createCellStyle();
    HSSFCellStyle csDD = wb.createCellStyle();
    HSSFFont fH = wb.createFont();
    ArrayList curRow = new ArrayList();
    short widthFactor = 0;
    HSSFFont fDH = wb.createFont();
    HSSFFont fDD = wb.createFont();
    
    
    fH.setFontHeightInPoints((short)10);
    fH.setColor(HSSFFont.COLOR_RED);
    fH.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);   
    fDH.setFontHeightInPoints((short)9);
    fDD.setFontHeightInPoints((short)9);
    csHD.setFont(fH);
    csHD.setAlignment(HSSFCellStyle.ALIGN_CENTER);
    // Only the header style sets the text format; data cells keep the default format.
    csHD.setDataFormat(HSSFDataFormat.getBuiltinFormat("text"));
    csDH.setFont(fDH);
    csDH.setFillBackgroundColor(HSSFColor.GREY_25_PERCENT.index);
    csDD.setFont(fDD);

    // define some cells 
    HSSFRow row = null;
    HSSFCell cell = null;
   
    widthFactor=40;  
    // specify column widths
    for(short i=0; i < mColWidths.size(); i++) 
      sheet.setColumnWidth( i, (short)( (Short.valueOf((String)mColWidths.get(i))).shortValue() * widthFactor) );
    
    int rowCounter = 0;
    short colCounter = 0;
    short additionalRows = 1;

    // create header row, cells and set their contents
    row = sheet.createRow( rowCounter );        // row counter is 0
    // add cells of column headers
    for(colCounter=0; colCounter<mColHeads.size(); colCounter++) {
      cell = row.createCell( colCounter );
      cell.setCellNum(colCounter);
      cell.setCellValue((String)mColHeads.get(colCounter));
      cell.setEncoding(HSSFCell.ENCODING_COMPRESSED_UNICODE);
      cell.setCellStyle(csHD);
    }
 
    // create data rows, cells and set their contents
    rowCounter+=additionalRows;
    // rowCounter is the sheet row index and runs ahead of the rowList index by additionalRows, so
    // with three data rows the sheet rows 1 to 3 hold rowList entries 0 to 2.
    for( ; rowCounter < rowList.size() + additionalRows ; rowCounter++)  
    {
      row = null;
      row = sheet.createRow( rowCounter );
      curRow = rowList.get(rowCounter - additionalRows);
      
      row.setRowNum(rowCounter);
      
      // add cells of current data row
      for(colCounter=0; colCounter<curRow.size(); colCounter++) {
       
        cell = row.createCell( colCounter );
        cell.setCellNum(colCounter);
        
        try {
          // Every value is written as text via toString; a null field value throws inside the try
          // and becomes an empty cell.
          cell.setCellValue(  curRow.get(colCounter).toString()  );
        } catch (Exception e) {
          cell.setCellValue("");
          
        }
        
        cell.setEncoding(HSSFCell.ENCODING_COMPRESSED_UNICODE);
        

        // Styles alternate on the sheet row index, so the first data row at index 1 gets csDD, the
        // next gets csDH, and so on.
        if ( (rowCounter)  % 2 == 0) {
          cell.setCellStyle(csDH);
        } else {
          cell.setCellStyle(csDD);
        }
        
     }
   }
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the whole
    // workbook.
    wb.write(baos);
    baos.close();
    logger.info("Generated excel");
    return baos.toByteArray();
  }
}
