package com.pelvatix.common.datacloud;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.activemq.broker.BrokerService;

/**
 * Runs the JMS broker that JMS and AZURE data sources send to, in the program's own process and
 * in memory. Sources reach it through ActiveMQ's JNDI provider on the vm transport, e.g. the
 * SOURCE "vm://pc?create=false#QueueConnectionFactory#dynamicQueues/ORDERS#org.apache.activemq.jndi.ActiveMQInitialContextFactory".
 */
public class JMSBroker implements ServletContextListener {

    private static final Logger logger = Logger.getLogger(JMSBroker.class.getName());

    private BrokerService broker;

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        try {
            broker = new BrokerService();
            broker.setBrokerName("pc");
            // Messages live in memory only and are lost when the context stops.
            broker.setPersistent(false);
            broker.setUseJmx(false);
            // Stopping is left to contextDestroyed.
            broker.setUseShutdownHook(false);
            broker.start();
        } catch (Exception e) {
            // A failed start is only logged; the context still starts.
            logger.log(Level.SEVERE, "JMS broker did not start", e);
        }
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        try {
            broker.stop();
        } catch (Exception e) {
            logger.log(Level.SEVERE, "JMS broker did not stop", e);
        }
    }
}
