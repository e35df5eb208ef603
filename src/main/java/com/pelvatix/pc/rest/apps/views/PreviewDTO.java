package com.pelvatix.pc.rest.apps.views;

import com.pelvatix.common.datacloud.DataSourceResult;

import java.util.List;

/**
 * The model of the view editor's preview: the saved view's id and name, and its first rows.
 */
public class PreviewDTO {

  /**
   * Held as text here, while ViewDTO holds the view id as a BigDecimal.
   */
  private String id;
  private String viewName;
  /**
   * Null until setResult is called; there is no empty default.
   */
  private List<DataSourceResult> result;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getViewName() {
    return viewName;
  }

  public void setViewName(String viewName) {
    this.viewName = viewName;
  }

  public List<DataSourceResult> getResult() {
    return result;
  }

  public void setResult(List<DataSourceResult> result) {
    this.result = result;
  }
}
