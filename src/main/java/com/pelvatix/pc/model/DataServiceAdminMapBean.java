/*
 * Maps one data source into a data service by its source name, an integer sequence number and a
 * condition string, and can be bound as an XML root element.
 */
package com.pelvatix.pc.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class DataServiceAdminMapBean implements Serializable{
    
    private String sourceName;
    private int sequenceNumber;
    private String condition;

    public DataServiceAdminMapBean() {
    }

    public DataServiceAdminMapBean(String sourceName, int sequenceNumber, String condition) {
        this.sourceName = sourceName;
        this.sequenceNumber = sequenceNumber;
        this.condition = condition;
    }
    
    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }
    
    /**
     * Only the source name is checked. A null or zero-length name throws IllegalStateException,
     * while a name made only of spaces passes. The sequence number and condition are accepted as
     * they are.
     */
    public void validate(){
        if(sourceName == null || sourceName.isEmpty()){
            throw new IllegalStateException("The source name can not be empty");
        }
    }
}
