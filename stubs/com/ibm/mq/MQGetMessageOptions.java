package com.ibm.mq;

/** Stand-in for IBM MQ's get options (see MQQueueManager): a get never waits here. */
public class MQGetMessageOptions {

    public int options;
    /**
     * Never read here: a get never waits. IBM MQ waits up to this long when the get options ask it
     * to.
     */
    public int waitInterval;
}
