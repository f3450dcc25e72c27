package com.ibm.mq;

import cn.torlezo.util.ConfigUtil;

import java.io.File;

/**
 * Stand-in for the IBM MQ client (com.ibm.mq.MQQueueManager): no queue manager can be had here.
 * A queue manager is the folder <root>/<queue manager name>, each queue a sub-folder of it and
 * each message one file in that sub-folder (oldest first by file name). The root is the system
 * property ibmmq.dir, else ibmmq.dir in the classpath resource /config.properties, else
 * target/ibmmq. As with a real queue manager, the queue manager and its queues must exist
 * (folders created beforehand): otherwise 2058 / 2085.
 */
public class MQQueueManager {

	private final File dir;
	private boolean connected;

	public MQQueueManager(String queueManagerName) throws MQException {
		dir = new File(getRootDir(), queueManagerName);
		if (!dir.isDirectory()) {
			// MQRC_Q_MGR_NAME_ERROR
			throw new MQException(MQException.MQCC_FAILED, 2058, this);
		}
		connected = true;
	}

	public boolean isConnected() {
		return connected;
	}

	public void disconnect() throws MQException {
		connected = false;
	}

	/**
	 * openOptions is ignored; real MQ refuses get() on a queue not opened for input.
	 */
	public MQQueue accessQueue(String queueName, int openOptions) throws MQException {
		if (!connected) {
			// MQRC_HCONN_ERROR
			throw new MQException(MQException.MQCC_FAILED, 2018, this);
		}
		File queueDir = new File(dir, queueName);
		if (!queueDir.isDirectory()) {
			// MQRC_UNKNOWN_OBJECT_NAME
			throw new MQException(MQException.MQCC_FAILED, 2085, this);
		}
		return new MQQueue(queueDir);
	}

	private static File getRootDir() {
		String root = ConfigUtil.get("ibmmq.dir");
		return new File(root == null ? "target/ibmmq" : root);
	}
}
