/*
 * Wires MainDao and BaseDao with no cache for the duration of a test and shows that a direct
 * database update is seen at once by both info and appdetail. The prior write cache is kept in
 * configured and restored afterwards, as in CacheTestBase.
 */
package cn.torlezo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.torlezo.ApiTestBase;
import cn.torlezo.dao.BaseDao;
import cn.torlezo.dao.MainDao;
import cn.torlezo.model.Cache;
import cn.torlezo.model.JedisCache;

import com.alibaba.fastjson.JSONObject;

/** cache.type=none: the program reads and writes the database only. */
public class NoCacheTest extends ApiTestBase {
	private Cache configured;

	@Before
	public void wireNoCache() {
		configured = context.getBean(MainDao.class).getWriteCache();
		// A null cache is the none wiring of CacheTestBase.wire: neither DAO gets a Jedis or
		// memcached cache.
		CacheTestBase.wire(context.getBean(MainDao.class), context.getBean(BaseDao.class), null);
		// Redis is flushed first, so an entry left by earlier tests cannot make the final null
		// check fail.
		context.getBean("jedisCache", JedisCache.class).flushAll();
	}

	@After
	public void rewireAsConfigured() {
		CacheTestBase.wire(context.getBean(MainDao.class), context.getBean(BaseDao.class), configured);
	}

	@Test
	public void withNoCacheWritesShowAtOnceAndNothingIsCached() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate(context.getBean("dataSource", DataSource.class));
		String id = "democache" + System.nanoTime();
		assertEquals("0", api("SID", "SYSMODEL", "AID", "DEMOCACHE", "ACT", "create", "DATA",
				"[{\"ID\":\"" + id + "\",\"CODE\":\"N1\",\"NAME\":\"无缓存\"}]").getString("CODE"));
		jdbc.update("UPDATE DEMO_CACHE SET NAME='库里改' WHERE ID=?", id);
		// With no cache, info reads from the database and shows the direct update.
		assertEquals("库里改", api("SID", "SYSMODEL", "AID", "DEMOCACHE", "ACT", "info", "ID", id)
				.getJSONObject("DATA").getString("NAME"));
		jdbc.update("UPDATE SYS_APP SET APPNAME='库里改名' WHERE APPID='DEMOCACHE'");
		try {
			JSONObject app = api("SID", "SYSMODEL", "AID", "SYSAPP", "ACT", "appdetail", "APPCODE", "DEMOCACHE")
					.getJSONObject("DATA").getJSONObject("DEMOCACHE");
			assertEquals("库里改名", app.getString("APPNAME"));
		} finally {
			jdbc.update("UPDATE SYS_APP SET APPNAME='演示缓存' WHERE APPID='DEMOCACHE'");
			jdbc.update("DELETE FROM DEMO_CACHE WHERE ID=?", id);
		}
		// The appdetail request above put nothing into Redis.
		assertNull(context.getBean("jedisCache", JedisCache.class).get("SYSAPPDEMOCACHE"));
	}
}
