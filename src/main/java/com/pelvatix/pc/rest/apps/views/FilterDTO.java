/*
 * A named filter on a view: a title plus a list of column values, serialized to JSON with the list
 * under "filterColumn". getValues and setColumns convert between the list and one "|"-separated
 * string. The title can be built as "columnName - taskSource" and split back into those parts, and
 * getFilterName builds a length-capped name from an id, a view name and the title.
 */
package com.pelvatix.pc.rest.apps.views;

import com.pelvatix.pc.util.PUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonProperty;

@XmlRootElement
public class FilterDTO {

  private String title;
  /**
   * Starts as an empty list, so addColumn and setColumns can append without a prior setColumn
   * call.
   */
  @JsonProperty("filterColumn")
  private List<String> column = new ArrayList<String>();

  /**
   * @return the title
   */
  public String getTitle() {
    return title;
  }

  /**
   * @param title the title to set
   */
  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * @return the column List
   */
  public List<String> getColumn() {
    // Returns the list itself, so changes made through it by a caller change this filter.
    return column;
  }

  /**
   * @param list the List to set
   */
  public void setColumn(List<String> list) {
    this.column = list;
  }

  /**
   * @param columnNameSource the column to add to list
   */
  public void addColumn(String columnNameSource) {
    this.column.add(columnNameSource);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Covers both the list and the title, as equals does; the list hash depends on element order,
    // so ["A","B"] and ["B","A"] differ.
    result = prime * result + ((column == null) ? 0 : column.hashCode());
    result = prime * result + ((title == null) ? 0 : title.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    FilterDTO other = (FilterDTO) obj;
    if (column == null) {
      if (other.column != null)
        return false;
    } else if (!column.equals(other.column))
      return false;
    if (title == null) {
      if (other.title != null)
        return false;
    } else if (!title.equals(other.title))
      return false;
    return true;
  }

  @Override
  public String toString() {
    return new StringBuilder().append("FilterDTO [title=").append(title)
        .append(", column=").append(column).append("]").toString();
  }

  public void validate() throws IllegalStateException {
    return;

  }

  // Joins the column values with "|"
  public String getValues() {

    // For ["A","B","C"] the loop adds "|" after every element but the last, giving "A|B|C"; a null
    // or empty list gives "".
    StringBuilder values = new StringBuilder();

    if (column != null) {
      for (int i = 0; i < column.size(); i++) {
        String curValue = column.get(i);
        values.append(curValue);
        if (i != column.size() - 1) {
          values.append("|");
        }
      }
    }

    return values.toString();
  }

  /**
   * Formats as "teamnetId - viewName - title". A result longer than 32 characters is cut to its
   * first 30, so a 33-character name becomes 30 characters while a 32-character one is kept whole.
   */
  public String getFilterName(String teamnetId, String viewName) {

    String name =
        String.format("%s - %s - %s", teamnetId, viewName,
            this.title);

    if (name.length() > 32) {
      return name.substring(0, 30);
    } else {
      return name;
    }
  }

  /**
   * getColumnName and getTaskSource read the parts of a title in the "columnName - taskSource"
   * form set by setTitle(String, String); getTaskSource needs the title to contain " - ", or index
   * 1 does not exist.
   */
  public String getColumnName() {
    return this.title.split(" - ")[0];
  }

  public String getTaskSource() {
    return this.title.split(" - ")[1];
  }

  public void setColumns(String filterString) {
    // The "|" is escaped because split takes a regular expression; only the ends of the whole
    // string are trimmed, not each piece.
    String[] values = filterString.trim().split("\\|");
    // Pieces are appended to the existing list, not put in its place, and only pieces accepted by
    // PUtil.isNotNullBlank are kept; for example "A||B" adds "A" and "B".
    for (String curValue : values) {
      if (PUtil.isNotNullBlank(curValue)) {
        this.column.add(curValue);
      }
    }
  }

  /**
   * For ("Status", "Manual") the title becomes "Status - Manual", which getColumnName and
   * getTaskSource split back into its two parts.
   */
  public void setTitle(String columnName, String taskSource) {
    this.title =
        String.format("%s - %s", columnName, taskSource);
  }
}
