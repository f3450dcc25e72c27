/*
 * Checks one run of the sysMessageTask bean against a live WebSocket client. An embedded Jetty
 * serves SysMessageSocket, and a row with ISSEND 'N' is inserted into SYS_MQ_MSG. A client that
 * queues every text frame connects to /sysmessage before the task runs. The test then waits for
 * the frame carrying its row's ID and checks its CONTENT and that the row now has ISSEND 'Y'.
 */
package system.task;

import static org.junit.Assert.assertEquals;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;
import javax.sql.DataSource;
import javax.websocket.ContainerProvider;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.websocket.jsr356.server.deploy.WebSocketServerContainerInitializer;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.alibaba.fastjson.JSONObject;

import cn.torlezo.ApiTestBase;
import service.system.SysMessageSocket;

public class SysMessageTaskTest extends ApiTestBase {
	@Resource(name = "sysMessageTask")
	private Runnable task;
	@Resource(name = "dataSource")
	private DataSource dataSource;

	@Test
	public void oneRunPushesAPendingMessageToTheClientAndMarksItSent() throws Exception {
		// Port 0 lets the OS pick a free port, and the real one is read from the connector when
		// building the URI.
		Server jetty = new Server(0);
		ServletContextHandler context = new ServletContextHandler();
		jetty.setHandler(context);
		WebSocketServerContainerInitializer.configure(context, (servletContext, container) -> container.addEndpoint(SysMessageSocket.class));
		jetty.start();
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		// A unique ID lets the wait loop skip frames for other pending rows left in the table.
		String id = "SYSMSGTEST" + System.nanoTime();
		jdbc.update("INSERT INTO SYS_MQ_MSG (ID, CONTENT, ISSEND) VALUES (?, '系统消息', 'N')", id);
		BlockingQueue<String> received = new LinkedBlockingQueue<String>();
		Session session = ContainerProvider.getWebSocketContainer().connectToServer(new Endpoint() {
			public void onOpen(Session session, EndpointConfig config) {
				session.addMessageHandler(new MessageHandler.Whole<String>() {
					public void onMessage(String message) {
						received.add(message);
					}
				});
			}
		}, URI.create("ws://localhost:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/sysmessage"));
		try {
			// Runs on this thread after the client is connected, so the push cannot happen before
			// anyone listens.
			task.run();
			JSONObject message;
			// Each poll waits at most 10 seconds, so a push that never arrives ends the test with
			// an error instead of hanging.
			do {
				message = JSONObject.parseObject(received.poll(10, TimeUnit.SECONDS));
			} while (!id.equals(message.getString("ID")));
			assertEquals("系统消息", message.getString("CONTENT"));
			assertEquals("Y", jdbc.queryForObject("SELECT ISSEND FROM SYS_MQ_MSG WHERE ID=?", String.class, id));
		} finally {
			session.close();
			jetty.stop();
		}
	}
}
