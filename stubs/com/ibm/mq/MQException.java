package com.ibm.mq;

/**
 * Stand-in for the IBM MQ client (com.ibm.mq.MQException): completion and reason codes as in
 * real MQ, e.g. 2 / 2033 (MQRC_NO_MSG_AVAILABLE) when get() finds the queue empty.
 */
public class MQException extends Exception {
	private static final long serialVersionUID = 1L;

	public static final int MQCC_FAILED = 2;

	public int completionCode;
	public int reasonCode;

	public MQException(int completionCode, int reasonCode, Object source) {
		super("MQJE001: Completion Code '" + completionCode + "', Reason '" + reasonCode + "'.");
		this.completionCode = completionCode;
		this.reasonCode = reasonCode;
	}

	MQException(int completionCode, int reasonCode, Object source, Throwable cause) {
		this(completionCode, reasonCode, source);
		initCause(cause);
	}
}
