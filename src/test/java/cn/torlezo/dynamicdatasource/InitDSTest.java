/*
 * Tests the INITDS acts and how DynamicDataSource routes by key. Each routing test builds a
 * DynamicDataSource of its own, autowired from the context, with only the default dataSource
 * registered. Key lookups on it register new data sources from SYS_DATASOURCE rows without
 * altering the program's bean. Tests that set a key through DynamicDataSourceHolder clear it again
 * in finally.
 */
package cn.torlezo.dynamicdatasource;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;

import cn.torlezo.ApiTestBase;

public class InitDSTest extends ApiTestBase {
	@Test
	public void aaAnswers() throws Exception {
		assertEquals("成功访问 InitDS.java !", api("SID", "INITDS", "ACT", "aa").getString("MSG"));
	}

	@Test
	public void changeDynamicDBDAORunsOnTheNamedDataSourceOnly() throws Exception {
		// On DEMO2 the act reports zero rows for both its batch query and its single-row query. An
		// unknown key gives CODE -1.
		assertEquals("【批量数据：】0 【一条数据】0", api("SID", "INITDS", "ACT", "changeDynamicDBDAO", "KEY", "DEMO2").getString("DATA"));
		assertEquals("-1", api("SID", "INITDS", "ACT", "changeDynamicDBDAO", "KEY", "NOSUCHDS").getString("CODE"));
	}

	@Test
	public void everyConnectionOfAThreadGoesToItsNewKey() throws Exception {
		DynamicDataSource ds = newDynamicDataSource();
		// Set before the first connection, while DEMO2 is not yet registered on the new instance.
		// Both connections must reach the DEMO2 database torlezo2, not only the first.
		DynamicDataSourceHolder.setDataSourceKey("DEMO2");
		try {
			assertEquals("torlezo2", database(ds));
			assertEquals("torlezo2", database(ds));
		} finally {
			DynamicDataSourceHolder.setDataSourceKey(null);
		}
	}

	@Test
	public void threadsFirstUsingOneKeyTogetherShareOneDataSource() throws Exception {
		final DynamicDataSource ds = newDynamicDataSource();
		// All eight threads wait on the latch and then ask for DEMO2 at once. One distinct result
		// means these concurrent first lookups registered a single data source, and a later lookup
		// returns that same one.
		final CountDownLatch start = new CountDownLatch(1);
		ExecutorService threads = Executors.newFixedThreadPool(8);
		List<Future<DataSource>> found = new ArrayList<Future<DataSource>>();
		for (int i = 0; i < 8; i++) {
			found.add(threads.submit(() -> {
				start.await();
				return ds.getDataSourceByKey("DEMO2");
			}));
		}
		start.countDown();
		Set<DataSource> distinct = new HashSet<DataSource>();
		for (Future<DataSource> f : found) {
			distinct.add(f.get());
		}
		threads.shutdown();
		assertEquals(1, distinct.size());
		assertEquals(distinct.iterator().next(), ds.getDataSourceByKey("DEMO2"));
	}

	@Test
	public void theDefaultKeyKeepsRoutingWhileNewKeysAreRegistered() throws Exception {
		final DynamicDataSource ds = newDynamicDataSource();
		JdbcTemplate db = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		for (int i = 0; i < 50; i++) {
			// Clones the DEMO2 row fifty times under keys RACE0 to RACE49, giving fresh keys to
			// register.
			db.update("INSERT INTO SYS_DATASOURCE (ID, DSID, DSTYPE, DRIVERCLASS, URL, USERNAME, PASSWORD, ENABLE)"
					+ " SELECT ?, ?, DSTYPE, DRIVERCLASS, URL, USERNAME, PASSWORD, ENABLE FROM SYS_DATASOURCE WHERE DSID = 'DEMO2'", "RACE" + i, "RACE" + i);
		}
		final AtomicBoolean registering = new AtomicBoolean(true);
		ExecutorService reader = Executors.newSingleThreadExecutor();
		Future<Integer> failures = reader.submit(() -> {
			int failed = 0;
			// Meanwhile one thread keeps opening and closing default connections. Each
			// IllegalStateException counts as a failure, and none may occur while the fifty keys
			// are registered.
			while (registering.get()) {
				try {
					ds.getConnection().close();
				} catch (IllegalStateException e) {
					failed++;
				}
			}
			return failed;
		});
		try {
			for (int i = 0; i < 50; i++) {
				ds.getDataSourceByKey("RACE" + i);
			}
		} finally {
			// Stops the reader loop and deletes the cloned rows even if a registration throws.
			registering.set(false);
			db.update("DELETE FROM SYS_DATASOURCE WHERE DSID LIKE 'RACE%'");
			reader.shutdown();
		}
		assertEquals(0, failures.get().intValue());
	}

	/** A DynamicDataSource of its own (and JdbcTemplates of its own), on which no key but the default is registered yet. */
	private DynamicDataSource newDynamicDataSource() {
		DynamicDataSource ds = new DynamicDataSource();
		// Fills the instance's injected fields from the context without making it a bean.
		context.getAutowireCapableBeanFactory().autowireBean(ds);
		// its own templates, so the program's DEMO2 template stays on the program's DEMO2 source
		DynamicJdbcTemplate templates = new DynamicJdbcTemplate();
		templates.setTargetJdbcTemplates(new HashMap<Object, Object>());
		ReflectionTestUtils.setField(ds, "dynamicJdbcTemplate", templates);
		// Only the default key is registered. The maps are HashMaps, so entries can be added to
		// them.
		ds.setTargetDataSources(new HashMap<Object, Object>(Collections.singletonMap("dataSource", context.getBean("dataSource"))));
		ds.setTargetTransactionManagers(new HashMap<Object, Object>(Collections.singletonMap("dataSource", context.getBean("transactionManager"))));
		return ds;
	}

	private static String database(DataSource ds) throws Exception {
		// Asks the server which schema the connection is on, and closes the connection in every
		// case.
		Connection conn = ds.getConnection();
		try {
			ResultSet rs = conn.createStatement().executeQuery("SELECT DATABASE()");
			rs.next();
			return rs.getString(1);
		} finally {
			conn.close();
		}
	}
}
