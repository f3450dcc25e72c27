package com.ibm.mq;

import java.io.EOFException;
import java.io.IOException;

/**
 * Stand-in for the IBM MQ client (com.ibm.mq.MQMessage): holds the bytes of one message file.
 */
public class MQMessage {

	private byte[] data = new byte[0];
	private int position;

	void setData(byte[] data) {
		this.data = data;
		this.position = 0;
	}

	/** bytes not yet read */
	public int getDataLength() throws IOException {
		return data.length - position;
	}

	public void readFully(byte[] b) throws IOException {
		if (b.length > data.length - position) {
			throw new EOFException();
		}
		System.arraycopy(data, position, b, 0, b.length);
		position += b.length;
	}
}
