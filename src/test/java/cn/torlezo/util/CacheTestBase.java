/*
 * Runs the same caching tests against whichever Cache a subclass supplies. Before each test the
 * DAO beans are rewired to that cache and the cache is cleared through BaseService; afterwards
 * they get back the cache they held before. The tests change data through the api and then check
 * two things: after a direct database update the old value is still served from the cache, and api
 * changes show up via await, because MainDao caches on its own thread.
 */
package cn.torlezo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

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
import cn.torlezo.model.MemaCache;
import cn.torlezo.service.BaseService;

import com.alibaba.fastjson.JSONObject;

/**
 * The caching jobs against a real cache server: baseDao and mainDao are wired with the cache of the subclass
 * as applicationContext.xml wires them for its cache.type, and rewired as configured afterwards.
 */
public abstract class CacheTestBase extends ApiTestBase {
	/**
	 * The cache under test, set in wireCache from cache().
	 */
	protected Cache cache;
	/**
	 * The write cache MainDao held before the test, possibly null. rewireAsConfigured puts it
	 * back.
	 */
	private Cache configured;
	protected JdbcTemplate jdbc;

	/** the configured cache bean of this test, null for none */
	protected abstract Cache cache();

	/** the page-scene row stored under key by CacheUtil.initSceneData */
	protected abstract Map<?, ?> sceneRow(String key);

	/** what the XML does for cache.type: redis sets the JedisCache, memcached the MemaCache, none neither */
	static void wire(MainDao mainDao, BaseDao baseDao, Cache cache) {
		// A cache of neither type, null included, gives all six setters null, which is the none
		// wiring. The read and write Jedis caches get the same instance.
		JedisCache jedis = cache instanceof JedisCache ? (JedisCache) cache : null;
		MemaCache mema = cache instanceof MemaCache ? (MemaCache) cache : null;
		mainDao.setWriteJedisCache(jedis);
		mainDao.setReadJedisCache(jedis);
		mainDao.setMemCached(mema);
		baseDao.setWriteJedisCache(jedis);
		baseDao.setReadJedisCache(jedis);
		baseDao.setMemCached(mema);
	}

	@Before
	public void wireCache() {
		// Read before rewiring, because wire overwrites it.
		configured = context.getBean(MainDao.class).getWriteCache();
		cache = cache();
		wire(context.getBean(MainDao.class), context.getBean(BaseDao.class), cache);
		// Clears whatever earlier tests left in the cache, so the first request of each test goes
		// to the database.
		context.getBean(BaseService.class).clearCache();
		jdbc = new JdbcTemplate(context.getBean("dataSource", DataSource.class));
	}

	@After
	public void rewireAsConfigured() {
		wire(context.getBean(MainDao.class), context.getBean(BaseDao.class), configured);
	}

	/** MainDao.cached works on a thread of its own: wait a little for what it does */
	static void await(Callable<Boolean> condition) throws Exception {
		// Checks up to 100 times, 50 ms apart (about 5 s), and stops at the first true. The final
		// call inside assertTrue decides, so a condition that is still false fails the test.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.call());
	}

	private JSONObject appdetail() throws Exception {
		return api("SID", "SYSMODEL", "AID", "SYSAPP", "ACT", "appdetail", "APPCODE", "DEMOCACHE")
				.getJSONObject("DATA").getJSONObject("DEMOCACHE");
	}

	private List<String> fieldNames() throws Exception {
		List<String> names = new ArrayList<String>();
		for (Object field : appdetail().getJSONArray("P_APPFIELDS")) {
			names.add(((JSONObject) field).getString("FIELDNAME"));
		}
		return names;
	}

	private JSONObject model(String aid, String act, String data) throws Exception {
		JSONObject reply = api("SID", "SYSMODEL", "AID", aid, "ACT", act, "DATA", data);
		// The reply JSON is used as the assert message, so a failure shows what the api returned.
		assertEquals(reply.toJSONString(), "0", reply.getString("CODE"));
		return reply;
	}

	private JSONObject info(String id) throws Exception {
		return api("SID", "SYSMODEL", "AID", "DEMOCACHE", "ACT", "info", "ID", id).getJSONObject("DATA");
	}

	@Test
	public void aSecondRequestIsServedFromTheCache() throws Exception {
		assertEquals("演示缓存", appdetail().getString("APPNAME"));
		// The first appdetail request above filled the entry SYSAPP plus the app code.
		assertNotNull(cache.get("SYSAPPDEMOCACHE"));
		// The name is changed in the database only. The second appdetail still shows the old name,
		// which can only come from the cache; finally restores the name for later tests.
		jdbc.update("UPDATE SYS_APP SET APPNAME='库里改名' WHERE APPID='DEMOCACHE'");
		try {
			assertEquals("演示缓存", appdetail().getString("APPNAME"));
		} finally {
			jdbc.update("UPDATE SYS_APP SET APPNAME='演示缓存' WHERE APPID='DEMOCACHE'");
		}
	}

	@Test
	public void fieldsRenamedAddedOrRemovedThroughTheApiShowInTheNextAppdetail() throws Exception {
		assertTrue(fieldNames().contains("名称"));
		// A change made through the api, unlike a direct update, reaches the next appdetail once
		// the cache thread has caught up.
		model("SYSAPPFIELDS", "update", "[{\"ID\":\"DEMOCACHE.NAME\",\"FIELDNAME\":\"品名\"}]");
		try {
			await(() -> fieldNames().contains("品名"));
		} finally {
			model("SYSAPPFIELDS", "update", "[{\"ID\":\"DEMOCACHE.NAME\",\"FIELDNAME\":\"名称\"}]");
			await(() -> fieldNames().contains("名称"));
		}
		// nanoTime keeps the new field's ID unique across runs.
		String id = "DEMOCACHE.X" + System.nanoTime();
		model("SYSAPPFIELDS", "create", "[{\"ID\":\"" + id + "\",\"APPID\":\"DEMOCACHE\",\"FIELDCODE\":\"X\","
				+ "\"COLUMNNAME\":\"X\",\"FIELDNAME\":\"附加\",\"DBTYPE\":\"STR\",\"ENABLE\":\"Y\",\"SORT\":\"9\"}]");
		await(() -> fieldNames().contains("附加"));
		model("SYSAPPFIELDS", "remove", "[{\"ID\":\"" + id + "\"}]");
		await(() -> !fieldNames().contains("附加"));
	}

	@Test
	public void anEnableCacheAppsInfoComesFromTheCache() throws Exception {
		// code is K plus the last 8 characters of id, e.g. democache123456789012 gives K56789012.
		String id = "democache" + System.nanoTime(), code = "K" + id.substring(id.length() - 8);
		model("DEMOCACHE", "create", "[{\"ID\":\"" + id + "\",\"CODE\":\"" + code + "\",\"NAME\":\"一号\"}]");
		await(() -> cache.getDynaBean(id) != null);
		// The scene row stored under the code points back to the created row by its ID.
		assertEquals(id, sceneRow("DEMOCACHEBYCODE:" + code).get("ID"));
		jdbc.update("UPDATE DEMO_CACHE SET NAME='库里改' WHERE ID=?", id);
		// The direct update is not seen: info still returns 一号 from the cache.
		assertEquals("一号", info(id).getString("NAME"));
		model("DEMOCACHE", "update", "[{\"ID\":\"" + id + "\",\"NAME\":\"二号\"}]");
		// An update through the api replaces the cached name. CODE, which the update leaves out,
		// stays as created.
		await(() -> "二号".equals(info(id).getString("NAME")));
		assertEquals(code, info(id).getString("CODE"));
		model("DEMOCACHE", "remove", "[{\"ID\":\"" + id + "\"}]");
		// After remove the id leaves the cache and info returns empty DATA.
		await(() -> !cache.isexist(id));
		assertTrue(info(id).isEmpty());
	}

	@Test
	public void afterClearCacheNothingIsCached() throws Exception {
		appdetail();
		String id = "democache" + System.nanoTime();
		model("DEMOCACHE", "create", "[{\"ID\":\"" + id + "\",\"CODE\":\"C1\",\"NAME\":\"清空\"}]");
		await(() -> cache.getDynaBean(id) != null);
		context.getBean(BaseService.class).clearCache();
		// clearCache empties the app entry, the SYSPRODUCTSYSTEM entry and the cached row alike.
		assertNull(cache.get("SYSAPPDEMOCACHE"));
		assertNull(cache.get("SYSPRODUCTSYSTEM"));
		assertNull(cache.getDynaBean(id));
		// The row was only uncached, not removed, so it is deleted directly.
		jdbc.update("DELETE FROM DEMO_CACHE WHERE ID=?", id);
	}
}
