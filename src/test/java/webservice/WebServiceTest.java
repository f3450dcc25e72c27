/*
 * Starts the WebServiceStandIn endpoints and captures System.out in a UTF-8 buffer. It then runs
 * WebService.main and one direct getEAIWebDataQMYSforJava call, and restores the output and stops
 * the endpoints before asserting. Line one of the capture is main's reply and line two is the
 * direct call's.
 */
package webservice;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.xml.ws.Endpoint;

import org.junit.Test;

import com.alibaba.fastjson.JSONObject;

public class WebServiceTest {
	@Test
	public void mainPrintsTheReplyOfTheServiceAtTheSettingsAddress() throws Exception {
		Endpoint[] standIn = WebServiceStandIn.start();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			WebService.main(new String[0]);
			System.out.println(new WebService().getWebServiceSoap().getEAIWebDataQMYSforJava("凭证表", "{}", "{'单位':['U1']}", "{}"));
		} finally {
			System.setOut(out);
			for (Endpoint endpoint : standIn)
				endpoint.stop();
		}
		// Trimming drops the final newline, so a split on "\n" yields exactly the two printed
		// replies.
		String[] replies = printed.toString("UTF-8").trim().split("\n");
		JSONObject reply = JSONObject.parseObject(replies[0]);
		assertEquals("单位余额表", reply.getString("数据类型"));
		assertEquals(2017, reply.getJSONObject("条件").getIntValue("年份"));
		assertEquals("示范乙号机构", reply.getJSONArray("数据").getJSONObject(1).getString("单位名称"));
		// The units argument {'单位':['U1']} has one list of one entry, so the reply has a single
		// row {"单位":"U1"}, and the empty conditions come back as {}.
		assertEquals("{\"数据类型\":\"凭证表\",\"条件\":{},\"数据\":[{\"单位\":\"U1\"}]}", replies[1]);
	}
}
