package com.ibm.mq;

/** Stand-in for IBM MQ's exception (see MQQueueManager): a completion code and a reason code. */
public class MQException extends Exception {

    public int completionCode;
    public int reasonCode;

    public MQException(int completionCode, int reasonCode, Object source) {
        super("MQ completion code " + completionCode + " reason code " + reasonCode);
        this.completionCode = completionCode;
        this.reasonCode = reasonCode;
    }
}
