/*
 * The request template is first run through Parser with the criteria to resolve its conditional
 * parts. The result is then handed to mqLib with the source as destination. A null reply is logged
 * and leaves the returned result set empty; otherwise the reply becomes exactly one row.
 */
package com.pelvatix.common.datacloud;

import com.sun.jersey.api.client.Client;
import com.pelvatix.common.datacloud.mq.mqLib;
import com.pelvatix.common.datacloud.ws.ResponseParser;
import com.pelvatix.common.datacloud.ws.parser.Parser;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Data Source MQ connector
 * Sends a message to an MQ queue, either asynchronously or synchronously depending on the
 * SYNC_ASYNC criteria, and parses the returned text as XML into a single result row.
 */
public class DataSourceMQ extends DataSource {
    private static final Logger logger = Logger.getLogger(DataSourceMQ.class.getName());
    private static final Client client;

    static {
        client = Client.create();
    }

    public DataSourceMQ() {
        setType(DataSourceTypeEnum.MQ);
    }

    public DataSourceMQ(String source, String reqXmlTmpl) {
        this();
        this.source = source;
        this.request = reqXmlTmpl;

    }

    @Override
    public DataSourceResultSet perform(LinkedHashMap<String, Object> criteria, DataSourceResultTransform transform) throws Exception {
        logger.info("in MQ perform");
        DataSourceResultSet dsrs = new DataSourceResultSet();
        Parser ifParser = new Parser(criteria);
        String req_xml = ifParser.parse(this.request);
        logger.log(Level.INFO, "After IF evaluations. Performing query:\n{0}", req_xml);

        String rtn;
        // Any SYNC_ASYNC value other than ASYNC (ignoring case), including a missing one, takes
        // the synchronous path.
        if ("ASYNC".equalsIgnoreCase((String) criteria.get("SYNC_ASYNC"))) {
            rtn = mqLib.sendAsyncMQMessage(req_xml, this.source);
        }
        else {
            rtn = mqLib.sendSyncMQMessage(req_xml, this.source);
            if (rtn != null) {
                // Drops anything before the first '<', so a reply of "abc<r/>" parses from "<r/>".
                // A reply with no '<' gives index -1, and substring then throws.
                int index = rtn.indexOf("<");
                rtn = rtn.substring(index);
            }
        }
        logger.info(rtn);
        if (rtn != null) {
            try {
                
                InputSource in = new InputSource (new StringReader(rtn));
                ResponseParser parser = new ResponseParser(transform);
                DataSourceResult dsr = parser.parse(in);
                dsrs.addRow(dsr);
                
            } catch (SAXException ex) {
                    InputSource in = new InputSource (new StringReader("<xml>"+rtn+"</xml>"));
                    ResponseParser parser = new ResponseParser(transform);
                    DataSourceResult dsr = parser.parse(in);
                    dsrs.addRow(dsr);
            }

        } else {
            logger.severe("mq messaging failed ");
        }
        return dsrs;
    }




}
