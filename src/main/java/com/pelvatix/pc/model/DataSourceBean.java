/*
 * Carries a data source definition as a serializable JAXB bean, with a no-argument constructor for
 * binding and a full one. validate checks only the name and the type, so source, request and key
 * column are not checked.
 */
package com.pelvatix.pc.model;

import com.pelvatix.common.datacloud.DataSourceTypeEnum;
import com.pelvatix.pc.util.PUtil;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Bean for a data source definition: a name, a source type, where it runs and what it runs.
 */
@XmlRootElement
public class DataSourceBean implements Serializable{

    private String sourceName;
    private String sourceType;
    private String source;
    private String request;
    /**
     * Starts at -1, the same value DataSource uses for a statement with no generated key to
     * return.
     */
    private int key_column = -1;

    public DataSourceBean() {
    }

    /**
     * Sets all five fields as given and checks nothing, so call validate before using the bean.
     */
    public DataSourceBean(String sourceName, String sourceType, String source, String request, int key_column) {
        this.sourceName = sourceName;
        this.sourceType = sourceType;
        this.source = source;
        this.request = request;
        this.key_column = key_column;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public int getKey_column() {
        return key_column;
    }

    public void setKey_column(int key_column) {
        this.key_column = key_column;
    }

    /**
     * Checks in order and throws on the first failure: source name, then a known source type.
     */
    public void validate() throws IllegalStateException{
        // A name that is null, empty or only blanks fails here, e.g. "  ".
        if(!PUtil.isNotNullBlank(sourceName)){
            throw new IllegalStateException("The source name can not be empty");
        } else if(!DataSourceTypeEnum.contains(sourceType)){
            throw new IllegalStateException("The source type is not valid: " + sourceType);
        }
    }

    @Override
    public String toString() {
        // Prints every field, including the whole request text.
        return "DataSourceBean [sourceName=" + sourceName + ", sourceType=" + sourceType + ", source=" + source
                + ", request=" + request + ", key_column=" + key_column + "]";
    }
}
