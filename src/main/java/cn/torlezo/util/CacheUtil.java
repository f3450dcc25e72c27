/*
 * Loads app, dictionary and product metadata from the main database with JdbcTemplate and keeps it
 * in a Cache, under a key made of a type prefix plus an id, such as SYSAPP plus the APPID. Readers
 * check the cache first, then load from the database and store on a miss; with a null cache they
 * read the database every time. An app bean carries its fields, buttons and links as P_ lists, and
 * each of those rows is also cached on its own. Other methods refresh one list at a time, write
 * page scene data, and flush both caches.
 */
package cn.torlezo.util;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

import cn.torlezo.dao.MainDao;
import cn.torlezo.model.Cache;
import cn.torlezo.model.DynaBean;
import cn.torlezo.service.system.SysServer;
import redis.clients.jedis.Jedis;

/**
 * 元数据缓存: 程序(SYSAPP)、字典(SYSDIC)、产品(SYSPRODUCT)、表结构(SYSTABLEDEF)等
 * 缓存键 = 类型 + 键; Cache为null时直接读库(不缓存)
 */
public class CacheUtil {
	private static final Log logger = LogFactory.getLog(CacheUtil.class);

	private static final String SQL_APP = "select * from SYS_APP where APPID=?";
	private static final String SQL_FIELDS = "select * from SYS_APPFIELDS where APPID=? and ENABLE='Y' order by SORT";
	private static final String SQL_BUTTONS = "select * from SYS_APPBUTTONS where APPID=? order by SORT";
	private static final String SQL_LINKS = "select * from SYS_APPLINKS where MAINAPP=? and ENABLE='Y'";
	private static final String SQL_DIC = "select * from SYS_DICDETAIL where DICID=? order by SORT";
	private static final String SQL_PRODUCT = "select * from SYS_PRODUCT where PID=?";

	/**
	 * 取程序定义(SYS_APP + P_APPFIELDS/P_APPBUTTONS/P_APPLINKS), 程序不存在时返回null
	 */
	public static DynaBean getSysapp(Cache readCache, String appId, MainDao dao) {
		if (appId == null) {
			return null;
		}
		if (readCache != null) {
			Object app = readCache.get("SYSAPP" + appId);
			// Anything under the key that is not a DynaBean, null included, counts as a miss.
			if (app instanceof DynaBean) {
				return (DynaBean) app;
			}
		}
		DynaBean app = loadSysapp(jdbc(dao), appId);
		// An unknown APPID is not cached, so each lookup of it queries SYS_APP again.
		if (app != null && readCache != null) {
			setSysapp(readCache, appId, app);
		}
		return app;
	}

	/**
	 * 按appBean的APPID从库(conn)重新载入程序定义写入缓存; conn用完关闭
	 */
	public static void initSysapp(Cache writeCache, DynaBean appBean, MainDao dao, Connection conn) {
		try {
			if (writeCache == null || appBean == null || appBean.getStr("APPID") == null) {
				return;
			}
			String appId = appBean.getStr("APPID");
			// suppressClose is true, so JdbcTemplate leaves the connection open, and the finally
			// block closes it.
			DynaBean app = loadSysapp(new JdbcTemplate(new SingleConnectionDataSource(conn, true)), appId);
			if (app == null) {
				// Only the SYSAPP entry is deleted; the separately cached field, button and link
				// rows stay in the cache.
				removeSysapp(writeCache, appId);
			} else {
				setSysapp(writeCache, appId, app);
			}
		} finally {
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				logger.error(e.getMessage(), e);
			}
		}
	}

	public static void initSysAppFields(Cache cache, MainDao dao, String appId) {
		refreshAppList(cache, dao, appId, "P_APPFIELDS", SQL_FIELDS);
	}

	public static void initSysAppButtons(Cache cache, MainDao dao, String appId) {
		refreshAppList(cache, dao, appId, "P_APPBUTTONS", SQL_BUTTONS);
	}

	public static void initSysAppLinks(Cache cache, MainDao dao, String appId) {
		refreshAppList(cache, dao, appId, "P_APPLINKS", SQL_LINKS);
	}

	/**
	 * 字典明细(SYS_DICDETAIL按DICID)缓存到 SYSDIC+id
	 */
	public static void initSysAppSysDic(Cache cache, MainDao dao, String id) {
		if (cache == null || id == null) {
			return;
		}
		// The rows are stored as a list of maps rather than a DynaBean, so
		// getDynaBeanLocKeyTypeCache returns null for SYSDIC keys.
		cache.set("SYSDIC" + id, jdbc(dao).queryForList(SQL_DIC, id));
	}

	public static void removeSysapp(Cache cache, String appId) {
		removeLocKeyTypeCache(cache, "SYSAPP", appId);
	}

	/**
	 * 读取缓存的行; SYSPRODUCT未命中时从SYS_PRODUCT载入(按PID, 即请求的PRODUCTID)
	 */
	public static DynaBean getDynaBeanLocKeyTypeCache(Cache cache, String type, String key) {
		Object value = getLocKeyTypeCache(cache, type, key);
		if (value instanceof DynaBean) {
			return (DynaBean) value;
		}
		if ("SYSPRODUCT".equals(type) && key != null) {
			return loadProduct(cache, key);
		}
		return null;
	}

	public static Object getLocKeyTypeCache(Cache cache, String type, String key) {
		// Keys are plain concatenation: type SYSAPP with key A01 gives SYSAPPA01, and a null key
		// becomes the text "null".
		return cache == null ? null : cache.get(type + key);
	}

	public static void setLocKeyCache(Cache cache, String key, Object value) {
		if (cache != null) {
			cache.set(key, value);
		}
	}

	public static void removeLocKeyTypeCache(Cache cache, String type, String key) {
		if (cache != null) {
			cache.delete(type + key);
		}
	}

	public static void setTypeCache(Cache cache, String type, String cacheName, String json) {
		setLocKeyCache(cache, type + cacheName, json);
	}

	public static Object getTypeCache(Cache cache, String type, String cacheName) {
		return getLocKeyTypeCache(cache, type, cacheName);
	}

	/**
	 * 页面场景缓存: 变更行的值存为Redis hash, 键为 SCENEID:键字段值(SQLFIELDS依次以:连接)
	 * 行里缺少键字段(如删除条件)时不处理; 无Jedis(memcached)时存入write缓存
	 */
	public static void initSceneData(Cache write, Cache read, Map sceneRow, Map<String, Object> rowValues,
			String[] keys, DynaBean appBean, List<Map> cacheLinkList, MainDao dao, Jedis jedis) {
		// Example: SCENEID S1 with keys {"ID","CODE"} and row values 5 and x gives the key
		// "S1:5:x". Blank key names are skipped, and values are looked up in upper case.
		StringBuilder sceneKey = new StringBuilder(String.valueOf(sceneRow.get("SCENEID")));
		for (String key : keys) {
			if (key.trim().length() == 0) {
				continue;
			}
			Object value = rowValues.get(key.trim().toUpperCase());
			if (value == null) {
				// A partial key would name a different entry, so a missing key field abandons the
				// whole update.
				return;
			}
			sceneKey.append(':').append(value);
		}
		Map<String, String> data = new HashMap<String, String>();
		for (Map.Entry<String, Object> entry : rowValues.entrySet()) {
			// TABLE_CODE, keys starting with WHERE and null values are left out; all other values
			// are stored as strings.
			if (entry.getValue() != null && !entry.getKey().equals("TABLE_CODE") && !entry.getKey().startsWith("WHERE")) {
				data.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		if (data.isEmpty()) {
			return;
		}
		if (jedis != null) {
			// hmset merges into any existing hash, so fields that are not in this row keep their
			// old values.
			jedis.hmset(sceneKey.toString(), data);
		} else if (write != null) {
			// Without Jedis the whole map replaces the entry.
			write.set(sceneKey.toString(), data);
		}
		logger.debug("场景缓存更新: " + sceneKey);
	}

	/** 清空读写缓存 */
	public static void clearCache(MainDao dao) {
		Cache write = dao.getWriteCache();
		Cache read = dao.getReadCache();
		if (write != null) {
			write.flushAll();
		}
		// When read and write are the same object, it is flushed only once.
		if (read != null && read != write) {
			read.flushAll();
		}
	}

	private static JdbcTemplate jdbc(MainDao dao) {
		return new JdbcTemplate(dao.getDataSource(""));
	}

	private static DynaBean loadSysapp(JdbcTemplate jdbc, String appId) {
		List<Map<String, Object>> apps = jdbc.queryForList(SQL_APP, appId);
		if (apps.isEmpty()) {
			return null;
		}
		DynaBean app = new DynaBean();
		app.setValues(apps.get(0));
		app.set("P_APPFIELDS", jdbc.queryForList(SQL_FIELDS, appId));
		app.set("P_APPBUTTONS", jdbc.queryForList(SQL_BUTTONS, appId));
		app.set("P_APPLINKS", jdbc.queryForList(SQL_LINKS, appId));
		return app;
	}

	/** 程序写入缓存, 其字段、按钮、关联行也按 类型+ID 写入(删除这些行时MainDao.cached据此找到所属程序) */
	private static void setSysapp(Cache cache, String appId, DynaBean app) {
		cache.set("SYSAPP" + appId, app);
		for (String type : new String[] { "SYSAPPFIELDS", "SYSAPPBUTTONS", "SYSAPPLINKS" }) {
			// type.substring(3) drops "SYS", so SYSAPPFIELDS reads P_APPFIELDS; all three lists
			// must be present in the bean.
			for (Map row : (List<Map>) app.get("P_" + type.substring(3))) {
				DynaBean bean = new DynaBean();
				bean.setValues(row);
				cache.set(type + row.get("ID"), bean);
			}
		}
	}

	/** 只更新已缓存程序的一个列表; 未缓存时下次getSysapp整体载入 */
	private static void refreshAppList(Cache cache, MainDao dao, String appId, String listKey, String sql) {
		if (cache == null || appId == null) {
			return;
		}
		Object app = cache.get("SYSAPP" + appId);
		if (app instanceof DynaBean) {
			((DynaBean) app).set(listKey, jdbc(dao).queryForList(sql, appId));
			// The cache holds serialized copies, so the changed bean has to be written back for
			// the change to persist.
			setSysapp(cache, appId, (DynaBean) app);
		}
	}

	private static DynaBean loadProduct(Cache cache, String pId) {
		SysServer server = SysServer.getServer();
		// Works only after Spring has set up SysServer and a bean named mainDao of type MainDao
		// exists; otherwise the product lookup returns null.
		Object dao = server == null ? null : server.getBean("mainDao");
		if (!(dao instanceof MainDao)) {
			return null;
		}
		List<Map<String, Object>> rows = jdbc((MainDao) dao).queryForList(SQL_PRODUCT, pId);
		if (rows.isEmpty()) {
			// A missing product is not cached, so each lookup of that PID queries SYS_PRODUCT
			// again.
			return null;
		}
		DynaBean product = new DynaBean();
		product.setValues(rows.get(0));
		setLocKeyCache(cache, "SYSPRODUCT" + pId, product);
		return product;
	}
}
