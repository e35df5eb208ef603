package com.ibm.mq;

import java.util.LinkedList;

/** Stand-in for an IBM MQ queue (see MQQueueManager): its messages, kept in memory. */
public class MQQueue {

    public String name;
    final MQQueueManager manager;
    final LinkedList<MQMessage> messages = new LinkedList<MQMessage>();
    boolean temporary;

    MQQueue(MQQueueManager manager, String name) {
        this.manager = manager;
        this.name = name;
    }

    /** Takes the first message; on an empty queue the responder answers first, else it fails at once. */
    public void get(MQMessage message, MQGetMessageOptions options) throws MQException {
        synchronized (MQQueueManager.queues) {
            if (messages.isEmpty()) {
                MQQueueManager.respond(this);
            }
            if (messages.isEmpty()) {
                throw new MQException(2, 2033, this);
            }
            messages.removeFirst().copyTo(message);
        }
    }

    public void close() throws MQException {
        synchronized (MQQueueManager.queues) {
            if (temporary) {
                MQQueueManager.queues.remove(manager.name + "/" + name);
            }
        }
    }
}
