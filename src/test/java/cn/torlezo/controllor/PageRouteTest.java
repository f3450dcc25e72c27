/*
 * Exercises /page, which answers with JSON views built from the request parameters: listView,
 * cardAdd, viewOne, cardSave, listDelete and showMenus, plus a P_ACTION call. Fixtures are written
 * straight into the database through a JdbcTemplate on the dataSource bean. The menu and library
 * tests delete their fixtures again in finally blocks. Each test's run id carries a P prefix and a
 * random part, so its rows stay apart from the other rows in the tables.
 */
package cn.torlezo.controllor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.UUID;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import cn.torlezo.ApiTestBase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** The /page route: BaseService's page views rendered as JSON, and ServiceListener.execute when P_ACTION is given. */
public class PageRouteTest extends ApiTestBase {
	private final String run = "P" + UUID.randomUUID().toString().substring(0, 8);

	/**
	 * A new JdbcTemplate on the program's own dataSource bean, so fixture rows land in the same
	 * database the pages read.
	 */
	private JdbcTemplate jdbc() {
		return new JdbcTemplate((DataSource) context.getBean("dataSource"));
	}

	/**
	 * Same pattern as api in the base class, but posting to /page.
	 */
	private JSONObject page(String... nameValues) throws Exception {
		MockHttpServletRequestBuilder request = post("/page").param("PRODUCTID", "SYSTEM");
		for (int i = 0; i < nameValues.length; i += 2) {
			request.param(nameValues[i], nameValues[i + 1]);
		}
		return JSONObject.parseObject(mvc.perform(request).andReturn().getResponse().getContentAsString());
	}

	@Test
	public void listViewShowsThePageOfRowsUnderTheMenuFilter() throws Exception {
		JSONObject view = page("ACT", "listView", "P_APPID", "DEMOITEM", "P_MENUID", "M_DEMOITEM_CHEAP");
		assertEquals("DEMOITEM", view.getJSONObject("P_APP").getString("APPID"));
		JSONArray rows = view.getJSONArray("P_LISTVALUE");
		// A page holds at most P_SIZE rows, or fewer when the filtered total P_A_COUNT is smaller.
		// Every row shown must pass the menu's price filter, below 5.
		assertEquals(Math.min(view.getIntValue("P_A_COUNT"), view.getIntValue("P_SIZE")), rows.size());
		for (int i = 0; i < rows.size(); i++) {
			assertTrue(rows.getJSONObject(i).getDoubleValue("PRICE") < 5);
		}
		// Without P_MENUID the view still loads the app.
		assertEquals("DEMOITEM", page("ACT", "listView", "P_APPID", "DEMOITEM").getJSONObject("P_APP").getString("APPID"));
	}

	@Test
	public void cardAddAndViewOneShowTheRowOrTheDefaults() throws Exception {
		jdbc().update("INSERT INTO DEMO_ITEM (ID, CODE, NAME) VALUES (?, ?, '卡')", run, run);
		// With no ID, cardAdd returns the app's default values, in which QTY is 0. With an ID it
		// returns the stored row.
		assertEquals("0", page("ACT", "cardAdd", "P_APPID", "DEMOITEM").getJSONObject("P_CARDVALUE").getString("QTY"));
		assertEquals("卡", page("ACT", "cardAdd", "P_APPID", "DEMOITEM", "ID", run).getJSONObject("P_CARDVALUE").getString("NAME"));
		// For a child app, MAINAPP and MAINAPPID fill the link field ITEMID with the parent's id.
		assertEquals(run, page("ACT", "cardAdd", "P_APPID", "DEMODETAIL", "MAINAPP", "DEMOITEM", "MAINAPPID", run)
				.getJSONObject("P_CARDVALUE").getString("ITEMID"));
		assertEquals("卡", page("ACT", "viewOne", "P_APPID", "DEMOITEM", "ID", run).getJSONObject("P_CARDVALUE").getString("NAME"));
	}

	@Test
	public void cardSaveInsertsAndUpdatesAndListDeleteRemoves() throws Exception {
		// cardSave with no ID inserts a row and returns its ID in P_CARDVALUE. The next call, with
		// that ID, changes only NAME, and QTY stays at 0.
		String id = page("ACT", "cardSave", "P_APPID", "DEMOITEM", "P_MENUID", "M_DEMOITEM",
				"P_JSON", "{'DEMOITEM':{'CODE':'" + run + "','NAME':'新'}}").getJSONObject("P_CARDVALUE").getString("ID");
		page("ACT", "cardSave", "P_APPID", "DEMOITEM", "P_JSON", "{'DEMOITEM':{'ID':'" + id + "','NAME':'改'}}");
		assertEquals("改", jdbc().queryForObject("SELECT NAME FROM DEMO_ITEM WHERE ID=?", String.class, id));
		assertEquals("0", jdbc().queryForObject("SELECT QTY FROM DEMO_ITEM WHERE ID=?", String.class, id));
		// An unknown app gives P_STATUS -1. P_IDS is a quoted comma list, so one real id plus one
		// missing id still reports 1 and deletes the real row.
		assertEquals("-1", page("ACT", "listDelete", "P_APPID", "NOSUCHAPP", "P_JSON", "{}").getString("P_STATUS"));
		assertEquals("1", page("ACT", "listDelete", "P_APPID", "DEMOITEM", "P_JSON", "{'DEMOITEM':{'P_IDS':\"'" + id + "','x'\"}}").getString("P_STATUS"));
		assertEquals(0, jdbc().queryForList("SELECT ID FROM DEMO_ITEM WHERE ID=?", id).size());
	}

	@Test
	public void showMenusKeepsTheMenusOfTheUsersRoles() throws Exception {
		// Seeds a user, a session with a token, a role membership and two MENU grants, all keyed
		// by run, so only this role decides the menus shown.
		jdbc().update("INSERT INTO SYS_USER (ID, USERCODE) VALUES (?, ?)", run, run);
		jdbc().update("INSERT INTO SYS_SESSION (ID, USERID, TOKEN) VALUES (?, ?, ?)", run, run, run + "-token");
		jdbc().update("INSERT INTO SYS_ROLEUSER (ID, ROLEID, USERID, PID) VALUES (?, ?, ?, 'SYSTEM')", run, run, run);
		jdbc().update("INSERT INTO SYS_ROLEAUTH (ID, ROLEID, CONTENT, SOURCEAID, AUTHTYPE, PID) VALUES (?, ?, 'M_DEMO', 'SYSMENU', 'MENU', 'SYSTEM'),"
				+ " (?, ?, 'M_DEMOITEM', 'SYSMENU', 'MENU', 'SYSTEM')", run + "1", run, run + "2", run);
		try {
			JSONArray menus = page("ACT", "showMenus", "P_APPID", "DEMOITEM", "P_PID", "SYSTEM", "TOKEN", run + "-token").getJSONArray("P_MENUS");
			// Only the top menu M_DEMO comes back, with the granted M_DEMOITEM nested under
			// P_CHILDMENUS.
			assertEquals(1, menus.size());
			assertEquals("M_DEMO", menus.getJSONObject(0).getString("MENUID"));
			assertEquals("[\"M_DEMOITEM\"]", JSONObject.toJSONString(menus.getJSONObject(0).getJSONArray("P_CHILDMENUS").stream()
					.map(m -> ((JSONObject) m).getString("MENUID")).toArray()));
			// The demo-token session sees M_SYSTEM. With no TOKEN and a P_MENUID holding a quote,
			// no menus are returned.
			assertTrue(page("ACT", "showMenus", "P_APPID", "DEMOITEM", "P_PID", "SYSTEM", "TOKEN", "demo-token").getString("P_MENUS").contains("M_SYSTEM"));
			assertEquals(0, page("ACT", "showMenus", "P_APPID", "DEMOITEM", "P_PID", "SYSTEM", "P_MENUID", "M_DEMO's").getJSONArray("P_MENUS").size());
		} finally {
			// Runs even when an assertion fails, removing every fixture row by the run id.
			jdbc().update("DELETE FROM SYS_ROLEAUTH WHERE ROLEID=?", run);
			jdbc().update("DELETE FROM SYS_ROLEUSER WHERE ROLEID=?", run);
			jdbc().update("DELETE FROM SYS_SESSION WHERE USERID=?", run);
			jdbc().update("DELETE FROM SYS_USER WHERE USERCODE=?", run);
		}
	}

	@Test
	public void pActionCreateImplFromLibCopiesTheLibraryInterfacesOnce() throws Exception {
		// Seeds a closed product (ISOPEN N) and one COMMON library interface with one parameter.
		// The run id serves as REQTYPE so the copy can be found afterwards.
		jdbc().update("INSERT INTO SYS_PRODUCT (ID, PID, ISOPEN) VALUES (?, ?, 'N')", run, run + "P");
		jdbc().update("INSERT INTO SYS_INTERFACE (ID, PID, APPID, IMPLID, REQURL, REQTYPE, ENABLE, ISLIB) VALUES (?, 'COMMON', 'DEMOITEM', ?, 'SYSMODEL', ?, 'Y', 'Y')", run, run, run);
		jdbc().update("INSERT INTO SYS_INTERFACEPARAM (ID, PID, IMPLID, APPID, PARAMID, PARAMNAME) VALUES (?, 'COMMON', ?, 'DEMOITEM', ?, 'CODE')", run, run, run);
		try {
			// CREATEIMPLFROMLIB copies the library interfaces of SYSTEM and COMMON under the
			// product's PID. The copied count must equal all library rows, and the copy of the
			// seeded interface has ISLIB N and keeps its parameter.
			page("SID", "SYSINTERFACE", "P_ACTION", "CREATEIMPLFROMLIB", "MAINAPPID", run);
			String sql = "SELECT COUNT(*) FROM SYS_INTERFACE WHERE PID=?";
			long copied = jdbc().queryForObject(sql, Long.class, run + "P");
			assertEquals(jdbc().queryForObject("SELECT COUNT(*) FROM SYS_INTERFACE WHERE PID IN ('SYSTEM','COMMON') AND ISLIB='Y'", Long.class), Long.valueOf(copied));
			assertEquals("CODE", jdbc().queryForObject("SELECT p.PARAMNAME FROM SYS_INTERFACE i JOIN SYS_INTERFACEPARAM p ON p.IMPLID=i.IMPLID"
					+ " WHERE i.PID=? AND i.REQTYPE=? AND i.ISLIB='N' AND p.PID=i.PID", String.class, run + "P", run));
			// A second call must add nothing, so the copy happens once per product.
			page("SID", "SYSINTERFACE", "P_ACTION", "CREATEIMPLFROMLIB", "MAINAPPID", run);
			assertEquals(copied, (long) jdbc().queryForObject(sql, Long.class, run + "P"));
		} finally {
			// Removes the copies by PID and the seeded rows by ID.
			jdbc().update("DELETE FROM SYS_INTERFACEPARAM WHERE PID=? OR ID=?", run + "P", run);
			jdbc().update("DELETE FROM SYS_INTERFACE WHERE PID=? OR ID=?", run + "P", run);
			jdbc().update("DELETE FROM SYS_PRODUCT WHERE ID=?", run);
		}
	}
}
