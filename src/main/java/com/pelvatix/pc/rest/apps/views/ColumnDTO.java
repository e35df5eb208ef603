/*
 * A column definition for a view, with its id, description, position, sort settings, a system-only
 * flag and a width, usable as an XML root element. Values come in through setters or through
 * inflate in one call. Both routes turn spaces in the column id into hyphens. validate checks the
 * required fields and the ranges, and equality and hashing depend on the column id alone.
 */
package com.pelvatix.pc.rest.apps.views;

import com.pelvatix.pc.util.PUtil;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ColumnDTO {

  /**
   * Column identity: equals and hashCode use only this field, and it never holds a space once set
   * through setColumnId or inflate.
   */
  private String columnId;
  private String columnDescription;
  private int position;
  private int sortOrder;
  private String sortType;
  private String systemOnly;
  private BigDecimal colWidth;


  public String getColumnId() {
    return columnId;
  }

  /**
   * Replaces each plain space with a hyphen, so "Order Date" is stored as "Order-Date", while null
   * is stored as null. Other whitespace such as tabs is kept as it is.
   */
  public void setColumnId(String columnId) {
	  if(columnId != null){ //Here we replace space if any with hyphen
		  this.columnId = columnId.replace(" ", "-");
	  }else{
		  this.columnId = columnId;
	  }
  }

  public String getColumnDescription() {
    return columnDescription;
  }

  public void setColumnDescription(String columnDescription) {
    this.columnDescription = columnDescription;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public int getSortOrder() {
    return sortOrder;
  }

  public void setSortOrder(int sortOrder) {
    this.sortOrder = sortOrder;
  }

  public String getSortType() {
    return sortType;
  }

  public void setSortType(String sortType) {
    this.sortType = sortType;
  }

  public String getSystemOnly() {
    return systemOnly;
  }

  public void setSystemOnly(String systemOnly) {
    this.systemOnly = systemOnly;
  }

  public BigDecimal getColWidth() {
    return colWidth;
  }

  public void setColWidth(BigDecimal colWidth) {
    this.colWidth = colWidth;
  }

  /**
   * Sets every field at once with the same space-to-hyphen rule for the id and returns this, so a
   * new instance can be built and filled in one expression.
   */
  public ColumnDTO inflate(String columnId, String columnDescription,
      int position, int sortOrder, String sortType, String systemOnly,
      BigDecimal colWidth) {
	  if(columnId != null){ //Here we replace space if any with hyphen
		  this.columnId = columnId.replace(" ", "-");
	  }else{
		  this.columnId = columnId;
	  }
    this.columnDescription = columnDescription;
    this.position = position;
    this.sortOrder = sortOrder;
    this.sortType = sortType;
    this.systemOnly = systemOnly;
    this.colWidth = colWidth;
    return this;
  }

  @Override
  public String toString() {
    return new StringBuilder().append("ColumnDTO [columnId=").append(columnId)
        .append(", columnDescription=").append(columnDescription)
        .append(", position=").append(position).append(", sortOrder=")
        .append(sortOrder).append(", sortType=").append(sortType)
        .append(", systemOnly=").append(systemOnly).append(", colWidth=")
        .append(colWidth).append("]").toString();
  }

  /**
   * Checks run in order and the first failure throws, so an object with both a blank id and a
   * negative position reports only the id. Zero is accepted for position and sortOrder, and
   * sortType, systemOnly and colWidth are not checked.
   */
  public void validate() throws IllegalStateException {

    if (!PUtil.isNotNullBlank(this.columnId)) {
      throw new IllegalStateException("The column id can not be empty.");
    }

    if (!PUtil.isNotNullBlank(this.columnDescription)) {
      throw new IllegalStateException(
          "The column description can not be empty.");
    }

    if (position < 0) {
      throw new IllegalStateException(new StringBuilder().append(
          "The position can not be negative. Position: ").append(position)
          .toString());
    }

    if (sortOrder < 0) {
      throw new IllegalStateException(new StringBuilder().append(
          "The sort order can not be negative. SortOrder: ").append(sortOrder)
          .toString());
    }
  }

  /**
   * Built from columnId only, matching equals, so two columns with the same id hash alike even if
   * their other fields differ.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((columnId == null) ? 0 : columnId.hashCode());
    return result;
  }

  /**
   * Two columns are equal when their ids match (both null counts as a match), whatever their other
   * fields hold. The getClass check makes a subclass instance unequal to a plain ColumnDTO.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    ColumnDTO other = (ColumnDTO) obj;
    if (columnId == null) {
      if (other.columnId != null)
        return false;
    } else if (!columnId.equals(other.columnId))
      return false;
    return true;
  }
}
