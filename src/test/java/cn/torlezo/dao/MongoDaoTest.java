/*
 * Runs MongoDao against an in-memory mongo-java-server bound to the host and port from the mongodb
 * settings, so the DAO reaches it as configured. The server starts in the first test's @Before, is
 * kept in a static field and is shut down after the class. where() converts a WHERE JSON into a
 * Mongo filter through SqlBuilderMongo, using DEMOITEM's field list, and stores it under WHERE of
 * a query bean for DEMO_ITEM.
 */
package cn.torlezo.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.bson.Document;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Value;

import com.mongodb.BasicDBObject;
import com.mongodb.client.MongoCollection;

import cn.torlezo.ApiTestBase;
import cn.torlezo.model.DynaBean;
import cn.torlezo.util.CacheUtil;
import cn.torlezo.util.sql.SqlBuilderMongo;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/** MongoDao (bean mongoDao, settings mongodb.*) against mongo-java-server on the settings' address */
public class MongoDaoTest extends ApiTestBase {
	private static MongoServer server;
	@Resource
	private MongoDao mongoDao;
	@Resource
	private MainDao mainDao;
	@Value("${mongodb.host}")
	private String host;
	@Value("${mongodb.port}")
	private int port;

	@Before
	public void startServer() {
		// Host and port are injected only into instances, so binding happens in @Before rather
		// than @BeforeClass. The null check stops later tests from binding again.
		if (server == null) {
			server = new MongoServer(new MemoryBackend());
			server.bind(host, port);
		}
	}

	@AfterClass
	public static void stopServer() {
		server.shutdownNow();
	}

	private static DynaBean item(String code, String name, double price, long qty) {
		DynaBean bean = new DynaBean("DEMO_ITEM");
		bean.set("CODE", code);
		bean.set("NAME", name);
		bean.set("PRICE", price);
		bean.set("QTY", qty);
		return bean;
	}

	private DynaBean where(String whereJson) throws Exception {
		// The DEMOITEM app definition supplies the field types used for converting values, such as
		// QTY as a long.
		DynaBean appBean = CacheUtil.getSysapp(mainDao.getReadCache(), "DEMOITEM", mainDao);
		DynaBean query = new DynaBean("DEMO_ITEM");
		query.set("WHERE", SqlBuilderMongo.getMongoWhereSqlMap(appBean, whereJson, null));
		return query;
	}

	private List<String> codes(List<Document> documents) {
		List<String> codes = new ArrayList<String>();
		for (Document document : documents)
			codes.add(document.getString("CODE"));
		return codes;
	}

	@Test
	public void collectionsAreAddedFoundAndDeleted() {
		assertFalse(mongoDao.existsCollection("MONGO_T1", mongoDao.getMongoDatabaseInstance()));
		assertTrue(mongoDao.addCollection("MONGO_T1"));
		// Adding a collection that already exists returns false.
		assertFalse(mongoDao.addCollection("MONGO_T1"));
		assertTrue(mongoDao.existsCollection("MONGO_T1", mongoDao.getMongoDatabaseInstance()));
		mongoDao.deleteMongoCollection(mongoDao.getMongoCollection("MONGO_T1"));
		assertFalse(mongoDao.existsCollection("MONGO_T1", mongoDao.getMongoDatabaseInstance()));
	}

	@Test
	public void documentsAreAddedReadFilteredUpdatedAndDeleted() throws Exception {
		assertTrue(mongoDao.addDocumentOne(item("A1", "苹果", 2.5, 10)));
		assertTrue(mongoDao.addDocumentMany(Arrays.asList(item("A2", "香蕉", 3.0, 5), item("A3", "苹果干", 8.0, 1))));
		List<Document> all = mongoDao.getDocumentAll("DEMO_ITEM");
		assertEquals(Arrays.asList("A1", "A2", "A3"), codes(all));
		assertEquals("香蕉", mongoDao.getDocumentById(all.get(1).getObjectId("_id").toHexString(), "DEMO_ITEM").getString("NAME"));
		// An id that is not a valid ObjectId gives null, not an exception.
		assertNull(mongoDao.getDocumentById("no-id", "DEMO_ITEM"));

		// GT and LT on one field combine: QTY 10 and 5 pass, 1 does not.
		assertEquals(2, mongoDao.getDocumentCount(where("{'QTY':{'GT':1,'LT':20}}")));
		assertEquals(Arrays.asList("A3"), codes(mongoDao.getDocumentByFilter(where("{'NAME':{'REGEX':'干$'}}"))));
		// OR matches A1 by code and A3 by price 8. PRICE descending puts A3 first, and the
		// projection drops _id, leaving only CODE.
		DynaBean query = where("{'OR':[{'CODE':'A1'},{'PRICE':{'EQ':'8'}}]}");
		query.set("ORDER", new BasicDBObject("PRICE", -1));
		query.set("SELECT", new BasicDBObject("CODE", 1).append("_id", 0));
		List<Document> page = mongoDao.getDocumentByFilter(query);
		assertEquals(Arrays.asList("A3", "A1"), codes(page));
		assertEquals(Collections.singleton("CODE"), page.get(0).keySet());
		// P_COUNT and P_SIZE page the result: the second page of size one holds A1.
		query.set("P_COUNT", 2);
		query.set("P_SIZE", 1);
		assertEquals(Arrays.asList("A1"), codes(mongoDao.getDocumentByFilter(query)));

		MongoCollection<Document> items = mongoDao.getMongoCollection("DEMO_ITEM");
		// updateSet replaces NAME, updateInc adds 3 to QTY (5 to 8), and update applies a raw
		// update document. The two counts check each effect.
		mongoDao.updateSet(new Document("CODE", "A2"), new Document("NAME", "香蕉干"), items);
		mongoDao.updateInc(new Document("CODE", "A2"), Collections.singletonMap("QTY", 3), items);
		mongoDao.update(new Document("CODE", "A1"), new Document("$set", new Document("PRICE", 2.0)), items);
		assertEquals(1, mongoDao.getDocumentCount(where("{'AND':[{'NAME':'香蕉干'},{'QTY':8}]}")));
		assertEquals(1, mongoDao.getDocumentCount(where("{'CODE':'A1','PRICE':2}")));

		// Deletes one document by its hex id and another by a filter document, leaving A3.
		mongoDao.deleteDocument(all.get(0).getObjectId("_id").toHexString(), items);
		mongoDao.deleteDocument(new Document("CODE", "A2"), items);
		assertEquals(Arrays.asList("A3"), codes(mongoDao.getDocumentAll("DEMO_ITEM")));
	}

	@Test
	public void whereJsonIsConvertedByTheAppsFieldsAddedToAGivenQueryAndAnUnknownFieldIsRefused() throws Exception {
		// Keys are matched to the app's fields regardless of case (qty to QTY). Values are
		// converted to the field type, QTY to long and PRICE to double, and GT, LT and OR become
		// $gt, $lt and $or.
		assertEquals(BasicDBObject.parse("{QTY: {$gt: NumberLong(1), $lt: NumberLong(20)}, $or: [{CODE: 'A1'}, {PRICE: 8.0}]}"),
				where("{'qty':{'GT':'1','LT':20},'OR':[{'CODE':'A1'},{'PRICE':'8'}]}").get("WHERE"));
		BasicDBObject given = new BasicDBObject("NAME", "苹果");
		DynaBean appBean = CacheUtil.getSysapp(mainDao.getReadCache(), "DEMOITEM", mainDao);
		// A filter passed in is filled in place and returned as the same instance.
		assertSame(given, SqlBuilderMongo.getMongoWhereSqlMap(appBean, "{'CODE':'A1'}", given));
		assertEquals(BasicDBObject.parse("{NAME: '苹果', CODE: 'A1'}"), given);
		// An unknown field throws an exception whose message names it.
		try {
			where("{'NOSUCH':1}");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("NOSUCH"));
		}
	}
}
