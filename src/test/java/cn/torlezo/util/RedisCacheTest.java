/*
 * Runs the CacheTestBase tests against the jedisCache bean. A scene row is a Redis hash here, so
 * sceneRow reads it with hgetAll on a connection from the write pool.
 */
package cn.torlezo.util;

import java.util.Map;

import cn.torlezo.model.Cache;
import cn.torlezo.model.JedisCache;
import redis.clients.jedis.Jedis;

/** The caching jobs on Redis (cache.type=redis, the setting's default). */
public class RedisCacheTest extends CacheTestBase {
	@Override
	protected Cache cache() {
		return context.getBean("jedisCache", JedisCache.class);
	}

	@Override
	protected Map<?, ?> sceneRow(String key) {
		// The connection is handed back in finally, even when hgetAll throws.
		Jedis jedis = (Jedis) cache.getRealCache(cache.getWritejedisPool());
		try {
			return jedis.hgetAll(key);
		} finally {
			cache.shutdown(cache.getWritejedisPool(), jedis);
		}
	}
}
