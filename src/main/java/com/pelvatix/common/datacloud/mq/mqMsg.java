package com.pelvatix.common.datacloud.mq;

/**
 * 
 * OO encapsulation of the MQ message.
 *
 */
public class mqMsg
{
  private String I_rtqueue = null;
  private String I_rtqmgr = null;
  private String I_msg = null;
  private byte  I_byteMsg[] = null;

  /**
   * Holds a text body. The byte body stays null.
   */
  public mqMsg(String Prtqueue,String Prtqmgr,String Pmsg)
  {
    this.I_rtqueue = Prtqueue;
    this.I_rtqmgr = Prtqmgr;
    this.I_msg = Pmsg;
  }

  /**
   * Holds a byte body. getMsg() returns null for messages built this way.
   */
  public mqMsg(String Prtqueue,String Prtqmgr,byte Pmsg[])
  {
    this.I_rtqueue = Prtqueue;
    this.I_rtqmgr = Prtqmgr;
    this.I_byteMsg = Pmsg;
  }

  /**
   * Return the reply to queue name set in the original mq message
   * @return the reply to queue name
   */
  public String getReplyQueue() 
  {
    return(I_rtqueue);
  } // End of getReplyQueue()

  /**
   * Return the so called "reply to" queue manager
   * @return the reply to queue manager
   */
  public String getReplyQMgr()
  {
    return(I_rtqmgr);
  } // End of getReplyQMgr()

  /**
   * Return the message body
   * @return the message
   */
  public String getMsg()
  {
    return(I_msg);
  } // End of getMsg()

  /*
   * Return the byte array of the message payload
   * @return  byte array for message body
   */
  public byte[] getMsgAsByteArray()
  {
    return(I_byteMsg);
  } // End of getMsgAsByteArray()
}
