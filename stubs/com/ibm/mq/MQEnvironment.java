package com.ibm.mq;

/**
 * Stand-in for the IBM MQ client (com.ibm.mq.MQEnvironment): no queue manager can be had here.
 * The connection settings are kept only so callers can set them; the stand-in queue manager is a
 * local folder (see MQQueueManager) and does not use them.
 */
public class MQEnvironment {
	public static String hostname;
	public static String channel;
	public static int port = 1414;
	public static int CCSID;
	public static String userID;
	public static String password;
}
