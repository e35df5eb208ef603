package com.ibm.mq;

/** Stand-in for IBM MQ's put options (see MQQueueManager). */
public class MQPutMessageOptions {

    public int options;
}
