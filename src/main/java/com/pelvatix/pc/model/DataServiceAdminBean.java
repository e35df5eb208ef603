/*
 * Describes a data service to administer: its service name, its load type and one or more source
 * mappings, each a DataServiceAdminMapBean. It can be bound as an XML root element, and Jackson
 * reads and writes the mappings under the mapList property. validate checks the bean's own fields
 * first, then hands each mapping to that mapping's own validate.
 */
package com.pelvatix.pc.model;

import com.pelvatix.pc.util.PUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonProperty;

@XmlRootElement
public class DataServiceAdminBean implements Serializable{
    
    private String serviceName;
    private String loadType;
    
    @JsonProperty("mapList")
    private Collection<DataServiceAdminMapBean> mapList;

    public DataServiceAdminBean() {
    }

    /**
     * Stores the given list itself rather than a copy, so later add calls append to the caller's
     * list.
     */
    public DataServiceAdminBean(String serviceName, String loadType, List<DataServiceAdminMapBean> mapList) {
        this.serviceName = serviceName;
        this.loadType = loadType;
        this.mapList = mapList;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public Collection<DataServiceAdminMapBean> getMapList() {
        return mapList;
    }

    public void setMapList(Collection<DataServiceAdminMapBean> mapList) {
        this.mapList = mapList;
    }

    /**
     * Creates an ArrayList on first use when no list was set, so add works on a bean built with
     * the no-argument constructor.
     */
    public void add(DataServiceAdminMapBean dataServiceAdminMapObject) {
        if(mapList==null)      
            mapList = new ArrayList<DataServiceAdminMapBean>();
        mapList.add(dataServiceAdminMapObject);        
    }

    public String getLoadType() {
        return loadType;
    }

    public void setLoadType(String loadType) {
        this.loadType = loadType;
    }

    /**
     * Checks in this order and stops at the first failure: a blank service name, then a blank load
     * type, then a null or empty mapping list. Only when all three pass is each mapping validated,
     * and the first mapping that fails throws.
     */
    public void validate() throws IllegalStateException{
        if(!PUtil.isNotNullBlank(serviceName)){
            throw new IllegalStateException("The service name can not be empty");
        } else if(!PUtil.isNotNullBlank(loadType)){
            throw new IllegalStateException("The load type can not be empty");
        }else if(mapList==null || mapList.size()==0){
            throw new IllegalStateException("The new service must be asociated to a data source");
        }else{
            for(DataServiceAdminMapBean curMap : mapList){
                curMap.validate();
            }
        }
    }
}
