package com.ibm.mq;

/**
 * Stand-in for the IBM MQ client (com.ibm.mq.MQGetMessageOptions). The stand-in queue never
 * waits and ignores the options.
 */
public class MQGetMessageOptions {
	public int options;
}
