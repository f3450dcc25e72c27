/*
 * Base for the integration tests. The Spring runner loads the web context from
 * applicationContext.xml, and a MockMvc is built over it before each test. api posts form
 * parameters and parses the JSON reply with fastjson. Subclasses also use the context directly to
 * fetch beans.
 */
package cn.torlezo;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import com.alibaba.fastjson.JSONObject;

/**
 * Runs requests through the program's own Spring context and controller against the seeded MariaDB.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:applicationContext.xml")
public abstract class ApiTestBase {
	@Autowired
	protected WebApplicationContext context;
	protected MockMvc mvc;

	@Before
	public void setUpMvc() {
		// Built from the injected context, so mvc and the api helper work only after this method
		// has run.
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
	}

	/** POST /api with PRODUCTID=SYSTEM and the given name/value pairs; returns the JSON reply. */
	protected JSONObject api(String... nameValues) throws Exception {
		MockHttpServletRequestBuilder request = post("/api").param("PRODUCTID", "SYSTEM");
		// Names and values alternate, so i steps by two. An odd count fails with
		// ArrayIndexOutOfBoundsException: api("SID") reads index 1.
		for (int i = 0; i < nameValues.length; i += 2) {
			request.param(nameValues[i], nameValues[i + 1]);
		}
		return JSONObject.parseObject(mvc.perform(request).andReturn().getResponse().getContentAsString());
	}
}
