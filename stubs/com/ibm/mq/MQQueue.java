package com.ibm.mq;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the IBM MQ client (com.ibm.mq.MQQueue): the queue is a folder, one file per
 * message; get() takes the oldest file (first by name) and removes it.
 */
public class MQQueue {

	private final File dir;

	MQQueue(File dir) {
		this.dir = dir;
	}

	public int getCurrentDepth() throws MQException {
		return messageFiles().length;
	}

	public void get(MQMessage message, MQGetMessageOptions getMessageOptions) throws MQException {
		File[] files = messageFiles();
		if (files.length == 0) {
			// MQRC_NO_MSG_AVAILABLE
			throw new MQException(MQException.MQCC_FAILED, 2033, this);
		}
		try {
			message.setData(Files.readAllBytes(files[0].toPath()));
			Files.delete(files[0].toPath());
		} catch (IOException e) {
			// MQRC_UNEXPECTED_ERROR
			throw new MQException(MQException.MQCC_FAILED, 2195, this, e);
		}
	}

	/**
	 * Empty here, so get() still works after close(); real MQ refuses a closed queue.
	 */
	public void close() throws MQException {
	}

	private File[] messageFiles() throws MQException {
		File[] files = dir.listFiles(File::isFile);
		if (files == null) {
			// MQRC_UNKNOWN_OBJECT_NAME: the folder was removed
			throw new MQException(MQException.MQCC_FAILED, 2085, this);
		}
		Arrays.sort(files);
		return files;
	}
}
