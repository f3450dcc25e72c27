/*
 * Sends actions through MqImp and MqServiceImp and checks what they leave in the database: a
 * created DEMO_ITEM row, the request and its reply logged in SYS_MQ_MSG, and ERROR log events when
 * the broker refuses the login or the action names an unknown data source. The consumer works on
 * its own thread, so every check polls with waitForRows or a sleep loop instead of reading once.
 * Each test makes a random code or UUID, so rows from earlier runs never match.
 */
package cn.torlezo.mq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.torlezo.ApiTestBase;
import cn.torlezo.dao.MainDao;
import cn.torlezo.model.DynaBean;
import system.mq.MqImp;

/** Actions sent through RabbitMQ (queue SYSTEMqueue of the seed) to a consumer in this JVM. */
public class MqTest extends ApiTestBase {
	@Autowired
	private DataSource dataSource;

	@Test
	public void mqImpRunsTheSentActionOnTheServiceBean() throws Exception {
		// The code is MQ plus the first 8 characters of a random UUID, e.g. MQ3f2a9c1b, so this
		// run's row is kept apart from older ones.
		String code = "MQ" + UUID.randomUUID().toString().substring(0, 8);
		// getRabbitMq sets up the SYSTEM consumer, whose login is what fails in the test below, so
		// it has to run before the send.
		MqImp.getRabbitMq("SYSTEM");
		MqImp.sendRabbitMq("1", "SYSTEM", "SYSMODEL", "create", null, createParam("", code));
		// This passes only if exactly one row with this code appears.
		assertEquals(1, waitForRows("select NAME from DEMO_ITEM where CODE=?", 1, code).size());
	}

	@Test
	public void mqServiceImpRunsTheActionLogsItAndRepliesToTheClient() throws Exception {
		String code = "MQ" + UUID.randomUUID().toString().substring(0, 8);
		MqServiceImp.getRabbitMq("SYSTEM");
		// send returns the UUID it put in the message head, and the SYS_MQ_MSG rows are looked up
		// by that UUID.
		String uuid = send("create", "[{'CODE':'" + code + "','NAME':'mq'}]");
		assertEquals(1, waitForRows("select NAME from DEMO_ITEM where CODE=?", 1, code).size());
		// request and reply, each logged by producer and consumer; the reply (head ;Y;) is not run again
		List<Map<String, Object>> rows = waitForRows(
				"select ACTIONTYPE, HEAD, CONTENT from SYS_MQ_MSG where UUID=? order by TS, ACTIONTYPE desc", 4, uuid);
		// Rows are ordered by TS and then by ACTIONTYPE descending, so of two rows logged in the
		// same instant PRODUCER comes before CONSUMER. The fourth row carries the reply head,
		// which is the request head with N changed to Y.
		assertEquals(4, rows.size());
		assertEquals("PRODUCER", rows.get(0).get("ACTIONTYPE"));
		assertEquals("CONSUMER", rows.get(1).get("ACTIONTYPE"));
		assertEquals("1;1;CLIENT;Y;" + uuid, rows.get(3).get("HEAD"));
		assertTrue(rows.get(3).get("CONTENT").toString().contains("\"CODE\":\"0\""));

		// an action with no SYS_INTERFACE row is refused in the reply
		uuid = send("nosuchact", "[]");
		// Only rows whose head contains ;Y; are waited for. The reply is logged twice, once by the
		// producer and once by the consumer.
		rows = waitForRows("select CONTENT from SYS_MQ_MSG where UUID=? and HEAD like '%;Y;%'", 2, uuid);
		// The refusal comes back in the reply instead of being thrown, so it is read from the
		// logged CONTENT.
		assertTrue(rows.get(0).get("CONTENT").toString().contains("\"CODE\":\"40004\""));
	}

	@Test
	public void failuresOfTheConsumerAndOfTheSentActionAreLogged() throws Exception {
		final List<String> errors = new ArrayList<String>();
		// Records the logger name of every event at ERROR or above, from any logger, so the test
		// can tell which class reported the failure.
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				if (event.getLevel().isGreaterOrEqual(Level.ERROR)) {
					errors.add(event.getLoggerName());
				}
			}
			public void close() {
			}
			public boolean requiresLayout() {
				return false;
			}
		};
		// The appender sits on the root logger so that errors logged by MqImp and MqServiceImp
		// reach it. It is removed in finally so later tests are not affected.
		Logger.getRootLogger().addAppender(appender);
		// The configured password, which may be null, is kept so that restore can put it back.
		String password = System.getProperty("rabbitmq.password");
		try {
			// the broker refuses the consumer's login
			System.setProperty("rabbitmq.password", "wrong" + UUID.randomUUID());
			MqImp.getRabbitMq("SYSTEM");
			MqServiceImp.getRabbitMq("SYSTEM");
			// Both classes log the refused login at ERROR under their own logger names. They do
			// not throw, because the test carries on after these calls.
			assertTrue(errors.contains(MqImp.class.getName()));
			assertTrue(errors.contains(MqServiceImp.class.getName()));
			// The right password goes back and the list is emptied before the second case, so its
			// assert cannot pass on an error left from the first case.
			restore("rabbitmq.password", password);
			errors.clear();

			// an action on a data source KEY that does not exist fails in the consumer
			MqImp.getRabbitMq("SYSTEM");
			MqImp.sendRabbitMq("1", "SYSTEM", "SYSMODEL", "create", null, createParam("NOSUCHDS", "MQKEY"));
			// Polls for up to 200 × 100 ms, which is 20 s, and stops as soon as MqImp has logged
			// an error.
			for (int i = 0; i < 200 && !errors.contains(MqImp.class.getName()); i++) {
				Thread.sleep(100);
			}
			assertTrue(errors.contains(MqImp.class.getName()));
		} finally {
			// The password is restored again here in case an assert above failed before the first
			// restore ran.
			restore("rabbitmq.password", password);
			Logger.getRootLogger().removeAppender(appender);
		}
	}

	/** the PARAM of MqImp: create one DEMOITEM row of the given code on data source KEY */
	private static DynaBean createParam(String key, String code) {
		// key is the data source name. The first test passes an empty one; the failure test passes
		// NOSUCHDS, which makes the consumer fail.
		DynaBean param = new DynaBean();
		param.setStr("KEY", key);
		param.setStr("PRODUCTID", "SYSTEM");
		param.setStr("SID", "SYSMODEL");
		param.setStr("AID", "DEMOITEM");
		param.setStr("ACT", "create");
		// DATA is a single-quoted JSON array holding one row, e.g.
		// [{'CODE':'MQ3f2a9c1b','NAME':'mq'}].
		param.setStr("DATA", "[{'CODE':'" + code + "','NAME':'mq'}]");
		return param;
	}

	private static void restore(String key, String value) {
		// A property that was not set before is cleared instead of set, because System.setProperty
		// throws on a null value.
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}

	private String send(String act, String data) {
		String uuid = UUID.randomUUID().toString();
		DynaBean target = new DynaBean();
		// The head ends in N and the UUID. The reply carries the same head with Y, and the test
		// above matches on it.
		target.setStr("_HEAD", "1;1;CLIENT;N;" + uuid);
		target.setStr("_DATA", data);
		target.setStr("PRODUCTID", "SYSTEM");
		target.setStr("AID", "SYSMODEL");
		target.setStr("ACT", act);
		DynaBean from = new DynaBean();
		from.setStr("PRODUCTID", "SYSTEM");
		from.setStr("AID", "DEMOITEM");
		from.setStr("ACT", "listinfo");
		// The message goes straight to the queue SYSTEMqueue, sent through the mainDao bean of the
		// test context.
		MqServiceImp.sendRabbitMq("", (MainDao) context.getBean("mainDao"), "SYSTEMqueue", target, from);
		return uuid;
	}

	// the consumer runs on its own thread: wait up to 20 s for the rows
	private List<Map<String, Object>> waitForRows(String sql, int count, Object arg) throws Exception {
		// The first query runs before any sleep, so rows that are already there come back at once.
		// Otherwise it retries every 100 ms and finally returns whatever it has, which may be
		// fewer than count.
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		List<Map<String, Object>> rows = jdbc.queryForList(sql, arg);
		for (int i = 0; i < 200 && rows.size() < count; i++) {
			Thread.sleep(100);
			rows = jdbc.queryForList(sql, arg);
		}
		return rows;
	}
}
