package com.pelvatix.common.datacloud.mq;

/**
 * Checked exception for MQ operations; the constructors only pass the message and cause to
 * Exception.
 */
public class CommonMQException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * constructor.
	 */
	public CommonMQException() {
		super();
	}

	/**
	 * constructor.
	 * @param message message string
	 */
	public CommonMQException(String message) {
		super(message);
	}

	/**
	 * constructor.
	 * @param message message string
	 * @param cause cause of exception
	 */
	public CommonMQException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * constructor.
	 * @param cause cause of exception
	 */
	public CommonMQException(Throwable cause) {
		super(cause);
	}
}
