/*
 * Builds the HTML order specification panel. doIndex queries the getBodDetails data source with
 * the order number, version and work order type, checks the response code, and turns each BodSvc
 * entry into a grid through createSD. createSD nests feature grids (fillFeature) and accessory
 * grids under each service grid. fillSpecs fills any grid with name/value pairs rendered by
 * createSpecCode and createSpecValue. Problems are appended to msgList rather than thrown, and the
 * view reads the grids from the serviceList request attribute.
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
import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Path("/apps/ordermanager/OrderSpecs")
public class OrderSpecs extends OrderManagerPanel {
	private static final Logger logger = Logger.getLogger (OrderDetails.class.getName());
    
    public OrderSpecs()
    {
        super();
    }

    @GET
    @Produces ("text/html")
    public Viewable doIndex() throws Exception
    {
    	// init() is called first, ahead of every use of omReq, msgList and request.
    	init();
    	DataSourceCriteria criteria;
    	DataSourceResultSet ws;
    	criteria = new DataSourceCriteria ();
		criteria.put ("ORDER_NUMBER", omReq.getOrderNum());
		criteria.put ("ORDER_VERSION", omReq.getOrderVer());
		criteria.put ("WORK_ORDER_TYPE", omReq.getWorkOrderType());
		ws = DataCloud.perform ("OptionlessDetails.getBodDetails", criteria);
		List<DataSourceResult> svcArr = null;
		if (ws != null) logger.info(ws.getRows().toString());
		if(ws != null && ws.getRowCount() != 0) {
			String respCode = ws.getRows().get(0).getByPath("Body/getBodDetailsResponse/return/ResponseCode").toString();
			// Only the code 0000 lets the BodSvc list be read. Any other code leaves svcArr null
			// and records the code with the ResponseMessage text, so no service grids are built.
			if ("0000".equals(respCode)){
	    		svcArr = ws.getRows().get(0).getListByPath("Body/getBodDetailsResponse/return/BodSvc");
    			// A null or empty BodSvc list still renders the page, with an empty serviceList
    			// plus a message.
    			if (svcArr == null){
	    			msgList.add ("ServiceDetails array is null");
	    		}
	    		else if (svcArr.size () == 0){
	    			msgList.add ("ServiceDetails array is empty");
	    		}
			}else{
    			msgList.add ("ServiceResponseDetails ResponseCode is invalid. " + respCode + ", " + ws.getRows().get(0).getByPath("Body/getBodDetailsResponse/return/ResponseMessage").toString());
			}
		}else{
			msgList.add ("ServiceResponseDetails is null");
		}
		
		List<UIAppCssGrid> serviceList = new ArrayList<UIAppCssGrid>();
		// The list is stored before it is filled; the view still sees the grids added below
		// because the same list object is stored.
		request.setAttribute("serviceList", serviceList);
		
		if (svcArr != null)
		{
			int i = 0;
			// i numbers the grids in BodSvc order, giving ids OrderSpecsSD0, OrderSpecsSD1 and so
			// on.
			for (DataSourceResult ds : svcArr) {
				createSD (serviceList, i, ds);
				i++;
			}
		}
		return new Viewable("/apps/om/OrderSpecs.jsp");
    }
    
   
	/**
	 * Adds one top-level grid for a service, titled with its name, type and action code, then
	 * hangs child grids under it. Child ids extend the parent id: the second capability of the
	 * first service is OrderSpecsSD0FN1, its first accessory is OrderSpecsSD0AD0, and that
	 * accessory's first capability is OrderSpecsSD0AD0FN0.
	 */
	private void createSD (List<UIAppCssGrid> serviceList, int i, DataSourceResult service)
	{
		UIAppCssGrid kv = new UIAppCssGrid ();
		kv.setGridId ("OrderSpecsSD" + i);
		logger.info(service.toString());
		String dataServiceName = service.get("DataServiceName").toString();
		String dataServiceType = service.get("DataServiceType").toString();
		String dataActionCode = service.get("ActionCode").toString();
		String title = "Service Name: " + PUtil.nullToEmpty (dataServiceName) + 
			" (Service Type: " + PUtil.nullToEmpty (dataServiceType) +
			", Action Code: " + PUtil.nullToEmpty (dataActionCode) + ")";
		logger.info(title);
		kv.setTitle (title );
		
		
		serviceList.add (kv);

		// The service's own BodSpecs go straight into the service grid, before any feature or
		// accessory children are added.
		List<DataSourceResult> bodSpecs = service.getList("BodSpecs");
		if (bodSpecs != null)
			fillSpecs (kv, bodSpecs);
		List<DataSourceResult> bodSvcCapabilities = service.getList ("BodSvcCapability");
		if (bodSvcCapabilities != null)
		{
			int f = 0;
			for (DataSourceResult scd : bodSvcCapabilities)
			{
				fillFeature (kv, f, scd);
				f++;
			}
		}
		
		List<DataSourceResult>accessories = service.getList("BodAcces");
	
		if (accessories != null)
		{
			int j = 0;
			for (DataSourceResult accessory : accessories)
			{
				// Each accessory becomes a dark gray child grid of the service, with its
				// BodSvcCapability features nested one level deeper. The counters restart at zero
				// per parent, so ids are unique only together with the parent prefix.
				UIAppCssGrid accessoryGrid = new UIAppCssGrid ();
				kv.getChildGridList ().add (accessoryGrid);
				accessoryGrid.setGridId (kv.getGridId () + "AD" + j);
	    		String accessoryId = accessory.get("AcceesoryId").toString();
	    		String actionCode = accessory.get("ActionCode").toString();
				accessoryGrid.setTitle ("Accessory Id: " + PUtil.nullToEmpty (accessoryId) + " (Accessory Code: " + PUtil.nullToEmpty (actionCode) + ")"); 
				accessoryGrid.setColor ("darkgray");

				List<DataSourceResult> ibodSvcCapabilities = accessory.getList ("BodSvcCapability");
				if (ibodSvcCapabilities != null && ibodSvcCapabilities.size () > 0)
				{
					int k = 0;
					for (DataSourceResult innerFetIt : ibodSvcCapabilities)
					{
						fillFeature (accessoryGrid, k, innerFetIt);
						k++;
					}
				}
				
				j++;
			}
		}
	}

	/**
	 * Adds a gray child grid for one capability under kv and fills it from the capability's own
	 * BodSpecs.
	 */
	private void fillFeature (UIAppCssGrid kv, int f, DataSourceResult scd)
	{
		UIAppCssGrid fn = new UIAppCssGrid ();
		kv.getChildGridList ().add (fn);
		fn.setGridId (kv.getGridId () + "FN" + f);
		String featureName = scd.get("FeatureName").toString();
		String featureCode = scd.get("FeatureCode").toString();
		fn.setTitle ("Feature Name: " + PUtil.nullToEmpty (featureName) + " (Feature Code: " + PUtil.nullToEmpty (featureCode) + ")");
		fn.setColor ("gray");				
		List<DataSourceResult> bodSpecs = scd.getList("BodSpecs");
		if (bodSpecs != null)
		fillSpecs (fn, bodSpecs);
	}
	
	/**
	 * Puts one entry per spec into kv, keyed by the rendered name and holding the rendered value.
	 */
	private void fillSpecs (UIAppCssGrid kv, List<DataSourceResult> ssdArr)
	{
		if (ssdArr == null)
			return;

		for (DataSourceResult ssd : ssdArr)
		{
		    String specName = createSpecCode(ssd);
		    String specValue = createSpecValue(ssd);
		    
			kv.put (specName, specValue);
		}
	}
	

	/**
	 * Replaces the five HTML-significant characters with entities, so spec text cannot add markup
	 * to the divs built by the callers; for example a<b becomes a&lt;b. Because of String.valueOf,
	 * a null value becomes the text null.
	 */
	private static String escapeHtml(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Wraps SpecName in a div whose background marks the ChangeValueCodeFlag R, A or C, compared
	 * ignoring case. Any other or missing flag gives the escaped name alone, and a missing
	 * SpecName gives an empty string.
	 */
	private String createSpecCode(DataSourceResult ssd) {
	      String finalValue = "";
	        if (ssd.get("SpecName") != null)
	        {
	        	if (ssd.get("ChangeValueCodeFlag") != null && "R".equalsIgnoreCase(ssd.get("ChangeValueCodeFlag").toString()))
	            {
	            	finalValue="<div style='background-color:#AFB8D3'>" + escapeHtml(ssd.get("SpecName")) + "</div>";
	            }
	            else if (ssd.get("ChangeValueCodeFlag") != null && "A".equalsIgnoreCase(ssd.get("ChangeValueCodeFlag").toString()))
	            {
	            	finalValue="<div style='background-color:#CAE5DA'>" + escapeHtml(ssd.get("SpecName")) + "</div>";
	            }
	            else if (ssd.get("ChangeValueCodeFlag") != null && "C".equalsIgnoreCase(ssd.get("ChangeValueCodeFlag").toString()))
	            {     
	            	finalValue = "<div style='background-color:#F9BF98'>" + escapeHtml(ssd.get("SpecName")) + "</div>";   
	            }
	            else
	            {            	
	            	finalValue = escapeHtml(ssd.get("SpecName"));
	            }    
	        }
	        return finalValue;
	}
	
	/**
	 * Uses the same flag colours as createSpecCode. R also strikes the value through, and C
	 * appends the escaped OldValue struck through in parentheses, so SpecValue 20 with OldValue 10
	 * shows 20 then a struck (10). A missing SpecValue gives an empty string whatever the flag.
	 */
	private String createSpecValue(DataSourceResult ssd) {
	      String finalValue = "";
	        if (ssd.get("SpecValue") != null)
	        {
	        	if (ssd.get("ChangeValueCodeFlag") != null && "R".equalsIgnoreCase(ssd.get("ChangeValueCodeFlag").toString()))
                {
                	finalValue= "<div style='background-color:#AFB8D3'><strike>" + escapeHtml(ssd.get("SpecValue")) + "</strike></div>";
                }
                else if (ssd.get("ChangeValueCodeFlag") != null && "A".equalsIgnoreCase(ssd.get("ChangeValueCodeFlag").toString()))
                {
                	finalValue ="<div style='background-color:#CAE5DA'>" + escapeHtml(ssd.get("SpecValue")) + "</div>";
                }
                else if (ssd.get("ChangeValueCodeFlag") != null && "C".equalsIgnoreCase(ssd.get("ChangeValueCodeFlag").toString()))
                {
                	finalValue = "<div style='background-color:#F9BF98'>" + escapeHtml(ssd.get("SpecValue")) + "&nbsp;&nbsp;&nbsp;<strike>(" + escapeHtml(ssd.get("OldValue")) + ")</strike></div>";         
                }
                else
                {
                	finalValue = escapeHtml(ssd.get("SpecValue"));
                }    
	        }
	        return finalValue;
	    }
	
}
