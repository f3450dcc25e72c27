/*
 * Implements Cache on Redis through a JedisPool that is created on first use from the host, port
 * and optional password properties. Each data operation borrows a connection in
 * try-with-resources, so the connection goes back to the pool even when the operation throws. Keys
 * are stored as UTF-8 bytes and values with Java serialization. get returns a freshly deserialized
 * copy, or null for a missing key, and flushAll clears only the connection's current database.
 */
package cn.torlezo.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;

import cn.torlezo.util.StrUtil;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.Protocol;

/**
 * Redis缓存, Spring属性: host, port, password(可空), enUsed
 */
public class JedisCache implements Cache {
	private String host = "127.0.0.1";
	private int port = Protocol.DEFAULT_PORT;
	private String password;
	private boolean enUsed = true;
	private JedisPool pool;

	/**
	 * Synchronized so that concurrent first callers build a single pool. Property changes made
	 * after the first call no longer reach that pool.
	 */
	public synchronized JedisPool getWritejedisPool() {
		if (pool == null) {
			// A null or empty password makes the pool connect without AUTH.
			pool = new JedisPool(new JedisPoolConfig(), host, port, Protocol.DEFAULT_TIMEOUT,
					StrUtil.isEmpty(password) ? null : password);
		}
		return pool;
	}

	public Object getRealCache(Object pool) {
		return ((JedisPool) pool).getResource();
	}

	public void shutdown(Object pool, Jedis jedis) {
		if (jedis != null) {
			jedis.close(); // 归还连接池
		}
	}

	public boolean getEnUsed() {
		return enUsed;
	}

	public boolean isexist(String key) {
		try (Jedis jedis = getWritejedisPool().getResource()) {
			return jedis.exists(bytes(key));
		}
	}

	public void delete(String key) {
		try (Jedis jedis = getWritejedisPool().getResource()) {
			jedis.del(bytes(key));
		}
	}

	public Object get(String key) {
		try (Jedis jedis = getWritejedisPool().getResource()) {
			return deserialize(jedis.get(bytes(key)));
		}
	}

	public void set(String key, Object value) {
		try (Jedis jedis = getWritejedisPool().getResource()) {
			// A null value is serialized as well, so it becomes a real entry. isexist then reports
			// the key as present, while get returns null.
			jedis.set(bytes(key), serialize(value));
		}
	}

	public void flushAll() {
		try (Jedis jedis = getWritejedisPool().getResource()) {
			jedis.flushDB();
		}
	}

	private static byte[] bytes(String key) {
		return key.getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] serialize(Object value) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(value);
			out.close();
			return bos.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException("缓存值无法序列化: " + e.getMessage(), e);
		}
	}

	private static Object deserialize(byte[] data) {
		if (data == null) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("缓存值无法反序列化: " + e.getMessage(), e);
		}
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setEnUsed(boolean enUsed) {
		this.enUsed = enUsed;
	}
}
