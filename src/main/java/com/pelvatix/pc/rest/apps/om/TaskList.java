/*
 * Loads the current order's task list through DataCloud "getTaskList" and logs the metadata and
 * rows. It rewrites each row's START_DATE from epoch seconds to formatted text and adds an HHMM
 * elapsed-time column. The same result set then goes to the JSP as its model.
 */
package com.pelvatix.pc.rest.apps.om;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.common.datacloud.DataSourceResultMetaData;
import com.pelvatix.common.datacloud.DataSourceResultSet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Path("/apps/ordermanager/TaskList")
public class TaskList extends OrderManagerPanel {

  private static final Logger logger = Logger.getLogger(TaskList.class.getName());

  @GET
  @Produces("text/html")
  public Viewable
    doIndex() throws Exception {

    init();

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // Captured once so every row's elapsed time is measured against the same instant.
    Date now = new Date();

    /*
     * Query database
     */
    DataSourceCriteria criteria = new DataSourceCriteria();
    criteria.put("order_id", omReq.getOrderId());

    DataSourceResultSet ws = DataCloud.perform("getTaskList", criteria);
    for (DataSourceResultMetaData md : ws.getMetaData()) {
      logger.info(md.toString());
    }
    logger.info(ws.getRows().toString());
    for (DataSourceResult row : ws) {
      long start_date = row.getLong("START_DATE");
      Date sd = new Date(start_date * 1000);
      row.put("START_DATE", sdf.format(sd));
      long diffInMillies = now.getTime() - sd.getTime();
      // Integer division drops seconds: 5400 s elapsed gives 90 minutes, shown as "1:30". Minutes
      // are not zero-padded, so 65 minutes shows "1:5", and a future start gives negative values.
      long minutes = ((diffInMillies/1000)/60);
      long hours = minutes/60;
      minutes = minutes % 60;
      row.put("HHMM", hours + ":" + minutes );
    }

    /*
     * Handover to JSP.
     */
    return new Viewable("/apps/om/TaskList.jsp", ws);
  }
}
