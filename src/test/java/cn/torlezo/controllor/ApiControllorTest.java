/*
 * Checks how /api dispatches SID/AID/ACT requests. A known act on the demo app returns rows with
 * CODE 0. An act with no configured interface is refused with CODE 40004. A service method called
 * directly through a ServiceListener subclass, with an unknown product, is refused the same way.
 * Some values carry a single quote, and the outcome must stay the same.
 */
package cn.torlezo.controllor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import org.springframework.mock.web.MockHttpServletRequest;

import cn.torlezo.ApiTestBase;
import cn.torlezo.impl.sys.ServiceListener;
import cn.torlezo.model.DynaBean;
import cn.torlezo.service.BaseService;

import com.alibaba.fastjson.JSONObject;

public class ApiControllorTest extends ApiTestBase {
	@Test
	public void listinfoReadsTheRowsOfTheDemoApp() throws Exception {
		JSONObject reply = api("SID", "SYSMODEL", "AID", "DEMOITEM", "ACT", "listinfo");
		assertEquals("0", reply.getString("CODE"));
		assertTrue(reply.getJSONArray("DATA").size() >= 3);
		assertFalse(reply.getJSONArray("DATA").getJSONObject(0).getString("NAME").isEmpty());
		// A TOKEN holding a quote still yields CODE 0.
		assertEquals("0", api("SID", "SYSMODEL", "AID", "DEMOITEM", "ACT", "listinfo", "TOKEN", "o'k").getString("CODE"));
	}

	@Test
	public void anActWithNoInterfaceIsRefusedWith40004() throws Exception {
		JSONObject reply = api("SID", "SYSMODEL", "AID", "DEMOITEM", "ACT", "nosuchact");
		assertEquals("40004", reply.getString("CODE"));
		// The message must be readable text, not the bare code repeated.
		assertFalse("40004".equals(reply.getString("MSG")));
		assertEquals("40004", api("SID", "SYSMODEL", "AID", "DEMOITEM", "ACT", "o'clock").getString("CODE"));
	}

	@Test
	public void aServiceMethodWithNoInterfaceIsNotRun() throws Exception {
		DynaBean param = new DynaBean();
		for (String[] nv : new String[][] { { "PRODUCTID", "SYSTEM" }, { "SID", "SYSINTERFACE" }, { "ACT", "createinterfacebyappid" },
				{ "KEY", "" }, { "DATA", "[{'APPID':'DEMOITEM'}]" } }) {
			param.setStr(nv[0], nv[1]);
		}
		// Builds the RequestModel from a parameter bean as the service would. It then calls
		// doServiceMethod from inside an anonymous ServiceListener subclass, so the call is made
		// as the listener itself. The product NOSUCHPRODUCT has no interface, so the DATA bean of
		// the result carries CODE 40004.
		final RequestModel rm = context.getBean("baseService", BaseService.class).getRequestModel(param, new MockHttpServletRequest(), null);
		ResponseModel rs = new ServiceListener() {
			ResponseModel run() throws Exception {
				return doServiceMethod(rm, "", "createinterfacebyappid", "SYSINTERFACE", "NOSUCHPRODUCT");
			}
		}.run();
		assertEquals("40004", ((DynaBean) rs.getResult().get("DATA")).getStr("CODE"));
	}
}
