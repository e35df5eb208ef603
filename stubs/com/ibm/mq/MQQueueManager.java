package com.ibm.mq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for an IBM MQ queue manager reached in client mode, at the level of the com.ibm.mq
 * client members that the program's mqLib calls (these classes: MQQueueManager, MQQueue,
 * MQMessage, the message options, MQException, MQC). It is not IBM MQ and has no network side:
 * every manager name connects, in this process, to queues kept in memory, made on first use.
 * Opening a model queue with a dynamic name ending in "*" makes a temporary queue, deleted when it
 * is closed or its manager disconnects.
 *
 * The responder: a get on an empty queue first answers the request that named that queue as its
 * reply-to queue, taking the request off the queue it was put on; the reply is
 * {@code <Reply><Queue>request queue</Queue>request text</Reply>}. A message no one waits for (an
 * asynchronous put) stays on its queue. The tests and "mvn jetty:run" put these classes ahead of
 * IBM's client jar.
 */
public class MQQueueManager {

    /** Every queue of every manager, by "manager/queue"; all state is guarded by this map. */
    static final Map<String, MQQueue> queues = new HashMap<String, MQQueue>();
    private static int dynamicCount;

    public String name;
    private final List<MQQueue> temporary = new ArrayList<MQQueue>();

    public MQQueueManager(String name, Hashtable properties) throws MQException {
        this.name = name;
    }

    public MQQueue accessQueue(String queueName, int openOptions, String queueManagerName, String dynamicQueueName,
            String alternateUserId) throws MQException {
        synchronized (queues) {
            if (dynamicQueueName == null) {
                return queue(queueName);
            }
            MQQueue q = queue(dynamicQueueName.replace("*", Integer.toString(++dynamicCount)));
            q.temporary = true;
            temporary.add(q);
            return q;
        }
    }

    public void put(String queueName, MQMessage message, MQPutMessageOptions options) throws MQException {
        synchronized (queues) {
            queue(queueName).messages.add(message.copy());
        }
    }

    /**
     * The queue manager name is ignored, so the message goes onto this manager's queue. IBM MQ
     * routes it to the named manager instead.
     */
    public void put(String queueName, String queueManagerName, MQMessage message, MQPutMessageOptions options) throws MQException {
        put(queueName, message, options);
    }

    public void disconnect() throws MQException {
        for (MQQueue q : temporary) {
            q.close();
        }
    }

    private MQQueue queue(String queueName) {
        MQQueue q = queues.get(name + "/" + queueName);
        if (q == null) {
            q = new MQQueue(this, queueName);
            queues.put(name + "/" + queueName, q);
        }
        return q;
    }

    /** The responder: answers the request waiting for its reply on the queue. */
    static void respond(MQQueue replyQueue) {
        for (MQQueue q : queues.values()) {
            for (Iterator<MQMessage> it = q.messages.iterator(); it.hasNext(); ) {
                MQMessage request = it.next();
                if (replyQueue.name.equals(request.replyToQueueName)) {
                    it.remove();
                    MQMessage reply = new MQMessage();
                    reply.format = MQC.MQFMT_STRING;
                    reply.writeBytes("<Reply><Queue>" + q.name + "</Queue>" + request.text() + "</Reply>");
                    replyQueue.messages.add(reply);
                    return;
                }
            }
        }
    }
}
