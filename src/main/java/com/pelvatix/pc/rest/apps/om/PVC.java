/*
 * Builds one grid per PVC row returned by getOrderDetails.pvc for the order id, number and
 * version, and stores the grids in the pvcList request attribute for Pvc.jsp. When no rows come
 * back, a message is added to msgList instead.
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
import java.util.Map;
import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Path("/apps/ordermanager/PVC")
public class PVC extends OrderManagerPanel {
	private static final Logger logger = Logger.getLogger (Location.class.getName());
    
    /**
     * Constructor
     */
    public PVC()
    {
        super();
    }

    @GET
    @Produces ("text/html")
    public Viewable doIndex() throws Exception
    {
		init();
		List<UIAppCssGrid> pvcList = new ArrayList<UIAppCssGrid>();
		request.setAttribute ("pvcList", pvcList);
		DataSourceCriteria criteria = new DataSourceCriteria(); 
	    criteria.put ("ORDER_ID", omReq.getOrderId());
	    criteria.put ("ORDER_NUMBER", omReq.getOrderNum());
	    criteria.put ("ORDER_VERSION", omReq.getOrderVer());
	    DataSourceResultSet ws = DataCloud.perform ("getOrderDetails.pvc", criteria);
	    if (ws != null && ws.getRowCount() != 0)
	    {
	    	int i = 0;
	    	for (DataSourceResult r : ws.getRows())
	    	{
	            UIAppCssGrid kv = new UIAppCssGrid();
	            // Ids run PvcGrid0, PvcGrid1 in row order. The title is built by string
	            // concatenation, so an absent column shows as null.
	            kv.setGridId("PvcGrid" + i);
	            String title = "PVC " + r.get("VPN_NAME") + 
	            	", " + r.get("ACTION") +
	            	", " + r.get("ASSOCIATED_CIRCUIT_ID");
	            kv.setTitle(title);
	            
	        	// Every column of the row is copied into the grid, with its key passed through
	        	// PUtil.convertDBKeyToUITxt for display.
	        	for (Map.Entry<String, Object> e : r.entrySet())
		    	{
	        		String k = e.getKey();
	        		Object v = e.getValue();
	                k = PUtil.convertDBKeyToUITxt (k);
	                kv.put (k, v);
	    		}
	            
	            pvcList.add (kv);
	            i++;
	    	}
	    }
	    else
			msgList.add("Failed to find Pvc data for " + omReq);
		
		return new Viewable("/apps/om/Pvc.jsp");
    }
}
