/*
 * Runs createinterfacebyappid twice for DEMODETAIL. The first run must make nine SYS_INTERFACE
 * rows and the second must add nothing.
 */
package cn.torlezo.service.system;

import static org.junit.Assert.assertEquals;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.torlezo.ApiTestBase;

public class SysinterfaceServiceTest extends ApiTestBase {
	@Test
	public void createinterfacebyappidMakesTheNineInterfacesOnce() throws Exception {
		JdbcTemplate db = new JdbcTemplate(context.getBean("dataSource", DataSource.class));
		// The query returns one string: the count of distinct interfaces, a space, then the count
		// of their joined params. A single comparison after the second run therefore covers both
		// counts.
		String count = "select concat(count(distinct i.ID),' ',count(p.ID)) from SYS_INTERFACE i"
				+ " left join SYS_INTERFACEPARAM p on p.IMPLID=i.IMPLID where i.REQURL='DEMODETAIL'";
		assertEquals("0", api("SID", "SYSINTERFACE", "ACT", "createinterfacebyappid", "DATA", "[{\"APPID\":\"DEMODETAIL\"}]").getString("CODE"));
		String made = db.queryForObject(count, String.class);
		assertEquals("9", made.split(" ")[0]);
		assertEquals("0", api("SID", "SYSINTERFACE", "ACT", "createinterfacebyappid", "DATA", "[{\"APPID\":\"DEMODETAIL\"}]").getString("CODE"));
		assertEquals(made, db.queryForObject(count, String.class));
	}
}
