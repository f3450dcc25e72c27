/*
 * Reads messages one at a time from an IBM MQ queue. initEnv stores the connection map, or a
 * built-in default set when given null, and copies host, channel, CCSID, port and any credentials
 * into the process-wide MQEnvironment settings. It then opens the queue manager. getMessage opens
 * the QNAMEF queue, takes its oldest message as UTF-8 text and closes the queue again,
 * reconnecting first if the manager is missing or disconnected. initEnv must run before
 * getMessage, because getMessage reads its queue and manager names from the stored map;
 * finalizerCloseConnection ends the shared connection.
 */
package cn.torlezo.mq;

import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

//获取MQ中信息的类
public class GetMsgByIbmMQ {

	private final Log logger = LogFactory.getLog(GetMsgByIbmMQ.class);
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Connection settings keyed HOSTNAME, CHANNEL, CCSID, PORT, QMANAGER, QNAMEF and optionally
	 * USERID and PASSWORD; set only by initEnv.
	 */
	private Map<String, String> mq;
	// 一个实例化的队列管理容器
	public MQQueueManager qMgr;

	// 这里配置了QM的连接信息
	public void initEnv(Map<String, String> mq) {
		if (mq != null) {
			this.mq = mq;
		} else {
			this.mq = new HashMap<String, String>();
			this.mq.put("HOSTNAME", "127.0.0.1");
			this.mq.put("CHANNEL", "TESTCHL");
			this.mq.put("CCSID", "1381");
			this.mq.put("PORT", "1414");
			this.mq.put("QMANAGER", "SJXTAM");
			this.mq.put("QNAMEF", "TESTQ");
			this.mq.put("QNAMET", "TESTQ");
		}
		// MQEnvironment fields are static, so these values apply to every MQQueueManager created
		// afterwards in the JVM, including the reconnect inside getMessage.
		MQEnvironment.hostname = this.mq.get("HOSTNAME");
		MQEnvironment.channel = this.mq.get("CHANNEL");
		// A missing or non-numeric CCSID or PORT makes parseInt throw NumberFormatException, which
		// is not caught here.
		MQEnvironment.CCSID = Integer.parseInt(this.mq.get("CCSID"));
		MQEnvironment.port = Integer.parseInt(this.mq.get("PORT"));
		// A missing or empty USERID leaves MQEnvironment.userID at whatever an earlier call set;
		// the same holds for PASSWORD below.
		if (this.mq.get("USERID") != null
				&& this.mq.get("USERID").length() != 0) {
			MQEnvironment.userID = this.mq.get("USERID");
		}
		if (this.mq.get("PASSWORD") != null
				&& this.mq.get("PASSWORD").length() != 0) {
			MQEnvironment.password = this.mq.get("PASSWORD");
		}
		try {
			// If the connection fails, qMgr keeps its previous value (null on the first call), and
			// getMessage attempts the connection again.
			qMgr = new MQQueueManager(this.mq.get("QMANAGER"));
		} catch (MQException e) {
			logger.error("初使化MQ出错");
			logger.error(e);
			e.printStackTrace();
		}
	}

	/**
	 * Disconnects only a live manager; MQ errors are logged and printed, not thrown.
	 */
	public void finalizerCloseConnection() {
		try {
			if (qMgr != null && qMgr.isConnected()) {
				qMgr.disconnect();
			}
		} catch (MQException ex) {
			logger.error(ex);
			System.out.println("A WebSphere MQ error occurred : Completion code " + ex.completionCode + " Reason Code is " + ex.reasonCode);
		}
	}
	// 获取MQ的消息内容, 每次取出并返回一条(最早的)消息, 其余留在队列中
	public String getMessage() {
		String message = null;
		MQQueue queue = null;
		int reason = 0;
		try {
			// MQOO_INPUT_AS_Q_DEF | MQOO_OUTPUT | MQOO_INQUIRE
			int openOptions = 49;
			// Reconnects using the stored QMANAGER name, so a connection dropped by a failed
			// earlier call is restored here.
			if (qMgr == null||!qMgr.isConnected()) {
				qMgr = new MQQueueManager(mq.get("QMANAGER"));
			}
			queue = qMgr.accessQueue(mq.get("QNAMEF"), openOptions);

			boolean flag = true;
			int depth = queue.getCurrentDepth();
			logger.info(sdf.format(new Date()) + " 队列 :" + mq.get("QNAMEF") + "  当前的深度为 :" + depth);
			// An empty queue waits one second and returns null without reading.
			if (depth == 0) {
				// 当前队列深度为0
				Thread.sleep(1000);
			} else {
				while (flag) {
					// At most one message is read: after the first get, flag is cleared and break
					// leaves the inner loop, so the outer loop also ends. For example, at depth 3
					// one message is returned and two stay queued.
					while (depth-- > 0) {
						MQMessage msg = new MQMessage();
						MQGetMessageOptions gmo = new MQGetMessageOptions();
						// MQGMO_FAIL_IF_QUIESCING
						gmo.options += 8192;
						//获取消息
						queue.get(msg, gmo);
						byte[] xmlData = new byte[msg.getDataLength()];
						msg.readFully(xmlData);
						// 返回报文消息体
						message = new String(xmlData, "UTF-8");
						flag = false;
						break;
					}
					depth = queue.getCurrentDepth();
					if (depth == 0) {
						flag = false;
					}
				}
			}
		}catch (MQException ex) {
			logger.error("队列："+mq.get("QNAMEF")+"接收消息异常", ex);
			ex.printStackTrace();
			// Reason is normalised: 0 on success, 2033 or 2003 kept, any other MQ reason or non-MQ
			// exception becomes 1.
			reason = ex.reasonCode;
			// 2033: MQRC_NO_MSG_AVAILABLE, 2003: MQRC_BACKED_OUT
			if (reason != 2033 && reason != 2003) {
				reason = 1;
			}
		} catch (Exception ex) {
			logger.error("队列："+mq.get("QNAMEF")+"接收消息异常", ex);
			ex.printStackTrace();
			reason = 1;
		} finally {
			try {
				if (queue != null) {
					queue.close();
				}
				// Any failure disconnects, so the next call reconnects from scratch; a successful
				// read leaves the connection open.
				if (reason == 1 ||reason == 2033 ||reason == 2003) {
					qMgr.disconnect();
				}
			} catch (Exception e) {
				logger.error("队列："+mq.get("QNAMEF")+"接收消息异常", e);
				e.printStackTrace();
			}
		}
		// Null when the queue was empty or the read failed.
		return message;
	}
}
