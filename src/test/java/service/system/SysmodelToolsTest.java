/*
 * Calls the SYSMODEL model tools through the api helper and checks their replies and the rows they
 * write. The tools covered are listing tables, listing fields by table, making an app with its
 * fields and interfaces from a table, making tables from an app on data source DEMO2, standard
 * buttons, and a stored query with a quoted parameter. Tables and rows a test builds are dropped
 * or deleted first, so a run does not depend on what earlier runs left. Repeat calls check that no
 * second copy is made.
 */
package service.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.torlezo.ApiTestBase;
import cn.torlezo.dao.MainDao;

import com.alibaba.fastjson.JSONObject;

/** The model tools of SysmodelService, over the Oracle dictionary stand-in (stubs/oracle-dictionary.sql). */
public class SysmodelToolsTest extends ApiTestBase {
	private JdbcTemplate db() {
		return new JdbcTemplate(context.getBean("dataSource", DataSource.class));
	}

	@Test
	public void findTableViewByDsidListsTheTablesWithTheirComments() throws Exception {
		JSONObject reply = api("SID", "SYSMODEL", "ACT", "findTableViewByDsid");
		assertEquals("0", reply.getString("CODE"));
		// The JSON text is searched for DEMO_NOTE's entry, so the key order MAINTABLE, TABLETYPE,
		// APPNAME in the reply matters.
		assertTrue(reply.getJSONArray("DATA").toString().contains("{\"MAINTABLE\":\"DEMO_NOTE\",\"TABLETYPE\":\"TABLE\",\"APPNAME\":\"演示便签\"}"));
		// An unknown DSID is answered with CODE -1, not an exception.
		assertEquals("-1", api("SID", "SYSMODEL", "ACT", "findTableViewByDsid", "DSID", "NOSUCHDS").getString("CODE"));
	}

	@Test
	public void findFieldByTablenamesGroupsTheFieldsByTable() throws Exception {
		JSONObject data = api("SID", "SYSMODEL", "ACT", "findFieldByTablenames", "TABLENAMES", "DEMO_NOTE,SYS_APPTEST")
				.getJSONObject("DATA");
		// Fields come grouped by table name, and SYS_APPTEST has three of them.
		assertEquals(3, data.getJSONArray("SYS_APPTEST").size());
		// TITLE is at index 2, the third field in the order the tool returns them.
		JSONObject title = data.getJSONArray("DEMO_NOTE").getJSONObject(2);
		assertEquals("TITLE 标题 100 VARCHAR", title.getString("FIELDCODE") + " " + title.getString("FIELDNAME") + " "
				+ title.getIntValue("LENGTH") + " " + title.getString("DSTYPE"));
	}

	@Test
	public void createSysappsByTableNamesMakesTheModelAndItsInterfacesOnce() throws Exception {
		assertEquals("0", api("SID", "SYSMODEL", "ACT", "createSysappsByTableNames", "TABLENAMES", "DEMO_NOTE").getString("CODE"));
		// The app gets the table as MAINTABLE and a PAGESIZE of 20; concat puts both into one
		// comparison.
		assertEquals("DEMO_NOTE 20", db().queryForObject("select concat(MAINTABLE,' ',PAGESIZE) from SYS_APP where APPID='DEMONOTE'", String.class));
		assertEquals(3, db().queryForObject("select count(*) from SYS_APPFIELDS where APPID='DEMONOTE'", Integer.class).intValue());
		// Nine interfaces, the same count createinterfacebyappid makes.
		assertEquals(9, db().queryForObject("select count(*) from SYS_INTERFACE where REQURL='DEMONOTE'", Integer.class).intValue());
		JSONObject again = api("SID", "SYSMODEL", "ACT", "createSysappsByTableNames", "TABLENAMES", "DEMO_NOTE");
		// A second call for the same table is refused with CODE -1 and a message naming the table.
		assertEquals("-1", again.getString("CODE"));
		assertTrue(again.getString("MSG").contains("DEMO_NOTE"));
	}

	@Test
	public void createTableByAppidCreatesTheTableWithCommentsAndRefusesLengthZero() throws Exception {
		// The drop runs through MainDao on DEMO2, so the table is created fresh there.
		context.getBean(MainDao.class).executeSql("DEMO2", "DROP TABLE IF EXISTS DEMO_NEW");
		db().execute("CREATE TABLE IF NOT EXISTS DEMO_NEW (ID varchar(32))"); // in torlezo only: DEMO2 must not see it
		assertEquals("0", api("SID", "SYSMODEL", "ACT", "createTableByAppid", "AID", "DEMONEW", "DSID", "DEMO2").getString("CODE"));
		JSONObject code = api("SID", "SYSMODEL", "ACT", "findFieldByTablenames", "DSID", "DEMO2", "TABLENAMES", "DEMO_NEW")
				.getJSONObject("DATA").getJSONArray("DEMO_NEW").getJSONObject(0);
		// The new table's first field is CODE, with the field name 编码 as its comment.
		assertEquals("CODE 编码", code.getString("FIELDCODE") + " " + code.getString("FIELDNAME"));

		// A field with LENGTH 0 for app ZEROLEN makes the tool refuse the table and name that
		// field in its message.
		db().update("insert into SYS_APPFIELDS (ID, APPID, FIELDCODE, DBTYPE, LENGTH, ENABLE) values (uuid(), 'ZEROLEN', 'NOTE', 'STR', 0, 'Y')");
		JSONObject refused = api("SID", "SYSMODEL", "ACT", "createTableByAppid", "AID", "ZEROLEN", "DSID", "DEMO2");
		assertEquals("-1 模型属性[NOTE]长度未设置!", refused.getString("CODE") + " " + refused.getString("MSG"));
	}

	@Test
	public void createTableByAppidMakesANumberFieldDeclaredWithoutScale() throws Exception {
		context.getBean(MainDao.class).executeSql("DEMO2", "DROP TABLE IF EXISTS DEMO_NOSCALE");
		// The app and its fields are deleted and inserted again, so QTY is the only defined field.
		db().update("delete from SYS_APP where APPID='DEMONOSCALE'");
		db().update("delete from SYS_APPFIELDS where APPID='DEMONOSCALE'");
		db().update("insert into SYS_APP (ID, APPID, APPNAME, MAINTABLE, TABLETYPE, ENABLE) values ('DEMONOSCALE', 'DEMONOSCALE', '无小数位', 'DEMO_NOSCALE', 'TABLE', 'Y')");
		// QTY is NUM with length 10 and no SCALE value given.
		db().update("insert into SYS_APPFIELDS (ID, APPID, FIELDCODE, FIELDNAME, DBTYPE, LENGTH, ISNULL, ENABLE) values (uuid(), 'DEMONOSCALE', 'QTY', '数量', 'NUM', 10, 'Y', 'Y')");
		assertEquals("0", api("SID", "SYSMODEL", "ACT", "createTableByAppid", "AID", "DEMONOSCALE", "DSID", "DEMO2").getString("CODE"));
		JSONObject qty = api("SID", "SYSMODEL", "ACT", "findFieldByTablenames", "DSID", "DEMO2", "TABLENAMES", "DEMO_NOSCALE")
				.getJSONObject("DATA").getJSONArray("DEMO_NOSCALE").getJSONObject(1);
		// The field at index 1 is QTY, created as NUMBER with scale 0.
		assertEquals("QTY NUMBER 0", qty.getString("FIELDCODE") + " " + qty.getString("DSTYPE") + " " + qty.getString("SCALE"));
	}

	@Test
	public void createStandardEventGivesTheModelItsStandardButtonsOnce() throws Exception {
		// The tool runs twice and the count is 14 after each run, so the second call adds no
		// button.
		for (int i = 0; i < 2; i++) {
			assertEquals("0", api("SID", "SYSMODEL", "ACT", "createStandardEvent", "AID", "SYSAPPTEST").getString("CODE"));
			assertEquals(14, db().queryForObject("select count(*) from SYS_APPBUTTONS where APPID='SYSAPPTEST'", Integer.class).intValue());
		}
	}

	@Test
	public void initSysappDowloadModelAndImportModelAnswer() throws Exception {
		assertEquals("0", api("SID", "SYSMODEL", "ACT", "initSysapp", "AID", "DEMOITEM").getString("CODE"));
		// An app that does not exist is answered with -1.
		assertEquals("-1", api("SID", "SYSMODEL", "ACT", "initSysapp", "AID", "NOSUCHAPP").getString("CODE"));
		assertEquals("0", api("SID", "SYSMODEL", "ACT", "dowloadModel", "AID", "DEMOITEM").getString("CODE"));
		// An AID containing an apostrophe is answered with 0 like any other.
		assertEquals("0", api("SID", "SYSMODEL", "ACT", "dowloadModel", "AID", "O'NEIL").getString("CODE"));
		assertEquals("0", api("SID", "SYSMODEL", "ACT", "importModel").getString("CODE"));
	}

	@Test
	public void execsqlFindsACodeWithAnApostrophe() throws Exception {
		db().update("delete from DEMO_ITEM where ID='TOOLS-QUOTE'");
		// The SQL literal 'O''Neil' stores the code O'Neil.
		db().update("insert into DEMO_ITEM (ID, CODE, NAME) values ('TOOLS-QUOTE', 'O''Neil', '引号')");
		JSONObject reply = api("SID", "SYSSQLEXEC", "AID", "SYSSQLEXECUTE", "ACT", "execsql",
				"DATA", "[{'KEY':'DEMOITEMBYCODE','VALUE':[{'PARAMKEY':'CODE','PARAMVALUE':\"O'Neil\"}]}]");
		// The row is deleted before the assert, so a failing assert leaves nothing behind.
		db().update("delete from DEMO_ITEM where ID='TOOLS-QUOTE'");
		assertEquals("引号", reply.getJSONArray("DATA").getJSONObject(0).getString("NAME"));
	}
}
