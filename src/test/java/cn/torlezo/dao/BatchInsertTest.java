/*
 * Writes rows with a BLOB column through BaseDao.insertBatList and MainDao's two batch inserts,
 * then reads them back with plain JDBC. A scratch table TEST_BATBLOB is created and emptied before
 * each test and dropped after it. Every row sets DATA to "x", yet the summed BLOB length must be
 * 0.
 */
package cn.torlezo.dao;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.torlezo.ApiTestBase;
import cn.torlezo.model.DynaBean;

/** The batch inserts of BaseDao (ACT create) and MainDao on a table with a BLOB column */
public class BatchInsertTest extends ApiTestBase {
	@Resource
	private BaseDao baseDao;
	@Resource
	private MainDao mainDao;
	private JdbcTemplate jdbc;

	@Before
	public void createTable() {
		jdbc = new JdbcTemplate(context.getBean("dataSource", DataSource.class));
		jdbc.execute("CREATE TABLE IF NOT EXISTS TEST_BATBLOB (ID VARCHAR(64) PRIMARY KEY, NAME VARCHAR(100), DATA BLOB)");
		jdbc.update("DELETE FROM TEST_BATBLOB");
	}

	@After
	public void dropTable() {
		jdbc.execute("DROP TABLE IF EXISTS TEST_BATBLOB");
	}

	/**
	 * The field code doubles as the column name, and DBTYPE tells the DAO how to bind the value.
	 */
	private static Map<String, Object> field(String code, String dbtype) {
		Map<String, Object> field = new HashMap<String, Object>();
		field.put("FIELDCODE", code);
		field.put("COLUMNNAME", code);
		field.put("DBTYPE", dbtype);
		return field;
	}

	private static DynaBean row(String id, String name) {
		DynaBean bean = new DynaBean("TEST_BATBLOB");
		bean.setStr("ID", id);
		bean.setStr("NAME", name);
		bean.setStr("DATA", "x");
		return bean;
	}

	@Test
	public void baseDaoUnescapesValuesAndWritesAnEmptyLob() throws Exception {
		DynaBean appBean = new DynaBean();
		appBean.setStr("MAINTABLE", "TEST_BATBLOB");
		appBean.set("P_APPFIELDS", new ArrayList<Map>(Arrays.asList(field("ID", "STR"), field("NAME", "STR"), field("DATA", "BLOB"))));
		// The first name holds escape sequences written with full-width characters. The next
		// assertion expects them stored as a backslash, a double quote and a colon.
		List<DynaBean> rows = Arrays.asList(row("b1", "a&＼b&“c&：d"), row("b2", "plain"));
		// Returns the number of rows written, here both.
		assertEquals(2, baseDao.insertBatList("", appBean, rows));
		assertEquals("a\\b\"c:d", jdbc.queryForObject("SELECT NAME FROM TEST_BATBLOB WHERE ID='b1'", String.class));
		assertEquals(0L, jdbc.queryForObject("SELECT SUM(LENGTH(DATA)) FROM TEST_BATBLOB", Long.class).longValue());
	}

	@Test
	public void mainDaoWritesAnEmptyLob() throws Exception {
		// Each variant writes its single row.
		assertEquals(1, mainDao.insertBatListNoCache("", Arrays.asList(row("m1", "m"))));
		assertEquals(1, mainDao.insertBatListInCache("", Arrays.asList(row("m2", "m"))));
		assertEquals(0L, jdbc.queryForObject("SELECT SUM(LENGTH(DATA)) FROM TEST_BATBLOB", Long.class).longValue());
	}
}
