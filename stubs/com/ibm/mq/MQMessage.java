package com.ibm.mq;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Stand-in for an IBM MQ message (see MQQueueManager): the header fields mqLib uses, and its bytes. */
public class MQMessage {

    public String format = "        ";
    public int persistence;
    public String replyToQueueName = "";
    public String replyToQueueManagerName = "";
    public byte[] messageId = new byte[24];
    public byte[] correlationId = new byte[24];
    private byte[] data = new byte[0];
    private int position;

    /** Writes each character as one byte. */
    public void writeBytes(String s) {
        // Characters above 255 become '?' here, unlike IBM MQ's writeBytes, which keeps each
        // character's low eight bits.
        byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
        data = Arrays.copyOf(data, data.length + bytes.length);
        System.arraycopy(bytes, 0, data, data.length - bytes.length, bytes.length);
    }

    public int getMessageLength() {
        return data.length;
    }

    public String readStringOfByteLength(int length) {
        String s = new String(data, position, length, StandardCharsets.ISO_8859_1);
        position += length;
        return s;
    }

    String text() {
        return new String(data, StandardCharsets.ISO_8859_1);
    }

    MQMessage copy() {
        MQMessage m = new MQMessage();
        copyTo(m);
        return m;
    }

    void copyTo(MQMessage m) {
        m.format = format;
        m.persistence = persistence;
        m.replyToQueueName = replyToQueueName;
        m.replyToQueueManagerName = replyToQueueManagerName;
        m.messageId = messageId.clone();
        m.correlationId = correlationId.clone();
        m.data = data;
        m.position = 0;
    }
}
