/*
 * Pushes pending system messages to every connected WebSocket client. The container calls onOpen,
 * onClose and onError to keep a static session set current, and sendMsg reads that set through the
 * shared instance. For each unsent row, sendMsg sends it to all open sessions and then marks it
 * sent, so a failure leaves the row pending for the next call.
 */
package service.system;

import cn.torlezo.dao.BaseDao;
import cn.torlezo.dao.MainDao;
import cn.torlezo.model.DynaBean;
import cn.torlezo.service.system.SysServer;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.ServerEndpoint;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 系统消息推送: 客户端连接 ws://host/sysmessage, sendMsg() 把 SYS_MQ_MSG 中未推送(ISSEND='N')的消息
 * 以JSON推给所有连接, 然后标记为已推送(ISSEND='Y')
 */
@ServerEndpoint("/sysmessage")
public class SysMessageSocket {

	private static final Log logger = LogFactory.getLog(SysMessageSocket.class);

	/** 所有打开的连接 */
	private static final Set<Session> sessions = new CopyOnWriteArraySet<Session>();

	/**
	 * Container-created endpoint objects differ from this one; it still reaches every connection
	 * only because sessions is static.
	 */
	private static final SysMessageSocket instance = new SysMessageSocket();

	public static SysMessageSocket getInstance() {
		return instance;
	}

	@OnOpen
	public void onOpen(Session session) {
		sessions.add(session);
	}

	@OnClose
	public void onClose(Session session) {
		sessions.remove(session);
	}

	@OnError
	public void onError(Session session, Throwable error) {
		// Dropping the failed session keeps later broadcasts from writing to it.
		sessions.remove(session);
		logger.error("系统消息连接异常", error);
	}

	public void sendMsg() throws IOException {
		// 没有连接时消息留待下次推送
		if (sessions.isEmpty()) {
			return;
		}
		MainDao mainDao = (MainDao) SysServer.getServer().getBean("mainDao");
		BaseDao baseDao = (BaseDao) SysServer.getServer().getBean("baseDao");
		List<DynaBean> msgList;
		try {
			msgList = mainDao.findWithQueryNoCache("", new DynaBean("SYS_MQ_MSG", " and ISSEND='N'"));
		} catch (Exception e) {
			throw new IOException("读取待推送消息失败", e);
		}
		for (DynaBean msg : msgList) {
			String json = msg.toJsonString();
			for (Session session : sessions) {
				// Skips sessions that closed but have not yet been removed.
				if (session.isOpen()) {
					// An IOException here stops the loop before the update, so this message stays
					// 'N' and is sent again next time.
					session.getBasicRemote().sendText(json);
				}
			}
			try {
				// Runs per message and only after sending, so rows already pushed are not sent
				// twice when a later message fails.
				baseDao.update("", "UPDATE SYS_MQ_MSG SET ISSEND='Y' WHERE ID=?", new Object[] { msg.getStr("ID") });
			} catch (Exception e) {
				throw new IOException("标记消息已推送失败: " + msg.getStr("ID"), e);
			}
		}
	}
}
