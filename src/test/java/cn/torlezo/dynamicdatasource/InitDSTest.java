package cn.torlezo.dynamicdatasource;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import cn.torlezo.ApiTestBase;

public class InitDSTest extends ApiTestBase {
	@Test
	public void aaAnswers() throws Exception {
		assertEquals("成功访问 InitDS.java !", api("SID", "INITDS", "ACT", "aa").getString("MSG"));
	}

	@Test
	public void changeDynamicDBDAORunsOnTheNamedDataSourceOnly() throws Exception {
		assertEquals("【批量数据：】0 【一条数据】0", api("SID", "INITDS", "ACT", "changeDynamicDBDAO", "KEY", "DEMO2").getString("DATA"));
		assertEquals("-1", api("SID", "INITDS", "ACT", "changeDynamicDBDAO", "KEY", "NOSUCHDS").getString("CODE"));
	}
}
