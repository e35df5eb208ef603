/*
 * Builds an admin screen and JSON action endpoint for metadata-described objects, where every
 * list, column set and backing service comes from DataCloud lookups rather than code. The HTML
 * path checks that the requested object is among those returned for the session's user, loads its
 * actions and columns, turns "field:value" query filters into one "_FILTER_" condition string, and
 * runs the service mapped to the RETRIEVE action. The POST path finds the service mapped to the
 * named action, builds criteria from paired form fields plus the user id, and reports status as
 * JSON. Request attributes set here are what the shared index.jsp renders.
 */
package com.pelvatix.pc.rest.apps.meta;

import com.sun.jersey.api.view.Viewable;
import com.pelvatix.common.datacloud.DataCloud;
import com.pelvatix.common.datacloud.DataSourceCriteria;
import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.common.datacloud.DataSourceResultSet;
import com.pelvatix.pc.util.PUtil;
import com.pelvatix.pc.util.Session;

import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.security.RolesAllowed;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;

import org.codehaus.jettison.json.JSONObject;

@Path("/apps/admin/meta")
@RolesAllowed({"PC APP"})
public class MetaAdmin {
  private static final Logger logger = Logger.getLogger(MetaAdmin.class.getName());

  @Context
  HttpServletRequest request;

  @Context
  HttpServletResponse response;

  @GET
  @Produces({"text/html"})
  @Path("{object_name}")
  public Viewable doIndexWithParam(@PathParam("object_name") String object_name, @QueryParam("filter") List<String> filters) throws Exception {
    DataSourceCriteria criteria = new DataSourceCriteria();

    this.request.setAttribute("selected_object", object_name);
    List<DataSourceResult> object_list = getObjects();
    if (!hasObject(object_name, object_list)) {
      throw new WebApplicationException(404);
    }
    this.request.setAttribute("object_list", object_list);
    List<DataSourceResult> actions = getActions(object_name);
    this.request.setAttribute("actions", actions);
    List<DataSourceResult> columns = getColumns(object_name);

    this.request.setAttribute("columns", columns);

    this.request.setAttribute("filters", handleFilters(filters, criteria, columns));

    String service_name = getServiceName(actions, "RETRIEVE");
    if (service_name != null) {
      try
      {
        DataSourceResultSet result = DataCloud.perform(service_name, criteria);
        return new Viewable("/apps/meta/index.jsp", result.getRows());
      } catch (Exception exp) {
        exp.printStackTrace();

        return new Viewable("/apps/meta/index.jsp");
      }
    }

    return new Viewable("/apps/meta/index.jsp");
  }

  @GET
  @Produces({"text/html"})
  public Viewable doIndex() throws Exception {
    // The listing page passes the user id as "vzid" so the object list is limited to what
    // "Meta.getAdminObjects" returns for that user.
    String vzid = Session.getVzId(this.request);
    DataSourceCriteria criteria = new DataSourceCriteria();
    criteria.put("vzid", vzid);

    DataSourceResultSet result = DataCloud.perform("Meta.getAdminObjects", criteria);
    this.request.setAttribute("object_list", result.getRows());
    logger.info(result.getRows().toString());

    return new Viewable("/apps/meta/index.jsp", result.getRows());
  }

  @POST
  @Produces({"application/json"})
  @Path("{object_name}/{action}")
  public JSONObject doAction(@PathParam("object_name") String object_name, @PathParam("action") String action, @FormParam("name") List<String> names, @FormParam("value") List<String> values) throws Exception
  {
    JSONObject resultMap = new JSONObject();
    String vzid = Session.getVzId(this.request);
    // The action name is uppercased here, but getServiceName compares case-insensitively, so the
    // uppercase form matters mainly for the messages.
    action = action.toUpperCase();

    logger.info(object_name);
    logger.info(action);
    logger.info(names.toString());
    logger.info(values.toString());

    String serviceName = getServiceName(getActions(object_name), action);
    if (serviceName == null) {
      resultMap.put("message", action + " Action Not Defined");
      resultMap.put("status", "ERROR");
      return resultMap;
    }

    DataSourceCriteria criteria = new DataSourceCriteria();

    // Names and values are paired by position; the i-th "name" field goes with the i-th "value"
    // field.
    for (int i = 0; i < names.size(); i++) {
      String name = names.get(i);
      String value = values.get(i);
      criteria.put(name, value);
    }
    // The user id is put under both key spellings after the form pairs, so each service can use
    // whichever spelling it expects.
    criteria.put("VZID", vzid);
    criteria.put("VZ_ID", vzid);
    try
    {
      DataSourceResultSet result = DataCloud.perform(serviceName, criteria);
      // Success requires exactly one affected row; zero rows or several rows are both reported as
      // an error.
      if (result.getUpdateCount() != 1) {
        resultMap.put("message", "Error Performing " + action + " Action");
        resultMap.put("status", "ERROR");
        return resultMap;
      }
      // A generated key is returned as a string only when it is nonzero.
      if (result.getDSKey() != 0L)
        resultMap.put("key", result.getDSKey() + "");
    }
    catch (Exception exp) {
      logger.log(Level.INFO, "", exp);
      resultMap.put("message", exp.getMessage());
      resultMap.put("status", "ERROR");
      return resultMap;
    }

    resultMap.put("message", "SUCCESS");
    resultMap.put("status", "SUCCESS");

    return resultMap;
  }

  private List<DataSourceResult> getObjects() throws URISyntaxException, Exception {
    String vzid = Session.getVzId(this.request);
    DataSourceCriteria criteria = new DataSourceCriteria();
    criteria.put("vzid", vzid);
    DataSourceResultSet result = DataCloud.perform("Meta.getAdminObjects", criteria);
    return result.getRows();
  }

  // Case-sensitive match against the UI_OBJECT_NAME column; an object not in the user's list leads
  // to a 404 in the caller.
  private boolean hasObject(String object_name, List<DataSourceResult> dsrs) {
    for (DataSourceResult row : dsrs) {
      if (row.get("UI_OBJECT_NAME").equals(object_name)) {
        return true;
      }
    }
    return false;
  }

  private List<DataSourceResult> getActions(String object_name) throws Exception
  {
    String vzid = Session.getVzId(this.request);
    DataSourceCriteria criteria = new DataSourceCriteria();
    criteria.put("vzid", vzid);
    criteria.put("object_name", object_name);

    DataSourceResultSet result = DataCloud.perform("Meta.getActions", criteria);
    logger.info(result.getRows().toString());
    return result.getRows();
  }

  // Columns typed STRINGLISTDS are resolved eagerly: their VALUE names a service whose results
  // replace it as a "|"-joined string, and the type is rewritten to STRINGLIST so the page handles
  // both kinds the same way.
  private List<DataSourceResult> getColumns(String object_name) throws Exception {
    DataSourceCriteria criteria = new DataSourceCriteria();
    criteria.put("object_name", object_name);

    DataSourceResultSet result = DataCloud.perform("Meta.getColumns", criteria);

    for (DataSourceResult row : result) {
      String type = row.getString("TYPE");
      String value = row.getString("VALUE");
      if (type.equals("STRINGLISTDS")) {
        row.put("VALUE", getStringList(value));
        row.put("TYPE", "STRINGLIST");
      }
    }

    return result.getRows();
  }

  // A spec such as "Svc.x:NAME" runs "Svc.x" and reads column NAME from each row; with no colon
  // the first column is used. Splitting at the last colon lets the service name itself contain
  // colons. Rows "A" and "B" give "A|B"; no rows give "".
  private String getStringList(String service_name) throws Exception {
    String column = null;
    int index = service_name.lastIndexOf(":");
    if (index != -1) {
      column = service_name.substring(index + 1);
      service_name = service_name.substring(0, index);
    }
    logger.info(service_name);
    logger.info(column);
    String resultstr = "";
    boolean ftf = true;
    DataSourceCriteria criteria = new DataSourceCriteria();
    DataSourceResultSet result = DataCloud.perform(service_name, criteria);
    for (DataSourceResult row : result) {
      if (!ftf)
        resultstr = resultstr + "|";
      if (column == null)
        resultstr = resultstr + row.getByIndex(0).toString();
      else
        resultstr = resultstr + row.get(column).toString();
      ftf = false;
    }
    return resultstr;
  }

  // Returns the SERVICE of the first row whose ACTION_NAME matches ignoring case, or null when no
  // row matches.
  private String getServiceName(List<DataSourceResult> rows, String service_name)
    throws Exception {
    for (DataSourceResult row : rows) {
      String name = row.getString("ACTION_NAME");
      if (name.equalsIgnoreCase(service_name)) {
        return row.getString("SERVICE");
      }
    }
    return null;
  }

  // Each filter looks like "FIELD:v1:v2"; the part before the first colon is the field and the
  // rest are its values. "STATUS:OPEN:CLOSED" on a STRINGLIST column gives "STATUS IN
  // ('OPEN','CLOSED')", "NAME:ab%" on a STRING column gives "NAME LIKE 'ab%'", and "AMT:>=10:<100"
  // on a NUMBER column gives "AMT>=10 AND AMT<100". A filter with no values, such as "NAME:", is
  // skipped entirely. The returned map keeps the raw values per field for redisplay.
  private HashMap<String, String> handleFilters(List<String> filters, DataSourceCriteria criteria, List<DataSourceResult> columns)
  {
    HashMap map = new HashMap();
    StringBuilder filterString = new StringBuilder();

    boolean ftf = true;

    if (filters.size() >= 1) {
      for (String arg : filters) {
        String[] temp = arg.split(":");
        String[] values = Arrays.copyOfRange(temp, 1, temp.length);
        String field = temp[0];

        if (values.length != 0)
        {
          map.put(field, PUtil.strJoin(values, ":"));
          // " AND " is added only for types that always append a condition, so a field with an
          // unknown type adds nothing and leaves no dangling connector.
          if (!ftf && Arrays.asList("STRING", "STRINGLIST", "STRINGLISTDS", "NUMBER").contains(getType(field, columns))) {
            filterString.append(" AND ");
          }
          if (getType(field, columns).equals("STRING")) {
            filterString.append(field);
            filterString.append(" LIKE '");
            // Only the first value is used for LIKE; single quotes are doubled so the value stays
            // inside the quoted literal.
            filterString.append(values[0].replace("'", "''"));
            filterString.append("'");
          } else {
            if (getType(field, columns).equals("STRINGLIST")) {
              String inList = makeSqlList(values);
              filterString.append(field);
              filterString.append(" IN ");
              filterString.append(inList);
            } else {
              if (getType(field, columns).equals("STRINGLISTDS")) {
                String inList = makeSqlList(values);
                filterString.append(field);
                filterString.append(" IN ");
                filterString.append(inList);
              } else if (getType(field, columns).equals("NUMBER")) {
                boolean ftf2 = true;
                for (String value : values) {
                  if (!ftf2)
                    filterString.append(" AND ");
                  filterString.append(field);
                  filterString.append(numberCondition(value));
                  ftf2 = false;
                }
              }
            }
          }
          // Recomputed from the buffer instead of set to false, so filters that appended nothing
          // do not cause a leading " AND " later.
          ftf = filterString.length() == 0;
        }
      }
      logger.info(filterString.toString());
      if (filterString.length() >= 1) {
        criteria.put("_FILTER_", filterString.toString());
      }
    }
    return map;
  }

  // Returns "" when the field is not among the columns, which matches no branch in handleFilters.
  private String getType(String name, List<DataSourceResult> columns) {
    String type = "";

    for (DataSourceResult row : columns) {
      String column_name = row.getString("COLUMN_NAME");
      if (column_name.equals(name)) {
        return row.getString("TYPE");
      }
    }
    return type;
  }

  // Leading characters from "<>=!" form the operator, which must be one of the listed comparisons,
  // and the rest must parse as a BigDecimal. For example "<= 7.50" becomes "<=7.50" and ">1e3"
  // becomes ">1000". A bare "5" has an empty operator and, like "=>5" or "<x", is rejected with
  // 400.
  private String numberCondition(String value) {
    String v = value.trim();
    int i = 0;
    while (i < v.length() && "<>=!".indexOf(v.charAt(i)) != -1) {
      i++;
    }
    String op = v.substring(0, i);
    if (!Arrays.asList("=", "<", ">", "<=", ">=", "<>", "!=").contains(op)) {
      throw new WebApplicationException(400);
    }
    try {
      return op + new BigDecimal(v.substring(i).trim()).toPlainString();
    } catch (NumberFormatException e) {
      throw new WebApplicationException(400);
    }
  }

  // Wraps each value in single quotes with embedded quotes doubled: {"a","b'c"} gives
  // "('a','b''c')". The null for an empty array is never reached from handleFilters, which skips
  // value-less filters.
  private String makeSqlList(String[] list) {
    if (list.length == 0) {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    boolean ftf = true;
    sb.append("(");
    for (String s : list) {
      if (!ftf)
        sb.append(",");
      sb.append("'");
      sb.append(s.replace("'", "''"));
      sb.append("'");
      ftf = false;
    }
    sb.append(")");
    return sb.toString();
  }
}
