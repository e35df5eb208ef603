/*
 * Holds one panel menu entry: its display name, an id made by removing whitespace from the name,
 * and an optional list attribute for top-level entries.
 */
package com.pelvatix.pc.rest.apps.om;

public class UIAppPanel {
  
  private String nameId;
  private String liLevel;
  private String name;
  
  public UIAppPanel(String name) {
    this.name = name; 
    // For example, "Order Details" gives "OrderDetails". A null name throws here, and setName
    // later does not update nameId.
    nameId = name.replaceAll("\\s+", "");
  }
  
  public UIAppPanel(String name, int level) {
    this(name);
    // Only level 1 sets the attribute; any other level leaves liLevel null.
    if (level==1) {
      liLevel = "class='lvl'";
    }
  }

  public String getNameId() {
    return nameId;
  }
  public void setNameId(String nameId) {
    this.nameId = nameId;
  }
  public String getLiLevel() {
    return liLevel;
  }
  public void setLiLevel(String liLevel) {
    this.liLevel = liLevel;
  }
  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }

}
