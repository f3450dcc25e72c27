/*
 * Checks that GetMsgByIbmMQ, set up from a connection map, returns the queue's messages one per
 * getMessage call in the order 1.msg then 2.msg, deletes each one as it is read, returns null once
 * the queue is empty, and is disconnected after finalizerCloseConnection.
 */
package cn.torlezo.mq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import cn.torlezo.util.ConfigUtil;

public class GetMsgByIbmMQTest {
	@Test
	public void getMessageTakesOneMessageAtATimeOldestFirst() throws Exception {
		// the stand-in queue manager QMTEST is a folder under ibmmq.dir, its queue QTEST a sub-folder
		File queue = new File(ConfigUtil.get("ibmmq.dir"), "QMTEST/QTEST");
		queue.mkdirs();
		Files.write(new File(queue, "1.msg").toPath(), "<a>first</a>".getBytes("UTF-8"));
		Files.write(new File(queue, "2.msg").toPath(), "<a>第二</a>".getBytes("UTF-8"));
		// These are the keys initEnv reads. QMANAGER and QNAMEF name the queue manager and queue
		// whose folder was filled above.
		Map<String, String> mq = new HashMap<String, String>();
		mq.put("HOSTNAME", "127.0.0.1");
		mq.put("CHANNEL", "TESTCHL");
		mq.put("CCSID", "1381");
		mq.put("PORT", "1414");
		mq.put("QMANAGER", "QMTEST");
		mq.put("QNAMEF", "QTEST");
		GetMsgByIbmMQ reader = new GetMsgByIbmMQ();
		reader.initEnv(mq);
		assertEquals("<a>first</a>", reader.getMessage());
		// The folder listing shows each read removing one message file: two files become one, then
		// none.
		assertEquals(1, queue.list().length);
		assertEquals("<a>第二</a>", reader.getMessage());
		assertEquals(0, queue.list().length);
		assertNull(reader.getMessage());
		reader.finalizerCloseConnection();
		assertFalse(reader.qMgr.isConnected());
	}
}
