/*
 * Implements Cache on one memcached server through a single MemcachedClient created on first use,
 * with keys URL-encoded as UTF-8. It has no Redis side, so the pool and connection methods return
 * null and shutdown does nothing. Values are stored with expiry 0, which memcached treats as no
 * expiry, and a null value deletes the key instead of being stored.
 */
package cn.torlezo.model;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;

import net.spy.memcached.MemcachedClient;
import redis.clients.jedis.Jedis;

/**
 * memcached缓存, Spring属性: host, port, enUsed
 * 无Redis连接池: getWritejedisPool/getRealCache返回null, shutdown不做事
 */
public class MemaCache implements Cache {
	private String host = "127.0.0.1";
	private int port = 11211;
	private boolean enUsed = true;
	private MemcachedClient client;

	/**
	 * Synchronized so that all threads share one client. A connection failure becomes an
	 * IllegalStateException, and the next call tries to connect again.
	 */
	private synchronized MemcachedClient client() {
		if (client == null) {
			try {
				client = new MemcachedClient(new InetSocketAddress(host, port));
			} catch (IOException e) {
				throw new IllegalStateException("无法连接memcached " + host + ":" + port, e);
			}
		}
		return client;
	}

	/** memcached的键不能有空白和控制字符, 编码后保存 */
	private static String key(String key) {
		try {
			return URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public Object getWritejedisPool() {
		return null;
	}

	public Object getRealCache(Object pool) {
		return null;
	}

	public void shutdown(Object pool, Jedis jedis) {
	}

	public boolean getEnUsed() {
		return enUsed;
	}

	public boolean isexist(String key) {
		// Costs a full read of the value. Because set here never stores null, a null read means
		// the key is absent.
		return get(key) != null;
	}

	public void delete(String key) {
		client().delete(key(key));
	}

	public Object get(String key) {
		return client().get(key(key));
	}

	public void set(String key, Object value) {
		if (value == null) { // memcached不能保存null
			delete(key);
		} else {
			client().set(key(key), 0, value);
		}
	}

	public void flushAll() {
		client().flush();
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setEnUsed(boolean enUsed) {
		this.enUsed = enUsed;
	}
}
