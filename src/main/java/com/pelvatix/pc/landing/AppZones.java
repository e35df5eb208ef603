package com.pelvatix.pc.landing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Client is responsible for adding zones (AppZone) with their break points
 * I.e. AppZone(1200,"jsp910.jsp");
 *      AppZone(500,"jsp500.jsp");
 *      AppZone(320,"jsp320.jsp");
 * The zone for a given screen width is found from these break points and
 * its url string is returned.
 */
public class AppZones implements Serializable {

     //--------------- ITEMS --------------------------------------
     // Sorted - Breakpoint ascending. This is a master table
     ArrayList<AppZone> rules = new ArrayList<AppZone>();

     //--------------- CONSTRUCTOR --------------------------------
     public AppZones() {
          // Base zone with breakpoint 1 and an empty url, so getZone always has a rule at index 0
          // to fall back to.
          add(new AppZone(1, ""));
     }

     //--------------- PUB METHODS --------------------------------
     public void add(AppZone rule) {
          rules.add(rule);
          // Re-sorting after every add keeps rules ascending, which getZone and atBreakpoint rely
          // on. Zone indexes shift when a smaller breakpoint is added.
          Collections.sort(rules, SortByBreakPointAsc);
     }

     /**
      * Return if a zone change occurred between these two coordinates
      *
      * @param w current window width
      * @param h current window height
      * @param prev_w prev window width
      * @param prev_h prev window height
      * 
      * @return Zone change between coordinates
      */
     public boolean zoneChange(int w, int h, int prev_w, int prev_h) {
          if (getZone(w, h) != getZone(prev_w, prev_h)) {
               return true;
          }
          return false;
     }

     public String getZoneUrl(int w, int h) {
          return rules.get(getZone(w, h)).getJspUrl();
     }

     public String getZoneUrl(int zone) {
          return rules.get(zone).getJspUrl();
     }

     /**
      * Returns the index of the last rule whose breakpoint is below w; height is not used. With
      * breakpoints 1, 320, 500, 1200: w=500 gives 1, w=501 gives 2, w=0 gives 0. A width equal to
      * a breakpoint stays in the lower zone.
      */
     public int getZone(int w, int h) {
          int zone = 0;
          for (int i = 0; i < rules.size(); i++) {
               AppZone rule = rules.get(i);
               if (w > rule.getBreakPoint()) {
                    zone = i;
               }
          }
          return zone;
     }

     /**
     * <pre>
     *      Given a previous screen width/height + current screen width height
     *      identify then return the breakpoint url if this zone change
     *      was crosssed it's breakpoint moving in either direction
     * 
     *      First tests if moving from small zone to large zone, then tests
     *      if moving from large zone to small zone.
     * </pre>
     * @param w current window width
     * @param h current window height
     * @param prev_w prev window width
     * @param prev_h prev window height
     * @return Break points url or null
     */
    public String atBreakpoint(int w, int h, int prev_w, int prev_h) {

          //--- MOVING FROM SMALLER TO LARGER ZONES --------------
          int last = 1; // Set break point
          int next = -1; // Set break point

          // Upward pass: matches when prev_w lies in [last, breakpoint) and w in [breakpoint,
          // next). With the breakpoints above, prev_w 400 and w 600 return the 500 rule's url.
          for (int i = 0; i < rules.size(); i++) {
               AppZone rule = rules.get(i);

               // Set Next Break Point
               if (i + 1 < rules.size()) { // if next rule exists
                    next = rules.get(i + 1).getBreakPoint();
               } else {
                    // The top rule has no upper bound.
                    next = Integer.MAX_VALUE;
               }

               // Return if at this zone
               if (prev_w >= last && prev_w < rule.getBreakPoint()) {
                    if (w >= rule.getBreakPoint() && w < next) {
                         return (rule.getJspUrl());
                    }
               }

               if (prev_w >= last && prev_w < rule.getBreakPoint()) {
                    if (w >= rule.getBreakPoint() && w < next) {
                         return (rule.getJspUrl());
                    }
               }
               last = rule.getBreakPoint();
          }
          
          
          //--- MOVING FROM LARGER TO SMALLER ZONES --------------
          last = Integer.MAX_VALUE; // Set break point
          // Downward pass: matches when prev_w lies in (breakpoint, last] and w in (lower
          // breakpoint, breakpoint]. With the breakpoints above, prev_w 600 and w 400 also return
          // the 500 rule's url.
          for (int i = rules.size()-1; i >= 0; i--) {
        	  AppZone rule = rules.get(i);
               // Set Next Break Point
               if (i - 1 >= 0) { // if next rule exists
                    next = rules.get(i - 1).getBreakPoint();
               } else {
                    next = Integer.MIN_VALUE;
               }
   
               // Return if at this zone
               if (prev_w <= last && prev_w > rule.getBreakPoint()) {
                    if (w <= rule.getBreakPoint() && w > next) {
                         return (rule.getJspUrl());
                    }
               }

               last = rule.getBreakPoint();
          }
          // Null when no single breakpoint was crossed: w stayed in prev_w's band, or jumped
          // across two or more breakpoints, as 100 to 600 does.
          return null;
     }

     //--------------- COMPARATORS --------------------------------
     /**
      * Sort AppZones BreakPoint by comparator: ASCENDING
      */
     private static Comparator<AppZone> SortByBreakPointAsc =
             new Comparator<AppZone>() {
          @Override
          public int compare(AppZone rule1, AppZone rule2) {
               // Compares breakpoints numerically; equal breakpoints keep insertion order because
               // Collections.sort is stable.
               return new Integer(rule1.getBreakPoint()).compareTo(new Integer(rule2.getBreakPoint()));
          }
     };
}
