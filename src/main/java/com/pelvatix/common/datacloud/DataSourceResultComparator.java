/*
 * Orders rows by the string form of one named column, for sorting a result set's rows.
 */
package com.pelvatix.common.datacloud;

import java.util.Comparator;
import java.util.logging.Logger;

public class DataSourceResultComparator implements Comparator<DataSourceResult> {
    private static final Logger logger = Logger.getLogger(DataSourceResultComparator.class.getName());

    /**
     * The name of the key to sort by
     */
    private String name = "";

    /**
     * The direction of the sort either "asc" or "desc"
     */
    private String direction = "asc";

    public DataSourceResultComparator(String name, String direction) {
        this.name = name;
        this.direction = direction;
    }

    
	public int compare(DataSourceResult o1, DataSourceResult o2) {
		// Any direction other than exactly "asc" sorts descending by swapping the arguments.
		// Missing values sort first when ascending, and comparison is textual, so "10" sorts
		// before "9".
		if (direction.equals("asc"))
			return compStrings(o1.get(name),o2.get(name));
		else
			return compStrings(o2.get(name),o1.get(name));
	}

	private int compStrings(Object one, Object two) {
		if ((one == null) && (two == null)) return 0;
        if (one == null) return -1;
        if (two == null) return 1;
        return one.toString().compareTo(two.toString());
	}

}
