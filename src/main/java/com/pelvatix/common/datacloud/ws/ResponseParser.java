package com.pelvatix.common.datacloud.ws;

import com.pelvatix.common.datacloud.DataSourceResult;
import com.pelvatix.common.datacloud.DataSourceResultTransform;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *
 * @brief Create a JavaScript-friendly data structure for the result of an XML
 * query. This utility will convert the XML nodes into a hierarchical data
 * structure suitable for use by the JavaScript eval() function. Where
 * Tags(Nodes) appear multiple times a List data structure is created to contain
 * the values of all those tags. Single text values are passed through the
 * DataSourceResultTransform before they are stored.
 * 
 * Tags whose names contain ":" have the namespace prefix before the ":"
 * removed. Attributes are loaded by Tag name into a separate DataSourceResult.
 * 
 */
public class ResponseParser extends DefaultHandler {

    private final static Logger logger = Logger.getLogger(ResponseParser.class.getName());
    public SAXParser saxParser;
    DataSourceResult dsr = null;
    DataSourceResult attributesMap = new DataSourceResult();
    LinkedList<DataSourceResult> dataSourceResultStack = new LinkedList();
    LinkedList<String> tagStack = new LinkedList();
    DataSourceResultTransform transform = null;
    ScriptEngineManager manager = new ScriptEngineManager();
    ScriptEngine engine = manager.getEngineByName("JavaScript");
    
    
    public ResponseParser(DataSourceResultTransform transform) throws ParserConfigurationException, SAXException {
        SAXParserFactory saxFactory = SAXParserFactory.newInstance();
        // Do not resolve external entities or DTDs.
        saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        saxFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

        this.saxParser = saxFactory.newSAXParser();

        if (transform == null) {
            transform = new DataSourceResultTransform();
        }
        this.transform = transform;
    }

    public DataSourceResult parse(InputStream in) throws SAXException, IOException {
        this.saxParser.parse(new InputSource(in), this);
        return this.dataSourceResultStack.pop();
    }

    public DataSourceResult parse(InputSource in) throws SAXException, IOException {
        this.saxParser.parse(in, this);
        return this.dataSourceResultStack.pop();
    }

    public void startElement(String uri, String localName,
            String qName, Attributes attributes) throws SAXException {
        String tagname = localName;
        if (tagname.equals("")) {
            tagname = qName;
        }
        // If PREFIX: preceeds the tagname, remove it.
        if (tagname.contains(":")) {
            int index = tagname.indexOf(":");
            tagname = tagname.substring(index + 1);
        }

        DataSourceResult dataSourceResult = new DataSourceResult();
        List<DataSourceResult> l;

        // Get attributes
        for (int i = 0; i < attributes.getLength(); i++) {
            dataSourceResult.put(attributes.getQName(i), attributes.getValue(i));
        }

        if (this.attributesMap.containsKey(tagname)) {
            List<DataSourceResult> list = (ArrayList<DataSourceResult>) this.attributesMap.get(tagname);
            list.add(dataSourceResult);
            this.attributesMap.put(tagname,list);
        } else {
            l = (new ArrayList<DataSourceResult>());
            l.add(dataSourceResult);
            this.attributesMap.put(tagname, l);
        }

        // Make a new DataSourceResult to receive any incoming data for this tag.
        this.tagStack.push(tagname);
        this.dataSourceResultStack.push(new DataSourceResult());
    }

    public DataSourceResult getAttributesMap() {
        return this.attributesMap;
    }

    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        // this check ensures we do not pop the top item on the stack.
        if (this.dataSourceResultStack.size() > 1) {
            DataSourceResult tempdsr = this.dataSourceResultStack.pop();
            String temptag = this.tagStack.pop();
            if (tempdsr.size() == 1) {
                // If there is a only one node wihtout sub-nodes (its own text, kept under its own
                // tag), place it's value in place. If this value appears multiple times make a list.
                Object val = tempdsr.getByIndex(0);
                if (val instanceof String && tempdsr.containsKey(temptag)) {
                    putOrMakeList(this.dataSourceResultStack.getFirst(), temptag, this.transform.perform(temptag, val, this.engine));
                } else {
                    putOrMakeList(this.dataSourceResultStack.getFirst(), temptag, tempdsr);
                }
            } else if (tempdsr.size() == 0) {
                // If there is no data (say for a empty tag) insert an empty string.
                putOrMakeList(this.dataSourceResultStack.getFirst(), temptag, "");
            } else {
                // If there are could be more than one, place it in it's apparent order.
                putOrMakeList(this.dataSourceResultStack.getFirst(), temptag, tempdsr);
            }
        }
    }

    private void putOrMakeList(DataSourceResult dsr, String name, Object val) {
        if (dsr.containsKey(name)) {
            Object cur_value = dsr.get(name);
            if (cur_value instanceof List) {
                ((List<Object>) cur_value).add(val);
            } else {
                ArrayList<Object> list = new ArrayList<>();
                list.add(cur_value);
                list.add(val);
                dsr.put(name, list);
            }
        } else {
            dsr.put(name, val);
        }
    }

    public void characters(char[] ch, int start, int length)
            throws SAXException {
        String current_tag = this.tagStack.getFirst();
        DataSourceResult current_dsr = this.dataSourceResultStack.getFirst();

        String current_tag_value = (current_dsr.getString(current_tag));
        String new_string = new String(ch, start, length);
        if (current_tag_value == null) {
            current_tag_value = new_string;
        } else {
            current_tag_value = current_tag_value + new_string;
        }
        current_dsr.put(current_tag, current_tag_value);
    }
}
