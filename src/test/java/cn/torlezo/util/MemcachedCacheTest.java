/*
 * Runs the CacheTestBase tests against the memaCache bean, where a scene row is read back as a map
 * by a plain get of its key.
 */
package cn.torlezo.util;

import java.util.Map;

import cn.torlezo.model.Cache;
import cn.torlezo.model.MemaCache;

/** The caching jobs on memcached (cache.type=memcached). */
public class MemcachedCacheTest extends CacheTestBase {
	@Override
	protected Cache cache() {
		return context.getBean("memaCache", MemaCache.class);
	}

	@Override
	protected Map<?, ?> sceneRow(String key) {
		return (Map<?, ?>) cache.get(key);
	}
}
