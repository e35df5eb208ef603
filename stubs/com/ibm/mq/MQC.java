package com.ibm.mq;

/** Stand-in for IBM MQ's constants (see MQQueueManager): those mqLib and the stand-in read at run time. */
public interface MQC {

    String MQFMT_STRING = "MQSTR   ";
    byte[] MQMI_NONE = new byte[24];
    int MQOO_INPUT_AS_Q_DEF = 1;
}
