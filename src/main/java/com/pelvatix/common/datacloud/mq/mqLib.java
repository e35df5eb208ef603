/*
 * Wraps an IBM MQ client connection to one queue manager so that text messages can be sent and, in
 * one variant, answered. A caller configures the instance, calls start to connect, calls one of
 * the direct put or get methods, then calls stop to close and disconnect. The static send helpers
 * run that whole sequence for a single message, using a slash-separated destination string. Both
 * put methods build a string-format message whose reply-to fields name the connected manager and a
 * dynamic queue created from the system model queue; the sync variant then waits on that queue for
 * the reply. I_qmgr is the shared state: start sets it, a successful stop clears it, and each
 * direct method refuses to run while it is null.
 */
package com.pelvatix.common.datacloud.mq;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Layer on top of jmq library to access MQ queue. The class has most common
 * interfaces for putting sync/async message to MQ queue
 * 
 * This class may throw CommonMQException, please check the Exception info to
 * get detail info.
 * 
 */
public class mqLib {

	/**
	 * Shared by the static helpers and the instance methods; all progress and payload logging goes
	 * through it at INFO level.
	 */
	private static final Logger logger=Logger.getLogger(mqLib.class.getName());
	
	/*
	 * MQ control variables
	 */

	/** = MQ Channel name **/
	private String I_channel = null; // MQ mChannel

	/** = MQ server hostname **/
	private String I_host = null; // host name

	/** = MQ server port **/
	private int I_port = 1414; // port

	/**
	 * Non-null means start has connected; each direct method checks this before touching MQ.
	 */
	private MQQueueManager I_qmgr = null;
	/**
	 * Checked by start as a sign of an active session, and closed and cleared by stop when
	 * non-null.
	 */
	private MQQueue I_q = null;
	private String I_svcname = null;

	private boolean usePlainQName = false;

	public boolean isUsePlainQName() {
		return usePlainQName;
	}

	public void setUsePlainQName(boolean usePlainQName) {
		this.usePlainQName = usePlainQName;
	}

	/**
	 * Get MQ Channel name
	 * 
	 * @return MQ Channel name
	 */
	public String getChannel() {
		return I_channel;
	}

	/**
	 * Set MQ Channel name
	 * 
	 * @param Pchannel
	 *            MQ Channel name
	 */
	public void setChannel(String Pchannel) {
		I_channel = Pchannel;
	}

	/**
	 * Get MQ server's hostname
	 * 
	 * @return MQ server's hostname
	 */
	public String getHostname() {
		return I_host;
	}

	/**
	 * Set MQ server's hostname
	 * 
	 * @param Phost
	 *            MQ server's hostname
	 */
	public void setHostname(String Phost) {
		I_host = Phost;
	}

	/**
	 * Get MQ server's port
	 * 
	 * @return MQ server's port
	 */
	public int getPort() {
		return I_port;
	}

	/**
	 * Set MQ server's port
	 * 
	 * @param Pport
	 *            MQ server's port
	 */
	public void setPort(int Pport) {
		// constructMQLib calls this only for a positive port, so otherwise the default 1414 stays.
		I_port = Pport;
	}
	
	public String getServiceName() {
		return I_svcname;
	}
	
	/**
	 * Puts Ppayload on queue Psvcname without waiting for a reply and returns "Success" once the
	 * put completes. Any failure throws CommonMQException rather than returning "Failure". A
	 * dynamic reply queue is still created and named in the message's reply-to fields.
	 */
	public String putAsyncMessageDirect(String Ppayload, String Psvcname, String Pqmgrname)
			throws CommonMQException 
	{
		// The payload and service name are rejected when null or empty, before any MQ call is
		// made.
		if (Ppayload == null || Ppayload.length() <= 0) {
			throw new CommonMQException(
					"INPUT_PARAM_ERROR - put payload is empty");
		}
		if (Psvcname == null || Psvcname.length() <= 0) {
			throw new CommonMQException(
					"INPUT_PARAM_ERROR - destination service name is empty");
		}

		// start must have succeeded first, because the message's reply-to fields and the put both
		// need the connected manager.
		if (this.I_qmgr == null) {
			throw new CommonMQException(
					"INPUT_PARAM_ERROR - queue manager is not started");
		}
		MQMessage msg=null;
		
		MQQueue dynQ = null;

		String reply = "Failure";
		try {
			msg = new MQMessage();

			// The string format lets the receiver convert the body as text, and persistence
			// follows the target queue's definition.
			msg.format = MQC.MQFMT_STRING;
			msg.persistence = MQC.MQPER_PERSISTENCE_AS_Q_DEF;

			if (this.I_qmgr != null) {
				Level lev=Level.INFO;
				logger.log(lev, "replyToQueueManagerName: {0}", this.I_qmgr.name);
				// Replies are addressed back to the manager this instance is connected to.
				msg.replyToQueueManagerName = new String(this.I_qmgr.name);
				// The trailing asterisk makes MQ generate the rest of a unique name, so manager
				// "QM1" yields a queue named from the prefix "QM1.PC.DYN_".
				String dynQName = this.I_qmgr.name + ".PC.DYN"+ "_*"; //Unique Queue Name to put messages
				// Long prefixes are cut to their first 31 characters and "_*" is appended, so a
				// 40-character prefix becomes 33 characters.
				if (dynQName.length() > 33) {
					dynQName = dynQName.substring(0, 31);
					dynQName = dynQName + "_*";
					logger.log(lev,"Info: asyncSend dyn queueName is too long, cut to {0}",dynQName);
				}
				
				// Opening the model queue with a dynamic name creates a temporary queue. It is
				// opened for input so that a reply put to it can later be read from this handle.
				dynQ = this.I_qmgr
						.accessQueue("SYSTEM.DEFAULT.MODEL.QUEUE",
								MQC.MQOO_INPUT_AS_Q_DEF
										| MQC.MQOO_SAVE_ALL_CONTEXT
										| MQC.MQOO_FAIL_IF_QUIESCING,
								null, dynQName, null);
				logger.info("Dynamic Queue Name = " + dynQ.name);
				// The generated name, not the pattern, is read back from the opened queue so the
				// receiver can reply to it.
				msg.replyToQueueName = dynQ.name;
			}
			msg.writeBytes(Ppayload);
		} catch (Exception Te) {
			// Any failure while building the message or creating the dynamic queue is reported
			// here, before anything is sent.
			throw new CommonMQException("GENERIC_EXCEPTION - mq write bytes "
					+ "unknown issue during write bytes", Te);
		}

		try {
			MQPutMessageOptions pmo = new MQPutMessageOptions();
			// With default context the queue manager fills in the identity fields, and the put
			// fails instead of blocking while the manager is quiescing.
			pmo.options = MQC.MQPMO_DEFAULT_CONTEXT | MQC.MQPMO_FAIL_IF_QUIESCING;

			Level lev=Level.INFO;
			// Logs "Q@QM" when a manager name is given, or just "Q" when it is null.
			logger.log(lev,"Output msg to {0}{1}",new Object[] {Psvcname,(Pqmgrname == null ? "" : "@" + Pqmgrname)} );

			// A null or empty manager name takes the two-argument put, so the message goes to
			// Psvcname on the connected manager. A non-empty name takes the overload with a manager
			// name.
			if (Pqmgrname == null || Pqmgrname.equals("")) {
				logger.log(lev,"put: {0}\nmsg:{1}\npmo:{2}",
						new Object[] {Psvcname,msg,pmo});
				this.I_qmgr.put(Psvcname, msg, pmo);
				reply = "Success";
			} else {
				this.I_qmgr.put(Psvcname, Pqmgrname, msg, pmo);
				reply = "Success";
			}

			// This point is reached only after a put returns, so the result is always "Success".
			return reply;
		} catch (MQException Te) {
			throw new CommonMQException("GEN_COMM - mq put/get completion code: "
					+ Te.completionCode + " reason code: " + Te.reasonCode, Te);
		} catch (Exception Te) {
			throw new CommonMQException("GENERIC_EXCEPTION mq put "
					+ "unknown issue during queue put", Te);
		} 
	}
	
	/**
	 * Builds and puts the message exactly as putAsyncMessageDirect does, then blocks for up to 120
	 * seconds on the dynamic reply queue. It returns the reply's reply-to fields and text body as
	 * an mqMsg, or null when the reply is not in string format.
	 */
	public mqMsg putSyncMessageDirect(String Ppayload, String Psvcname, String Pqmgrname)
			throws CommonMQException {
		if (Ppayload == null || Ppayload.length() <= 0) {
			throw new CommonMQException(
					"INPUT_PARAM_ERROR - put payload is empty");
		}
		if (Psvcname == null || Psvcname.length() <= 0) {
			throw new CommonMQException(
					"INPUT_PARAM_ERROR - destination service name is empty");
		}

		if (this.I_qmgr == null) {
			throw new CommonMQException(
					"INPUT_PARAM_ERROR - queue manager is not started");
		}
		MQMessage msg=null;
		MQMessage msgout = null;
		mqMsg returnMessage = null;
		MQQueue dynQ = null;
		try {
			msg = new MQMessage();

			msg.format = MQC.MQFMT_STRING;
			msg.persistence = MQC.MQPER_PERSISTENCE_AS_Q_DEF;

			if (this.I_qmgr != null) {
				Level lev=Level.INFO;
				logger.log(lev,"replyToQueueManagerName: {0}", this.I_qmgr.name);
				msg.replyToQueueManagerName = new String(this.I_qmgr.name);
				String dynQName = this.I_qmgr.name + ".PC.DYN"+ "_*"; //Unique Queue Name to put messages
				if (dynQName.length() > 33) {
					dynQName = dynQName.substring(0, 31);
					dynQName = dynQName + "_*";
					logger.log(lev,"Info: syncSend dyn queueName is too long, cut to {0}",dynQName);
				}
				
				dynQ = this.I_qmgr
						.accessQueue("SYSTEM.DEFAULT.MODEL.QUEUE",
								MQC.MQOO_INPUT_AS_Q_DEF
										| MQC.MQOO_SAVE_ALL_CONTEXT
										| MQC.MQOO_FAIL_IF_QUIESCING,
								null, dynQName, null);
				logger.info("Dynamic Queue Name = " + dynQ.name);
				msg.replyToQueueName = dynQ.name;
			}
			msg.writeBytes(Ppayload);
		} catch (Exception Te) {
			throw new CommonMQException("GENERIC_EXCEPTION - mq write bytes "
					+ "unknown issue during write bytes", Te);
		}

		try {
			MQPutMessageOptions pmo = new MQPutMessageOptions();
			pmo.options = MQC.MQPMO_DEFAULT_CONTEXT | MQC.MQPMO_FAIL_IF_QUIESCING;

			Level lev=Level.INFO;
			logger.log(lev,"Output msg to {0}{1}",new Object[] {Psvcname,(Pqmgrname == null ? "" : "@" + Pqmgrname)} );

			if (Pqmgrname == null || Pqmgrname.equals("")) {
				logger.log(lev,"put: {0}\nmsg:{1}\npmo:{2}",
						new Object[] {Psvcname,msg,pmo});
				this.I_qmgr.put(Psvcname, msg, pmo);
			} else {
				this.I_qmgr.put(Psvcname, Pqmgrname, msg, pmo);
			}
			
			msgout = new MQMessage();
			// Clear the message and correlation IDs so the first reply on the
			// dynamic queue is taken
			byte newTid[] = MQC.MQMI_NONE;
			// When the source ID array is shorter than the field, the tail beyond it is zeroed and
			// only the source length is copied.
			int length = MQC.MQ_MSG_ID_LENGTH;
			if (newTid.length < length) {
				length = newTid.length;
				for (int i = length; i < MQC.MQ_MSG_ID_LENGTH; i++) {
					msgout.messageId[i] = 0;
				}
			}
			System.arraycopy(newTid, 0, msgout.messageId, 0, length);
			// The correlation ID is handled the same way, starting from the length worked out for
			// the message ID.
			byte newId[] = MQC.MQMI_NONE;
			if (newId.length < length) {
				length = newId.length;
				for (int i = length; i < MQC.MQ_CORREL_ID_LENGTH; i++) {
					msgout.correlationId[i] = 0;
				}

			}
			System.arraycopy(newId, 0, msgout.correlationId, 0, length);
			MQGetMessageOptions gmo = new MQGetMessageOptions();

			// The wait interval is in milliseconds, so 120000 is two minutes.
			int timeout = 120000;
			// WAIT blocks until a message arrives or the interval ends; an empty queue at timeout
			// surfaces as an MQException, rethrown below as GEN_COMM. CONVERT asks for data
			// conversion, and COMPLETE_MSG returns only whole logical messages.
			gmo.options = MQC.MQGMO_WAIT | MQC.MQGMO_FAIL_IF_QUIESCING
					| MQC.MQGMO_CONVERT | MQC.MQGMO_COMPLETE_MSG;

			gmo.waitInterval = timeout; // 120 seconds
			// This reads the queue whose name was placed in the sent message's replyToQueueName.
			dynQ.get(msgout, gmo);
			// Only string-format replies are read and returned; for any other format returnMessage
			// stays null.
			if (msgout.format.equals(MQC.MQFMT_STRING)) {

				logger.log(lev,"Sent MessageId {0}",msg.messageId);
				logger.log(lev,"Response MessageId {0}",msgout.messageId);
				logger.log(lev," Message Length{0}",msgout.getMessageLength());

				// Reading exactly getMessageLength bytes takes the whole body as one string.
				returnMessage = new mqMsg(msgout.replyToQueueName,
						msgout.replyToQueueManagerName, msgout
						.readStringOfByteLength(msgout
								.getMessageLength()));
				
				// Errors from closing the dynamic queue are ignored so that a reply already read
				// is still returned.
				try {
					dynQ.close();
				} catch (Exception ie) {
				}
			} else {
				logger.info("msg.mMqMsg.format != MQC.MQFMT_STRING");
			}

			return returnMessage;
		} catch (MQException Te) {
			throw new CommonMQException("GEN_COMM - mq put/get completion code: "
					+ Te.completionCode + " reason code: " + Te.reasonCode, Te);
		} catch (Exception Te) {
			throw new CommonMQException("GENERIC_EXCEPTION mq put "
					+ "unknown issue during queue put", Te);
		} 
	}
	
	/**
	 * Takes the first string message from the queue Psvcname of the connected manager. Uses the
	 * same checks and exceptions as the put methods. Ppayload and Pqmgrname are validated or taken,
	 * but no message is put. Returns null when the message is not a string message.
	 */
	public String getAsyncMessageDirect(String Ppayload, String Psvcname, String Pqmgrname)
			throws CommonMQException {
		if (Ppayload == null || Ppayload.length() <= 0) {
			throw new CommonMQException(
					"INPUT_PARAM_ERROR - put payload is empty");
		}
		if (Psvcname == null || Psvcname.length() <= 0) {
			throw new CommonMQException(
					"INPUT_PARAM_ERROR - destination service name is empty");
		}

		if (this.I_qmgr == null) {
			throw new CommonMQException(
					"INPUT_PARAM_ERROR - queue manager is not started");
		}
		mqMsg returnMessage = null;
		MQMessage msgout = null;
		MQQueue dynQ = null;
		try {
			msgout = new MQMessage();
			MQGetMessageOptions gmo = new MQGetMessageOptions();

			int timeout = 120000;
			gmo.options = MQC.MQGMO_WAIT | MQC.MQGMO_FAIL_IF_QUIESCING
					| MQC.MQGMO_CONVERT | MQC.MQGMO_COMPLETE_MSG;

			gmo.waitInterval = timeout; // 120 seconds
			dynQ = this.I_qmgr.accessQueue(Psvcname,
					MQC.MQOO_INPUT_AS_Q_DEF | MQC.MQOO_FAIL_IF_QUIESCING, null, null, null);
			dynQ.get(msgout, gmo);
			if (msgout.format.equals(MQC.MQFMT_STRING)) {
				returnMessage = new mqMsg(msgout.replyToQueueName,
						msgout.replyToQueueManagerName, msgout
						.readStringOfByteLength(msgout
								.getMessageLength()));
				
				try {
					dynQ.close();
				} catch (Exception ie) {
				}
			} else {
				logger.info("msg.mMqMsg.format != MQC.MQFMT_STRING");
			}
		} catch (MQException Te) {
			throw new CommonMQException("GEN_COMM - mq put/get completion code: "
					+ Te.completionCode + " reason code: " + Te.reasonCode, Te);
		} catch (Exception Te) {
			throw new CommonMQException("GENERIC_EXCEPTION mq put "
					+ "unknown issue during queue put", Te);
		} 
		// returnMessage stays null when the message was not in string format.
		return returnMessage == null ? null : returnMessage.getMsg();
	}
	
	/**
	 * Creates an instance without connecting. Only a non-empty channel, a non-empty host and a
	 * positive port are applied; other arguments leave the defaults of null, null and 1414.
	 * serviceName is only logged.
	 */
	public static mqLib constructMQLib(String hostName,int port,String channelName,String serviceName)
	{

		mqLib generalRequest=new mqLib();

		if (channelName != null && !channelName.equals("")) {
			generalRequest.setChannel(channelName);
			logger.log(Level.INFO, "RM Service Name: {0};RM Channel Name:{1}", new Object[]{serviceName,channelName});
		}

		if (hostName != null && !hostName.equals("")) {
			generalRequest.setHostname(hostName);
			logger.log(Level.INFO, "RM Host Name: {0}", hostName);				
		}

		if (port > 0) {	
			generalRequest.setPort(port);
			logger.log(Level.INFO, "RM Port: {0}", port);
		}
		
		return generalRequest;
	}

	/**
	 * Connects to manager Pmgrname as a client using these arguments, not the values set through
	 * the setters. A non-numeric port throws NumberFormatException from the Integer conversion,
	 * which lies outside the try and so is not wrapped.
	 */
	public void start(String Pmgrname,String host, String port, String channel) throws CommonMQException {
    	// A second start without stop in between is rejected.
    	if (I_qmgr != null || I_q != null) {
            throw new CommonMQException("INPUT_PARAM_ERROR: mq interfaces already started");
        }
        if (Pmgrname == null || Pmgrname.length() <= 0) {
            throw new CommonMQException("INPUT_PARAM_ERROR: queue manager name is empty");
        }
        
        logger.log(Level.INFO,"Tenv Pmgrname: {0}",Pmgrname);
        
        // The keys "channel", "hostname" and "port" are MQ client connection properties, and the
        // port must be stored as an Integer.
        Hashtable<Object,Object> Tenv = new Hashtable<Object,Object>();
        Tenv.put("channel", channel);
        Tenv.put("hostname", host);
        Tenv.put("port", new Integer(port));
        try {
            I_qmgr = new MQQueueManager(Pmgrname,Tenv);
        } catch (MQException Te) {
        	// I_qmgr is left null after a failed connect so that start can be called again.
        	I_qmgr = null;
            throw new CommonMQException("GEN_COMM: mq connect completion code: " + Te.completionCode + " reason code: " + Te.reasonCode,Te);
        } catch (Exception Te) {
        	I_qmgr = null;
            throw new CommonMQException("GENERIC_EXCEPTION - mq connect unknown issue during connection",Te);
        }
    }

    /**
     * Closes I_q and then disconnects I_qmgr, clearing each field only after its call succeeds, so
     * a failing call leaves that field set. Calling it when not started does nothing.
     */
    public void stop() throws CommonMQException {
        if (this.I_q != null) {
            try {
                this.I_q.close();
            } catch (MQException Te) {
                throw new CommonMQException("GEN_COMM - mq close completion code: " + Te.completionCode + " reason code: " + Te.reasonCode,Te);
            } catch (Exception Te) {
                throw new CommonMQException("GEN_COMM - mq close unknown issue during queue close",Te);
            }
            this.I_q = null;
        }
        if (this.I_qmgr != null) {
            try {
                this.I_qmgr.disconnect();
            } catch (MQException Te) {
                throw new CommonMQException("GEN_COMM - mq disconnect completion code: " + Te.completionCode + " reason code: " + Te.reasonCode,Te);
            } catch (Exception Te) {
                throw new CommonMQException("GENERIC_EXCEPTION - mq disconnect unknown issue during dis-connection",Te);
            }
            this.I_qmgr = null;
        }
    }
	
	/**
	 * Builds and connects an instance in one step. Integer.parseInt throws NumberFormatException
	 * for a non-numeric port before any connection is tried.
	 */
	private static mqLib startMQRequest(String host,String port, String channel, String queue, String qmgrname) throws CommonMQException {
		 mqLib generalRequest = constructMQLib(host,Integer.parseInt(port),channel,queue);
		 generalRequest.start(qmgrname,host,port,channel);
		 return generalRequest;
	}
	
	/**
	 * Sends a message and waits for the reply on a dynamic queue.
	 * 
	 * @param message
	 *            message payload
	 * @param source
	 *            destination as host/port/channel/qmgrname/queue
	 * @return the reply message body
	 * @throws CommonMQException 
	 */
	public static String sendSyncMQMessage(String message,String source) throws CommonMQException
	{
		// For example, "mqhost/1414/CH1/QM1/REQ.Q" gives host mqhost, port "1414", channel CH1,
		// manager QM1 and queue REQ.Q. Fewer than five parts throws
		// ArrayIndexOutOfBoundsException, and any parts after the fifth are ignored.
		String[] temp= source.split("/");
		String host = temp[0];
		String port = temp[1];
		String channel = temp[2];
		String qmgrname = temp[3];
		String queue = temp[4];	
		logger.info(host);
		logger.info(port);
		logger.info(channel);
		logger.info(qmgrname);
		logger.info(queue);
		
		mqLib generalRequest = null;
		String toMQ=" to mq '"+queue+"'";
		try {	
			logger.log(Level.INFO,"Sending message: \n{0}{1}",new Object[] {message,toMQ});

			// qmgrname is used both to connect and as the target manager of the put, so a
			// non-empty value takes the four-argument put.
			generalRequest = startMQRequest(host,port,channel,queue,qmgrname);
			mqMsg resp=generalRequest.putSyncMessageDirect(message, queue, qmgrname);
			// A reply that is not a string message gives null.
			String response=resp == null ? null : resp.getMsg();
			
			logger.log(Level.INFO,"received :\n{0}", response);
			return response;
		}
		finally
		{
			// The connection is closed whether the put succeeds or fails. An exception thrown by
			// stop replaces any exception already in flight.
			if(generalRequest!=null)
				generalRequest.stop();
		}
	}
	
	/**
	 * Sends a message without waiting for a reply.
	 * 
	 * @param message
	 *            message payload
	 * @param source
	 *            destination as host/port/channel/qmgrname/queue
	 * @return "Success" once the message is put
	 * @throws CommonMQException 
	 */
	public static String sendAsyncMQMessage(String message,String source) throws CommonMQException
	{
		// Parses the same host/port/channel/qmgrname/queue format as sendSyncMQMessage, with the
		// same index errors for short strings.
		String[] temp= source.split("/");
		String host = temp[0];
		String port = temp[1];
		String channel = temp[2];
		String qmgrname = temp[3];
		String queue = temp[4];
		logger.info(host);
		logger.info(port);
		logger.info(channel);
		logger.info(qmgrname);
		logger.info(queue);
		mqLib generalRequest = null;
		String toMQ=" to mq '"+queue+"'";
		try {	
			logger.log(Level.INFO,"Sending message: \n{0}{1}",new Object[] {message,toMQ});

			generalRequest = startMQRequest(host,port,channel,queue,qmgrname);
			// Holds "Success" here, because putAsyncMessageDirect throws on every failure instead
			// of returning.
			String response=generalRequest.putAsyncMessageDirect(message, queue, qmgrname);
			
			logger.log(Level.INFO,"received :\n{0}", response);
			return response;
		}
		finally
		{
			// As in the sync helper, the connection is released on both success and failure.
			if(generalRequest!=null)
				generalRequest.stop();
		}
	}
	
	
}
