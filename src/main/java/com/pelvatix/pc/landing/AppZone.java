/*
 * One screen-width zone: the width at which it starts and the JSP page shown within it. AppZones
 * keeps these sorted by break point.
 */
package com.pelvatix.pc.landing;

import java.io.Serializable;

public class AppZone implements Serializable {

     /**
      * With the default of -1, AppZones.getZone treats any width of zero or more as lying beyond
      * this zone's start.
      */
     private int breakPoint = -1;
     private String jspUrl = "";

     public AppZone() {
     }

     public AppZone(int break_point, String jsp_url) {
          breakPoint = break_point;
          jspUrl = jsp_url;
     }

     public int getBreakPoint() {
          return breakPoint;
     }

     public void setBreakPoint(int breakPoint) {
          this.breakPoint = breakPoint;
     }

     public String getJspUrl() {
          return jspUrl;
     }

     public void setJspUrl(String jspUrl) {
          this.jspUrl = jspUrl;
     }

}
