/*
 * Sends one text message to a JMS queue and reports the outcome as a one-row result set. The
 * source string names the JNDI provider, the connection factory and the queue, with an optional
 * context factory. perform hands the criteria to sendMessage, which builds a JNDI context, looks
 * up the factory and the queue, sends the MESSAGE criterion, then closes the sender, session,
 * connection and context. Any exception from sendMessage is caught in perform and becomes a
 * FAILURE row, so callers see errors only through the Status and StatusMessage columns.
 */
package com.pelvatix.common.datacloud;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.logging.Logger;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class DataSourceJMS extends DataSource {
    private static final Logger logger = Logger.getLogger(DataSourceAZURE.class.getName());

    public DataSourceJMS() {
        setType(DataSourceTypeEnum.JMS);
    }

    /**
     * urlProperty must have the form providerUrl#factoryName#queueName, optionally followed by
     * #contextFactoryClass. It is only split when a message is sent, so a bad value shows up as a
     * FAILURE row, not at construction.
     */
    public DataSourceJMS(String urlProperty, String reqXmlTmpl) {
        this();
        this.source = urlProperty;
        this.request = reqXmlTmpl;
    }

    /**
     * The transform argument is not used. On success the row is Status=SUCCESS with an empty
     * StatusMessage; on any exception it is Status=FAILURE with the exception's message.
     */
    @Override
    public DataSourceResultSet perform(LinkedHashMap<String, Object> criteria, DataSourceResultTransform transform) throws Exception {
        DataSourceResultSet dsrs = new DataSourceResultSet();
        String statusMessage = "";
        String status = null;

        try {
            status = sendMessage(criteria);
        } catch (Exception e) {
            e.printStackTrace();
            statusMessage = e.getMessage();
            status = "FAILURE";
        }

        DataSourceResult dsResultRow = new DataSourceResult();
        dsResultRow.put("Status", status);
        dsResultRow.put("StatusMessage", statusMessage);
        dsrs.addRow(dsResultRow);

        return dsrs;
    }

    private String sendMessage(LinkedHashMap<String, Object> criteria) throws Exception {
        InitialContext ctx              = null;
        QueueConnectionFactory qcf      = null;
        QueueConnection qc              = null;
        QueueSession qsess              = null;
        Queue q                         = null;
        QueueSender qsndr               = null;
        TextMessage message             = null;
        Hashtable<String, String> properties        = new Hashtable<>();

        // Split on '#': "url#cf#queue" gives three parts and keeps the default context factory,
        // and a fourth part replaces it. With five or more parts the fourth is ignored and the
        // default stays, without the info log.
        String[] configurationList  = source.split("#");
        String contextFactory       = "weblogic.jndi.WLInitialContextFactory";
        String providerUrl          = "";
        String QCF_NAME             = null;
        String QUEUE_NAME           = null;


        if(configurationList.length < 3)
            throw new Exception("configuration requires providerUrl#QueueConnectionFactory#QueueName");

        if(configurationList[0] != null && configurationList[0] != "")
            providerUrl = configurationList[0];

        if(configurationList[1] != null && configurationList[1] != "")
            QCF_NAME = configurationList[1];

        if(configurationList[2] != null && configurationList[2] != "")
            QUEUE_NAME = configurationList[2];


        if(configurationList.length == 3)
            logger.info(" defaulting to weblogic context " + contextFactory);

        if(configurationList.length == 4 && configurationList[3] != null && configurationList[3] != "")
            contextFactory = configurationList[3];


        properties.put(Context.INITIAL_CONTEXT_FACTORY, contextFactory);
        properties.put(Context.PROVIDER_URL, providerUrl);



        // USE_JMS_SECURITY must be stored as a String, since it is cast before parsing. When it is
        // "true", both credentials must be present under the standard JNDI key names, because
        // Hashtable rejects null values.
        if (criteria.containsKey("USE_JMS_SECURITY") && Boolean.parseBoolean((String) criteria.get("USE_JMS_SECURITY"))) {
            properties.put(Context.SECURITY_PRINCIPAL, (String) criteria.get(Context.SECURITY_PRINCIPAL));
            properties.put(Context.SECURITY_CREDENTIALS, (String) criteria.get(Context.SECURITY_CREDENTIALS));
        }

        ctx = new InitialContext(properties);
        try {
            qcf = (QueueConnectionFactory) ctx.lookup(QCF_NAME);
            qc = qcf.createQueueConnection();
            qsess = qc.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
            q = (Queue) ctx.lookup(QUEUE_NAME);
            qsndr = qsess.createSender(q);
            message = qsess.createTextMessage();
            // The MESSAGE criterion is cast to String and becomes the message body.
            String textMessage = (String) criteria.get("MESSAGE");
            message.setText(textMessage);
            qsndr.send(message);

            // Closing runs sender, then session, then connection, and qc is set to null so the
            // finally block does not close it again. If a close fails here, the exception is
            // rethrown and perform reports FAILURE even though the send already went through.
            try {
                message = null;
                qsndr.close();
                qsndr = null;
                q = null;
                qsess.close();
                qsess = null;
                qc.close();
                qc = null;
                qcf = null;
                return "SUCCESS";
            } catch (JMSException jmse) {

                jmse.printStackTrace();
                throw jmse;
            }
        } finally {
            // A failure above leaves the connection open; closing it closes its session and
            // sender. The context is closed on success too.
            if (qc != null) {
                try {
                    qc.close();
                } catch (JMSException jmse) {
                    jmse.printStackTrace();
                }
            }
            try {
                ctx.close();
            } catch (NamingException ne) {
                ne.printStackTrace();
            }
        }
    }
}
