/*
 * Holds the outcome of a data source call: an ordered list of rows, optional column metadata, and
 * flags that tell a query from an update along with its count. Rows and metadata are kept in
 * separate lists. addRow(List) is the one place that ties them, naming each value by the metadata
 * column at the same index.
 */
package com.pelvatix.common.datacloud;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DataSourceResultSet implements Iterable<DataSourceResult> {
   private List<DataSourceResult> results = new ArrayList<DataSourceResult>();
   private List<DataSourceResultMetaData> meta = new ArrayList<DataSourceResultMetaData>();
   /**
    * Defaults describe a query with no updated rows, and initDate is stamped when the set is
    * created.
    */
   private boolean query = true;
   private int updateCount = 0;
   private long dsKey = 0;
   private Date initDate = new Date();

   public int getRowCount() {
       return results.size();
   }

   /**
    * Returns the live list, so callers that change it change this set.
    */
   public List<DataSourceResult> getRows() {
       return results;
   }

   public DataSourceResult getRow(int index) {
       return results.get(index);
   }

   /**
    * Keeps the given list itself, while the Collection overload copies it; a List argument selects
    * this overload.
    */
   public void setRows(List<DataSourceResult> list) {
       results = list;
   }

   public void setRows(Collection<DataSourceResult> list) {
       this.results = new ArrayList<DataSourceResult>(list);
   }

   public void addRow(DataSourceResult row) {
       results.add(row);
   }

   /**
    * A list iterator over the live rows, so removing through it removes from this set.
    */
   public Iterator<DataSourceResult> iterator() {
       return results.listIterator();
   }

   // methods for metadata

   public int getColumnCount() {
       return meta.size();
   }

   public String getColumnName(int index) {
       return meta.get(index).getName();
   }

   public String  getColumnLabel(int index) {
       return meta.get(index).getLabel();
   }

   public DataSourceResultColumnTypeEnum  getColumnType(int index) {
       return meta.get(index).getType();
   }

   public void setMetaData(List<DataSourceResultMetaData> meta_data) {
       this.meta = meta_data;
   }

   public List<DataSourceResultMetaData> getMetaData() {
       return meta;
   }

   public void addColumn(String name)  {
       meta.add(new DataSourceResultMetaData(name));
   }

   public void addColumn(String name, String label)  {
       meta.add(new DataSourceResultMetaData(name,label));
   }

   public void addColumn(String name, String label, DataSourceResultColumnTypeEnum type)  {
       meta.add(new DataSourceResultMetaData(name,label,type));
   }
   /**
    * Appends a list of values to the data source result set
    * The list is expected to be in metadta order
    * @param lst List of objects
    */
   public void addRow(List<Object> lst) {
       // Value i is stored under column i's name: with columns ID and NAME, [7, "x"] gives {ID=7,
       // NAME=x}. More values than columns throws IndexOutOfBoundsException; fewer values leave
       // the later columns absent.
       DataSourceResult r = new DataSourceResult();
       for (int i=0; i<lst.size();i++)
           r.put(meta.get(i).getName(),lst.get(i));
       results.add(r);
   }

    public boolean isQuery() {
        return query;
    }

    public void setQuery(boolean query) {
        this.query = query;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }

    public long getDSKey() {
        return dsKey;
    }

    public void setDSKey(long key) {
        this.dsKey = key;
    }

    public void setInitDate(Date initDate) {
        this.initDate = initDate;
    }

    public Date getInitDate() {
        return initDate;
    }

}
