/*
 * Serves the order manager's equipment panel. The index request runs three DataCloud queries
 * (details, notes and site orders) with one shared criteria built from the current order request.
 * It turns their rows into UIAppCssGrid objects stored as request attributes and renders Cpe.jsp.
 * Each section that returns no rows adds a message to msgList instead. A second endpoint builds a
 * line-item dialog from query parameters and renders cpeLineItem.jsp.
 */
package com.pelvatix.pc.rest.apps.om;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.pc.util.PUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;
import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

@Path("/apps/ordermanager/CTE")
public class Cpe extends OrderManagerPanel {
    private static final Logger logger = Logger.getLogger(OrderDetails.class.getName());

	@GET
	@Produces(MediaType.TEXT_HTML)
	public Viewable doIndex() throws Exception 
	{
		init();
		// One criteria object, keyed by order id, number and version, is reused unchanged for all
		// three queries below.
		DataSourceCriteria criteria=new DataSourceCriteria();
		criteria.put("ORDER_ID", omReq.getOrderId());
		criteria.put("ORDER_NUMBER", omReq.getOrderNum());
		criteria.put("ORDER_VERSION", omReq.getOrderVer());
		DataSourceResultSet ws=null;
		
		String workOrderType = omReq.getWorkOrderType();
		// The label only chooses titles and messages: a work order type of CPE, in any case, gives
		// "CPE", and anything else, including null, keeps "CTE". The site section further down
		// sets EQUIPMENT_TYPE by a different rule.
		String equipmentLabel = "CTE"; //"CTE" is default value of equipment_type
		if("CPE".equalsIgnoreCase(workOrderType)) equipmentLabel = "CPE";
		
	    //create header list
		ws=DataCloud.perform("getOrderDetails.cpe.details", criteria);
		List<UIAppCssGrid> cpeDetailsList = new ArrayList<UIAppCssGrid>();
		// The list is stored before it is filled; rows added later still reach the page because
		// the attribute holds this same list object.
		request.setAttribute("cpeDetailsList", cpeDetailsList);
		
		if(ws!=null&&ws.getRowCount()!=0){
			logger.info(ws.getRows().toString());
			int i=0;
			for(DataSourceResult r: ws.getRows()){
				UIAppCssGrid kv = new UIAppCssGrid();
				// Each detail row becomes its own grid, numbered from zero: CPEDetailsGrid0,
				// CPEDetailsGrid1 and so on.
				kv.setGridId("CPEDetailsGrid"+i);
				kv.setTitle(equipmentLabel+" Details");
				for(Entry<String, Object> e: r.entrySet()) {
					String k=e.getKey();
					Object v=e.getValue();
					// Column names are converted for display before being used as grid keys, so
					// the page shows the converted names rather than the database ones.
					k=PUtil.convertDBKeyToUITxt(k);					
					kv.put(k, v);//in UI modified name is displayed
				}				
				cpeDetailsList.add(kv);
				i++;
			}				
		}else {
			msgList.add("No "+equipmentLabel+" data for the order");
		}
		
		
		
		// to display the CPE/CTE notes
		ws = DataCloud.perform("getOrderDetails.cpe.notes", criteria);
		List<UIAppCssGrid> cpeNotesList = new ArrayList<UIAppCssGrid>();
		request.setAttribute("cpeNotesList", cpeNotesList);
		if (ws != null && ws.getRowCount() != 0) {
			int i=0;
			// All notes share one parent grid, CPENotesGrid0, exposed to the page as the kv
			// attribute; in this method nothing is added to cpeNotesList itself.
			UIAppCssGrid kv = new UIAppCssGrid();
			kv.setGridId("CPENotesGrid"+i);
			kv.setTitle(equipmentLabel+"Notes");							
			request.setAttribute("kv",kv);
			for(DataSourceResult r: ws.getRows()){
				UIAppCssGrid noteGrid= new UIAppCssGrid();
				kv.getChildGridList().add(noteGrid);
				
				// Child ids extend the parent id with AD and the row index, so the third note gets
				// CPENotesGrid0AD2.
				noteGrid.setGridId(kv.getGridId()+ "AD"+ i);
				noteGrid.setTitle("CPE notes on "+r.get("CREATED_DATE"));
				noteGrid.setColor("darkgray");
				for(Entry<String, Object> e: r.entrySet()) {
					String k=e.getKey();
					Object v=e.getValue();
					k=PUtil.convertDBKeyToUITxt(k);
					noteGrid.put(k, v);
					
				}
				i++;
			}
		}else {
			msgList.add("No "+equipmentLabel+" Notes list data for the order");
		}
		
				
		DataSourceResultSet result=DataCloud.perform("getOrderDetails.cpe.site", criteria);
		//premisys order id is displayed as premisys orderid(line num)
		List<UIAppCssGrid> cpeSiteOrderList = new ArrayList<UIAppCssGrid>();
		request.setAttribute("cpeSiteOrderList", cpeSiteOrderList);
		if(result!=null&&result.getRowCount()!=0){
			logger.info(result.getRows().toString());
			// Site rows are not split into separate grids; once rewritten in place, the whole
			// result set becomes the table of the single kvsite grid.
			UIAppCssGrid kvsite = new UIAppCssGrid();
			kvsite.setGridId("CPESiteOrderGrid");
			kvsite.setTitle(equipmentLabel+"Site Order Info");						
			request.setAttribute("kvsite",kvsite);
			for(DataSourceResult r : result.getRows()){
				String orderNumber = "";
				String orderVersion = "";
				for(Entry<String, Object> e: r.entrySet()) {
					orderNumber = (String)r.get("PREMISYS_ORDER_ID"); 
					orderVersion = (String)r.get("LINE_NUM"); 
					String equipmentType = (String)r.get("EQUIPMENT_TYPE");
					// When the row has an EQUIPMENT_TYPE column, it is replaced by a value taken
					// from the work order type: ACCESS gives "CTE", any other type, or none, gives "CPE".
					if(e.getKey().equalsIgnoreCase("EQUIPMENT_TYPE")) {
						
						workOrderType = omReq.getWorkOrderType();
						if("ACCESS".equalsIgnoreCase(workOrderType)) 
						equipmentType = "CTE";
						else
						equipmentType = "CPE";
					}
					 r.put("EQUIPMENT_TYPE",equipmentType);
				}
				
				// The line number is appended in brackets, so order 4711 with LINE_NUM 2 becomes
				// 4711(2). LINE_NUM is then removed so it does not show as its own column.
				orderNumber = orderNumber+"("+orderVersion+")";
				r.put("PREMISYS_ORDER_ID",orderNumber);
				r.remove("LINE_NUM");
			}
							
			kvsite.setDatatbl(result);
			cpeSiteOrderList.add(kvsite);
		} else {
			msgList.add("No "+equipmentLabel+" Site Order data for the Order");
		}
		return new Viewable("/apps/om/Cpe.jsp");
	}

	private void createCPEGrid() {
		
	}
	
	@GET
	@Path("/itmdialog")
	@Produces(MediaType.TEXT_HTML)
	public Viewable getDialogItem(
			@QueryParam("ordNum") String ordNum,
			@QueryParam("cpeid") String lineitem,@QueryParam("version") String ver) throws Exception
	{
		   // Unlike doIndex, the criteria come straight from the query parameters, with cpeid sent
		   // as LINE_ITEM_ID, and init() is not called.
		   DataSourceCriteria criteria=new DataSourceCriteria();
		
		   criteria.put("ORDER_NUMBER", ordNum);
		   criteria.put("LINE_ITEM_ID", lineitem);
		   criteria.put("ORDER_VERSION", ver);
		   DataSourceResultSet ws=null;
	       ws = DataCloud.perform("getOrderDetails.cpe.nsap", criteria);
	    
	       List<UIAppCssGrid> cpeLineItemDetailsList = new ArrayList<UIAppCssGrid>();
           request.setAttribute("cpeLineItemDetailsList", cpeLineItemDetailsList); 
	       if(ws!=null&&ws.getRowCount()!=0){
	    	   int i=0;
	    	   for(DataSourceResult r: ws.getRows()){
	    		   UIAppCssGrid kv = new UIAppCssGrid();
					kv.setGridId("CPELineGrid"+i);
					kv.setTitle("LineItem Details");
	               for(Entry<String, Object> e: r.entrySet()) {
		               String k=e.getKey();
					   Object v=e.getValue();
					   k=PUtil.convertDBKeyToUITxt(k);					
					   kv.put(k, v);//in UI modified name is displayed
	               }
	               cpeLineItemDetailsList.add(kv);
	               i++;
	    	   }
	             
	       }else {
	        	// With no rows the attribute is replaced by null, so the page receives null
	        	// instead of an empty list.
	        	request.setAttribute("cpeLineItemDetailsList", null);
		   }
          
		   return new Viewable("/apps/om/cpeLineItem.jsp"); 
		
	}
		
	
}
