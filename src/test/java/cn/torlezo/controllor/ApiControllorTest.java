package cn.torlezo.controllor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cn.torlezo.ApiTestBase;

import com.alibaba.fastjson.JSONObject;

public class ApiControllorTest extends ApiTestBase {
	@Test
	public void listinfoReadsTheRowsOfTheDemoApp() throws Exception {
		JSONObject reply = api("SID", "SYSMODEL", "AID", "DEMOITEM", "ACT", "listinfo");
		assertEquals("0", reply.getString("CODE"));
		assertTrue(reply.getJSONArray("DATA").size() >= 3);
		assertFalse(reply.getJSONArray("DATA").getJSONObject(0).getString("NAME").isEmpty());
	}

	@Test
	public void anActWithNoInterfaceIsRefusedWith40004() throws Exception {
		JSONObject reply = api("SID", "SYSMODEL", "AID", "DEMOITEM", "ACT", "nosuchact");
		assertEquals("40004", reply.getString("CODE"));
		assertFalse("40004".equals(reply.getString("MSG")));
	}
}
