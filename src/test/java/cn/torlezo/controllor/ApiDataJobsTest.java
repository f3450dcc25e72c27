/*
 * Drives the SYSMODEL data acts (create, listinfo, listdetail, infolist, info, count, update,
 * remove, appdetail, composite) and the SYSSQLEXEC execsql act through /api. Each test draws an
 * eight-character run prefix, and seedRows inserts items whose IDs and CODEs start with it.
 * Filters on CODE LIKE run% therefore see only this test's rows, even though the tables also hold
 * other rows. model prepends SID, AID and ACT to the extra pairs and hands them to api.
 */
package cn.torlezo.controllor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Test;

import cn.torlezo.ApiTestBase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** The SYSMODEL/SYSSQLEXEC data jobs on DEMOITEM and its linked child DEMODETAIL, each on rows it creates. */
public class ApiDataJobsTest extends ApiTestBase {
	/**
	 * JUnit builds a new instance for each test method, so every test gets its own prefix and its
	 * own rows.
	 */
	private final String run = UUID.randomUUID().toString().substring(0, 8);

	private JSONObject model(String aid, String act, String... more) throws Exception {
		// Six fixed slots hold SID, AID, ACT and their values, and the extra pairs are copied
		// after them. For example, model("DEMOITEM","count") yields a six-element array.
		String[] args = new String[more.length + 6];
		System.arraycopy(new String[] { "SID", "SYSMODEL", "AID", aid, "ACT", act }, 0, args, 0, 6);
		System.arraycopy(more, 0, args, 6, more.length);
		return api(args);
	}

	/** Three items r-A, r-B, r-C (prices 1, 2, 3) and two details of r-A. */
	private void seedRows() throws Exception {
		assertEquals(3, model("DEMOITEM", "create", "DATA", "[{'ID':'" + run + "-A','CODE':'" + run + "A','NAME':'a','PRICE':'1'},"
				+ "{'ID':'" + run + "-B','CODE':'" + run + "B','NAME':'b','PRICE':'2'},{'ID':'" + run + "-C','CODE':'" + run + "C','NAME':'c','PRICE':'3'}]")
				.getIntValue("LISTSIZE"));
		assertEquals("0", model("DEMODETAIL", "create", "DATA", "[{'ITEMID':'" + run + "-A','NAME':'d1','AMOUNT':'1'},{'ITEMID':'" + run + "-A','NAME':'d2','AMOUNT':'2'}]").getString("CODE"));
	}

	private String mine() {
		// The object is left unclosed, so callers either append more conditions or close it with
		// "}". For run 1a2b3c4d it reads {'CODE':{'LIKE':'1a2b3c4d%'}.
		return "{'CODE':{'LIKE':'" + run + "%'}";
	}

	@Test
	public void listinfoFiltersOrdersSelectsAndPages() throws Exception {
		seedRows();
		// The WHERE means CODE LIKE run% and (PRICE > 2 or NAME = 'a'). That matches r-A by name
		// and r-C by price, but not r-B. Ordered by price descending this gives C then A, so page
		// 2 of size 1 holds only A. TOTALSIZE is 2, and only the CODE column is returned.
		JSONObject reply = model("DEMOITEM", "listinfo", "WHERE", mine() + ",'OR':[{'PRICE':{'GT':2}},{'NAME':'a'}]}",
				"ORDER", "PRICE desc", "SELECT", "CODE", "PAGENUM", "2", "PAGESIZE", "1");
		assertEquals("2", reply.getString("TOTALSIZE"));
		assertEquals("1", reply.getString("LISTSIZE"));
		assertEquals("[{\"CODE\":\"" + run + "A\"}]", reply.getString("DATA"));
		// An unknown field in WHERE fails the whole call with CODE -1.
		assertEquals("-1", model("DEMOITEM", "listinfo", "WHERE", "{'NOSUCHFIELD':1}").getString("CODE"));
	}

	@Test
	public void listdetailAndInfolistCarryTheLinkedChildRows() throws Exception {
		seedRows();
		// Ordering by CODE puts r-A first. Its two details, sorted by NAME and cut to page 2 of
		// size 1, give d2 alone, while TOTALSIZE still counts both.
		JSONObject list = model("DEMOITEM", "listdetail", "WHERE", mine() + "}", "ORDER", "CODE",
				"LISTDETAIL", "[{'AID':'DEMODETAIL','PAGESIZE':1,'PAGENUM':2,'ORDER':'NAME'}]");
		JSONObject detail = list.getJSONArray("DATA").getJSONObject(0).getJSONObject("DEMODETAIL");
		assertEquals(2, detail.getIntValue("TOTALSIZE"));
		assertEquals("d2", detail.getJSONArray("DATA").getJSONObject(0).getString("NAME"));
		// r-B has no details, yet its DEMODETAIL entry is still present with TOTALSIZE 0.
		assertEquals(0, list.getJSONArray("DATA").getJSONObject(1).getJSONObject("DEMODETAIL").getIntValue("TOTALSIZE"));
		// infolist returns one row as a DATA object with its linked details attached. With no
		// paging given, both details come back.
		JSONObject info = model("DEMOITEM", "infolist", "ID", run + "-A", "LISTDETAIL", "[{'AID':'DEMODETAIL'}]");
		assertEquals(2, info.getJSONObject("DATA").getJSONObject("DEMODETAIL").getIntValue("LISTSIZE"));
	}

	@Test
	public void infoAndCount() throws Exception {
		seedRows();
		assertEquals("b", model("DEMOITEM", "info", "ID", run + "-B").getJSONObject("DATA").getString("NAME"));
		// A missing ID gives an empty DATA object, not an error.
		assertTrue(model("DEMOITEM", "info", "ID", run + "-none").getJSONObject("DATA").isEmpty());
		assertEquals(3, model("DEMOITEM", "count", "WHERE", mine() + "}").getIntValue("DATA"));
		// With no WHERE the count covers every row in the table, including rows from other runs,
		// so only a lower bound can be checked.
		assertTrue(model("DEMOITEM", "count").getIntValue("DATA") >= 3);
	}

	@Test
	public void createRefusesAnExistingKeyAndUpdateSays40117WhenNothingMatches() throws Exception {
		seedRows();
		JSONObject dup = model("DEMOITEM", "create", "DATA", "[{'ID':'" + run + "-B','CODE':'x','NAME':'x'}]");
		// Inserting an ID that already exists is refused with CODE 40015 and a fixed message
		// prefix.
		assertEquals("40015", dup.getString("CODE"));
		assertTrue(dup.getString("MSG").startsWith("主键已存在"));
		// Each row is matched by its ID and updates only the fields it carries. LISTSIZE counts
		// the two rows sent.
		assertEquals(2, model("DEMOITEM", "update", "DATA", "[{'ID':'" + run + "-A','NAME':'a2'},{'ID':'" + run + "-B','PRICE':'9'}]").getIntValue("LISTSIZE"));
		assertEquals("a2", model("DEMOITEM", "info", "ID", run + "-A").getJSONObject("DATA").getString("NAME"));
		// An update that matches no row is reported as CODE 40117, not as a success with zero
		// rows.
		JSONObject none = model("DEMOITEM", "update", "DATA", "[{'ID':'" + run + "-none','NAME':'x'}]");
		assertEquals("40117", none.getString("CODE"));
		assertTrue(none.getString("MSG").startsWith("没有更新任何数据"));
	}

	@Test
	public void removeRefusesReferencedRowsUnlessCascadeletSaysOtherwise() throws Exception {
		seedRows();
		String a = "[{'ID':'" + run + "-A'}]";
		// r-C has no details but r-A does. The whole batch is refused, as the unchanged count of 3
		// below shows.
		JSONObject refused = model("DEMOITEM", "remove", "DATA", "[{'ID':'" + run + "-C'},{'ID':'" + run + "-A'}]");
		assertTrue(refused.getString("MSG").startsWith("数据被引用"));
		assertEquals(3, model("DEMOITEM", "count", "WHERE", mine() + "}").getIntValue("DATA"));
		assertEquals("0", model("DEMOITEM", "remove", "DATA", "[{'ID':'" + run + "-C'}]").getString("CODE"));
		// CASCADELET 2 removes r-A together with its details, leaving only r-B of this run.
		assertEquals("0", model("DEMOITEM", "remove", "DATA", a, "CASCADELET", "2").getString("CODE"));
		assertEquals(0, model("DEMODETAIL", "count", "WHERE", "{'ITEMID':'" + run + "-A'}").getIntValue("DATA"));
		assertEquals(1, model("DEMOITEM", "count", "WHERE", mine() + "}").getIntValue("DATA"));
	}

	@Test
	public void removeWithCascadelet1LeavesTheChildRows() throws Exception {
		seedRows();
		// CASCADELET 1 lets the item go while both of its details stay.
		assertEquals("0", model("DEMOITEM", "remove", "DATA", "[{'ID':'" + run + "-A'}]", "CASCADELET", "1").getString("CODE"));
		assertEquals(2, model("DEMODETAIL", "count", "WHERE", "{'ITEMID':'" + run + "-A'}").getIntValue("DATA"));
	}

	@Test
	public void appdetailForOneAppAndForAll() throws Exception {
		// Naming one app gives a DATA map with only that app, whose P_APPLINKS lists DEMODETAIL.
		// Passing * returns every app, including SYSAPP.
		JSONObject one = model("DEMOITEM", "appdetail", "APPCODE", "DEMOITEM").getJSONObject("DATA");
		assertEquals(1, one.size());
		assertEquals("DEMODETAIL", one.getJSONObject("DEMOITEM").getJSONArray("P_APPLINKS").getJSONObject(0).getString("ITEMAPP"));
		JSONObject all = model("DEMOITEM", "appdetail", "APPCODE", "*").getJSONObject("DATA");
		assertTrue(all.containsKey("DEMOITEM") && all.containsKey("DEMODETAIL") && all.containsKey("SYSAPP"));
	}

	@Test
	public void compositeRunsEachItemOnItsOwnApp() throws Exception {
		seedRows();
		// Each COMPOSITE entry runs its own AID and ACT with its own WHERE. Replies are keyed as
		// AID-ACT, so two entries give two keys whatever the outer AID is.
		JSONObject data = model("DEMOITEM", "listinfo", "COMPOSITE", "[{'AID':'DEMOITEM','ACT':'count','WHERE':\"" + mine() + "}\"},"
				+ "{'AID':'DEMODETAIL','ACT':'listinfo','WHERE':\"{'ITEMID':'" + run + "-A'}\"}]").getJSONObject("DATA");
		assertEquals(2, data.size());
		assertEquals(3, data.getJSONObject("DEMOITEM-count").getJSONObject("DATA").getIntValue("DATA"));
		assertEquals(2, data.getJSONObject("DEMODETAIL-listinfo").getJSONObject("DATA").getIntValue("TOTALSIZE"));
	}

	@Test
	public void execsqlRunsStoredSelectsOnly() throws Exception {
		// execsql looks up a stored statement by KEY and binds the PARAMKEY/PARAMVALUE pairs. The
		// stored select for code A002 returns that row.
		JSONObject ok = api("SID", "SYSSQLEXEC", "AID", "SYSSQLEXECUTE", "ACT", "execsql",
				"DATA", "[{'KEY':'DEMOITEMBYCODE','VALUE':[{'PARAMKEY':'CODE','PARAMVALUE':'A002'}]}]");
		assertEquals("香蕉", ok.getJSONArray("DATA").getJSONObject(0).getString("NAME"));
		// A stored statement that is not a select is refused with 40039 and is not run.
		assertEquals("40039", api("SID", "SYSSQLEXEC", "AID", "SYSSQLEXECUTE", "ACT", "execsql",
				"DATA", "[{'KEY':'DEMOITEMDELETE','VALUE':[{'PARAMKEY':'CODE','PARAMVALUE':'A002'}]}]").getString("CODE"));
		// Sending no parameters to a statement that needs one gives 41002 with a fixed message
		// prefix.
		JSONObject count = api("SID", "SYSSQLEXEC", "AID", "SYSSQLEXECUTE", "ACT", "execsql", "DATA", "[{'KEY':'DEMOITEMBYCODE','VALUE':[]}]");
		assertEquals("41002", count.getString("CODE"));
		assertTrue(count.getString("MSG").startsWith("SQL参数个数不匹配"));
	}

	@Test
	public void keyDemo2CommitsThereAndRollsBackAFailingCreate() throws Exception {
		// KEY DEMO2 routes the act to another data source. The row is counted there but not on the
		// default one.
		String row = "{'ID':'" + run + "-K','CODE':'" + run + "K','NAME':'k'}";
		assertEquals("0", model("DEMOITEM", "create", "KEY", "DEMO2", "DATA", "[" + row + "]").getString("CODE"));
		String where = "{'CODE':{'LIKE':'" + run + "%'}}";
		assertEquals(1, model("DEMOITEM", "count", "KEY", "DEMO2", "WHERE", where).getIntValue("DATA"));
		assertEquals(0, model("DEMOITEM", "count", "WHERE", where).getIntValue("DATA"));
		String twice = "{'ID':'" + run + "-L','CODE':'" + run + "L','NAME':'l'}";
		// The same ID twice in one create fails on the second insert with CODE -1. The listing
		// afterwards shows only r-K, so the first insert of r-L was rolled back as well.
		assertEquals("-1", model("DEMOITEM", "create", "KEY", "DEMO2", "DATA", "[" + twice + "," + twice + "]").getString("CODE"));
		JSONArray left = model("DEMOITEM", "listinfo", "KEY", "DEMO2", "WHERE", where, "SELECT", "ID").getJSONArray("DATA");
		assertEquals("[{\"ID\":\"" + run + "-K\"}]", left.toJSONString());
	}
}
