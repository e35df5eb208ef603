/*
 * Mutable view model for one collapsible grid: title, color, id, initial-close flag, ordered
 * key/value pairs, an optional result-set table and child grids forming a tree. Getters return the
 * live map and list, so callers can change them in place.
 */
package com.pelvatix.pc.rest.apps.om;

import com.pelvatix.common.datacloud.DataSourceResultSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class UIAppCssGrid {

  /**
   * Insertion order is kept, so pairs render in the order put was called; re-putting an existing
   * key replaces its value but keeps its position.
   */
  private LinkedHashMap<String, Object> kvmap = new LinkedHashMap<String, Object>();
  private DataSourceResultSet datatbl;
  private String title;
  private String color;
  private String gridId;
  /**
   * Held as a String, not a boolean, and passed through as given.
   */
  private String initialClose;

  public String getInitialClose() {
    return initialClose;
  }

  public void setInitialClose(String initialClose) {
    this.initialClose = initialClose;
  }

  /**
   * Starts empty so children can be added through getChildGridList; the setter replaces the whole
   * list.
   */
  private List<UIAppCssGrid> childGridList = new ArrayList<UIAppCssGrid>();

  public void put(String k, Object v) {
    kvmap.put(k, v);
  }

  public LinkedHashMap<String, Object> getKvmap() {
    return kvmap;
  }

  public void setKvmap(LinkedHashMap<String, Object> kvmap) {
    this.kvmap = kvmap;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getColor() {
    return color;
  }

  public void setColor(String color) {
    this.color = color;
  }

  public String getGridId() {
    return gridId;
  }

  public void setGridId(String gridId) {
    this.gridId = gridId;
  }

  public List<UIAppCssGrid> getChildGridList() {
    return childGridList;
  }

  public void setChildGridList(List<UIAppCssGrid> childGridList) {
    this.childGridList = childGridList;
  }

  public DataSourceResultSet getDatatbl() {
    return datatbl;
  }

  public void setDatatbl(DataSourceResultSet datatbl) {
    this.datatbl = datatbl;
  }

}
