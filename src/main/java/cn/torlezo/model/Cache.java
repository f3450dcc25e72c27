package cn.torlezo.model;

import redis.clients.jedis.Jedis;

/**
 * 分布式缓存(Redis: JedisCache, memcached: MemaCache)
 * 值以Java序列化方式保存, 读出的是新副本
 */
public interface Cache {

	/** Redis连接池(JedisPool), memcached时为null */
	Object getWritejedisPool();

	/** 从连接池取一个Jedis连接, memcached时为null */
	Object getRealCache(Object pool);

	/** 归还getRealCache取得的连接 */
	void shutdown(Object pool, Jedis jedis);

	/** 是否缓存数据行(MainDao按ID缓存写入的行) */
	boolean getEnUsed();

	/**
	 * Rows share the key space of set/get, so an id equal to another key overwrites that entry.
	 */
	default void setDynaBean(String id, DynaBean bean) {
		set(id, bean);
	}

	/** 读取setDynaBean保存的行, 不存在时为null */
	default DynaBean getDynaBean(String id) {
		Object value = get(id);
		// A value of another type under the id reads as null instead of failing.
		return value instanceof DynaBean ? (DynaBean) value : null;
	}

	boolean isexist(String key);

	void delete(String key);

	/** 不存在时为null */
	Object get(String key);

	void set(String key, Object value);

	/** 清空缓存 */
	void flushAll();
}
