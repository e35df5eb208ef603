/*
 * Holds a saved view as JAXB-bound data: its id, name, type, columns, the user ids and work pools
 * it is shared with, and its filters. The list fields start empty, so the add methods and validate
 * work on a new bean, but the setters accept null. validate checks the name, the type and the
 * column list, then hands each column and filter to its own validate.
 */
package com.pelvatix.pc.rest.apps.views;

import com.pelvatix.pc.util.PUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ViewDTO {

  private BigDecimal viewId;
  private String name;
  private String type;
  private List<ColumnDTO> columns = new ArrayList<ColumnDTO>();
  private List<String> teams = new ArrayList<String>();
  private List<String> workPools = new ArrayList<String>();
  private List<FilterDTO> filters = new ArrayList<FilterDTO>();

  public BigDecimal getViewId() {
    return viewId;
  }

  public void setViewId(BigDecimal viewId) {
    this.viewId = viewId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public List<ColumnDTO> getColumns() {
    return columns;
  }

  public void setColumns(List<ColumnDTO> columns) {
    this.columns = columns;
  }

  public List<String> getTeams() {
    return teams;
  }

  public void setTeams(List<String> teams) {
    this.teams = teams;
  }

  public List<String> getWorkPools() {
    return workPools;
  }

  public void setWorkPools(List<String> workPools) {
    this.workPools = workPools;
  }

  public List<FilterDTO> getFilters() {
    return filters;
  }

  public void setFilters(List<FilterDTO> filters) {
    this.filters = filters;
  }

  /**
   * @param teamnetId the user to add to the view
   */
  public void addTeamnetId(String teamnetId) {
    // Throws NullPointerException if setTeams was given null; addWorkpool does the same after
    // setWorkPools(null).
    this.teams.add(teamnetId);
  }

  /**
   * @param workpool the workpool to add to the view
   */
  public void addWorkpool(String workpool) {
    this.workPools.add(workpool);
  }

  @Override
  public String toString() {
    return new StringBuilder().append("ViewDTO [viewId=").append(viewId)
        .append(", name=").append(name).append(", type=").append(type)
        .append(", columns=").append(columns).append(", teams=").append(teams)
        .append(", workPools=").append(workPools).append(", filters=")
        .append(filters).append("]").toString();
  }

  /**
   * Throws IllegalStateException on the first failure, in order: blank name, blank type, null or
   * empty column list, then each column, then each filter.
   */
  public void validate() throws IllegalStateException {

    if (!PUtil.isNotNullBlank(this.name)) {
      throw new IllegalStateException("The view name can not be empty.");
    }

    if (!PUtil.isNotNullBlank(this.type)) {
      throw new IllegalStateException("The view type can not be empty.");
    }

    if (columns == null || columns.isEmpty()) {
      throw new IllegalStateException("The view must have at least one column.");
    }

    for (ColumnDTO curColumn : columns) {
      curColumn.validate();
    }

    // Unlike the columns, the filters may be an empty list, which passes; a null list set through
    // setFilters throws NullPointerException here.
    for (FilterDTO curFilter : filters) {
      curFilter.validate();
    }
  }
}
