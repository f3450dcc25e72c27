/*
 * Calls two SYSAPP actions through the api helper and reads their effect from the database.
 * modifyFieldsName sets the FIELDNAME of the app fields from the column comments.
 * getFieldsCodeFromTable returns a row whose SYS_LOG entry is gone once the reply is made.
 */
package cn.torlezo.service.system;

import static org.junit.Assert.assertEquals;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.torlezo.ApiTestBase;

import com.alibaba.fastjson.JSONObject;

public class SysappServiceTest extends ApiTestBase {
	private JdbcTemplate db() {
		return new JdbcTemplate(context.getBean("dataSource", DataSource.class));
	}

	@Test
	public void modifyFieldsNameTakesTheColumnComments() throws Exception {
		assertEquals("0", api("SID", "SYSAPP", "ACT", "modifyFieldsName").getString("CODE"));
		assertEquals("编码", db().queryForObject("select FIELDNAME from SYS_APPFIELDS where APPID='SYSAPPTEST' and FIELDCODE='CODE'", String.class));
	}

	@Test
	public void getFieldsCodeFromTableReadsTheRowItWroteAndRemovesIt() throws Exception {
		JSONObject row = api("SID", "SYSAPP", "ACT", "getFieldsCodeFromTable").getJSONArray("DATA").getJSONObject(0);
		assertEquals("SYS", row.getString("APPID"));
		// A count of 0 for the returned ID shows the row was deleted before the reply.
		assertEquals(0, db().queryForObject("select count(*) from SYS_LOG where ID=?", Integer.class, row.getString("ID")).intValue());
	}
}
