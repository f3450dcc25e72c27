/*
 * Wraps a MongoDB driver client behind string settings injected by setters, and caches one
 * database handle in a static field shared by every instance. Methods that take a collection name
 * go through getMongoCollection, which builds the cached database on first use and creates the
 * collection if it is absent. Methods that take a DynaBean read the collection name from
 * "TABLE_CODE" and optional filter, projection, sort, paging or document values from other keys.
 * Overloads that take a MongoCollection argument act on it directly. Most methods catch
 * exceptions, log them and return false, null or an empty list, but the ById, count, filter and
 * executeUpdate paths let driver errors reach the caller.
 */
package cn.torlezo.dao;

import cn.torlezo.model.DynaBean;
import cn.torlezo.util.StrUtil;

import com.mongodb.BasicDBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.MongoIterable;
import com.mongodb.client.model.Filters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.bson.Document;
import org.bson.conversions.Bson;
import org.bson.types.ObjectId;

/**
 * 类说明：MongoDB 取连接、操作数据库，以及操作（CURD）表和数据
 */

public class MongoDao {


    private final Log logger = LogFactory.getLog(MongoDao.class);


    /**
     * Static, so the first instance to build it fixes the database for every MongoDao in the class
     * loader, whatever settings later instances hold. It is volatile so getMongoCollection and
     * addCollection can test it outside the lock and see a value assigned by another thread.
     */
    private static volatile MongoDatabase mongoDatabase = null;
    private String dbname;
    private String host;
    private String port;
    private String username;
    private String password;
    /**
     * The numeric settings stay strings until a client is built, then go through Integer.valueOf.
     * A blank or non-numeric value throws NumberFormatException at that point.
     */
    private String connectionsPerHost;
    private String threadsAllowedToBlockForConnMult;
    private String connectTimeout;
    private String maxWaitTime;
    private String autoConnectRetry;
    private String socketKeepAlive;
    private String socketTimeout;
    private String slaveOk;


    /**
     * 连接 MongoDB 数据库
     */
    public MongoDatabase getMongoDatabaseInstance() {
        // Declared outside the try so the catch can close a client that was built before the
        // failure.
        MongoClient mongoClient = null;
        try {
            // The client is built only while no database is cached. After one success, every later
            // call returns the same database object and does not read the connection settings
            // again. The class lock lets only one of several threads arriving together build it.
            synchronized (MongoDao.class) {
                if (mongoDatabase == null) {
                    // When StrUtil.isEmpty reports the username empty, the client is built without
                    // credentials. Otherwise it authenticates with the username and password.
                    if(StrUtil.isEmpty(username)){
                        mongoClient = getMongoClient();
                    }else{
                        mongoClient = getMongoClientByAuth();
                    }

                    // Both builders return null on failure. The cache then stays null, and the
                    // next call tries again with the current settings.
                    if (mongoClient != null) {
                        mongoDatabase =  mongoClient.getDatabase(dbname);
                    }
                }
            }
        } catch (Exception e) {
            logger.error(e);
            e.printStackTrace();
            // Closes a client built before the failure so that its connection pool is not left
            // open.
            this.closeMongoClient(mongoClient);
        }
        // Is null when no client could be built, and callers must handle that.
        return mongoDatabase;
    }

    /**
     * 获取 MongoDB 客户端
     */
    public MongoClient getMongoClient(){
        MongoClient mongoClient = null;
        try {
            MongoClientOptions.Builder build = new MongoClientOptions.Builder();
            build.connectionsPerHost(Integer.valueOf(this.connectionsPerHost));   //与目标数据库能够建立的最大connection数量
            build.minConnectionsPerHost(1);   //与目标数据库能够建立的最小connection数量为1
            // The driver multiplies this value by the pool size to cap the threads waiting for a
            // connection. For example, 100 connections with multiplier "5" let up to 500 threads
            // wait.
            build.threadsAllowedToBlockForConnectionMultiplier(Integer.valueOf(this.threadsAllowedToBlockForConnMult));   //每个connection上可以排队等待的线程数倍数
            build.connectTimeout(Integer.valueOf(this.connectTimeout) * 1000);   //一个新建链接创建超时时间（秒转毫秒）
            // Also given in seconds. "120" becomes 120000 ms, the longest a thread waits for a
            // free pooled connection.
            build.maxWaitTime(Integer.valueOf(this.maxWaitTime) * 1000);
            MongoClientOptions options = build.build();

            ServerAddress serverAddress = new ServerAddress(this.host, Integer.valueOf(port)); // mongodb 服务器地址
            mongoClient = new MongoClient(serverAddress, options);
        } catch (Exception e) {
            // Returns null on any failure, including an unparsable setting or port.
            logger.info("【mongodb client】: mongodb客户端创建失败");
            logger.error(e);
            this.closeMongoClient(mongoClient);
        }
        return mongoClient;
    }

    /**
     * 获取 MongoDB 客户端，通过用户密码认证
     */
    public MongoClient getMongoClientByAuth(){

        MongoClient mongoClient=null;
        // Unlike getMongoClient, these option steps run outside the try. A bad numeric setting
        // therefore throws out of this method and is caught by getMongoDatabaseInstance instead.
        MongoClientOptions.Builder build = new MongoClientOptions.Builder();
        build.connectionsPerHost(Integer.valueOf(this.connectionsPerHost));   //与目标数据库能够建立的最大connection数量
        build.minConnectionsPerHost(1);   //与目标数据库能够建立的最小connection数量为1
        build.threadsAllowedToBlockForConnectionMultiplier(Integer.valueOf(this.threadsAllowedToBlockForConnMult));   //每个connection上可以排队等待的线程数倍数
        build.connectTimeout(Integer.valueOf(this.connectTimeout) * 1000);   //一个新建链接创建超时时间（秒转毫秒）
        build.maxWaitTime(Integer.valueOf(this.maxWaitTime) * 1000);
        MongoClientOptions options = build.build();
        try {
            ServerAddress serverAddress = new ServerAddress(this.host, Integer.valueOf(port)); // mongodb 服务器地址
            // Uses SCRAM-SHA-1 with dbname as the authentication source, so the user must be
            // defined in that same database. A null password throws here and is caught below.
            MongoCredential credential = MongoCredential.createScramSha1Credential(this.username, this.dbname, this.password.toCharArray()); // 认证
            mongoClient = new MongoClient(serverAddress, credential, options);
        }catch (Exception e){
            logger.info("【mongodb client】: mongodb客户端创建失败");
            logger.error(e);
            this.closeMongoClient(mongoClient);
            e.printStackTrace();
        }
        return mongoClient;
    }

    /**
     * 关闭 MongoDB 客户端
     */
    public boolean closeMongoClient(MongoClient mongoClient){
        // Returns true also for a null client, because there is nothing to close.
        boolean result = false;
        try {
            if(mongoClient != null){
                mongoClient.close();
                mongoClient = null;
            }
            result = true;
        }catch (Exception e){
            logger.info("【mongodb client】: mongodb客户端关闭失败");
            logger.error(e);
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 获取数据库
     */
    public MongoDatabase getMongoDatabase(MongoClient mongoClient, String database){
        // This local shadows the static cache, so this method never reads or fills the shared
        // database. A null client ends in the catch and returns null.
        MongoDatabase mongoDatabase = null;
        try{
            mongoDatabase = mongoClient.getDatabase(database);
        }catch (Exception e){
            logger.info("【mongodb database】: mongodb获取数据库连接失败");
            logger.error(e);
            e.printStackTrace();
        }
        return mongoDatabase;
    }


    /**
     * 判断 MongoDB 数据库的集合（表）是否存在
     */
    public boolean existsCollection(String collectionName, MongoDatabase mongoDatabase) {
        boolean result = false;
        try {
            // Fetches every collection name from the server and scans them in order. Any failure,
            // including a null database, is reported as "absent".
            MongoIterable<String> collectionNames = mongoDatabase.listCollectionNames();
            for (String name : collectionNames) {
                // MongoDB collection names are case-sensitive, so "Users" does not count as existing
                // when the database holds only "users".
                if (name.equals(collectionName)) {
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
            logger.info("【mongodb collection】: mongodb集合（表）不存在");
            logger.error(e);
        }
        return result;
    }


    /**
     * 获取 MongoDB 数据库的集合（表）
     */
    public MongoCollection<Document> getMongoCollection(String collectionName) {
        // The cheap check skips the lock when the database is cached. getMongoDatabaseInstance
        // checks again under the lock before building anything.
        if(mongoDatabase == null){
            this.getMongoDatabaseInstance();
        }
        MongoCollection<Document> mongoCollection = null;
        try {
            // Creates a missing collection so that the handle refers to an existing one. A failure
            // here, or a null database, makes this method return null.
            if (!this.existsCollection(collectionName, mongoDatabase)) {
                mongoDatabase.createCollection(collectionName);
            }
            mongoCollection = mongoDatabase.getCollection(collectionName);
        } catch (Exception e) {
            logger.info("【mongodb collection】: mongodb获取集合（表）失败");
            logger.error(e);
            e.printStackTrace();
        }
        return mongoCollection;
    }


    /**
     * 添加 MongoDB 集合（表）
     */
    public boolean addCollection(String collectionName) {
        if(mongoDatabase == null){
            this.getMongoDatabaseInstance();
        }
        boolean result = false;
        try {
            // The server rejects a name that already exists, and that case returns false.
            mongoDatabase.createCollection(collectionName);
            result = true;
        } catch (Exception e) {
            logger.info("【mongodb collection】: mongodb创建集合（表）失败");
            logger.error(e);
        }
        return result;
    }




    /**
     * 取集合所有文档
     *
     * */
    public List<Document> getDocumentAll(String collectionName){
        // Going through getMongoCollection creates the collection if it is absent. An unknown name
        // therefore returns an empty list and leaves an empty collection behind.
        MongoCollection<Document> mongoCollection= getMongoCollection(collectionName);
        List<Document> documents = new ArrayList<>();
        try {
            FindIterable<Document> findIterable = mongoCollection.find();
            MongoCursor<Document> mongoCursor = findIterable.iterator();
            // Reads every matching document into memory, so the list grows with the collection.
            while(mongoCursor.hasNext()){
                documents.add(mongoCursor.next());
            }
        } catch (Exception e) {
            logger.info("【mongodb document】: mongodb获取文档（行）失败");
            logger.error(e);
            e.printStackTrace();
        }
        return documents;
    }

    /**
     * 根据ID取文档
     * 关键字：Filters.eq
     *
     * */
    public Document getDocumentById(String _id,String collectionName){
        MongoCollection<Document> mongoCollection= getMongoCollection(collectionName);
        ObjectId objectId=null;
        try{
            // A string that is not a valid ObjectId hex form throws here. The method then returns
            // null, the same result as "not found".
            objectId = new ObjectId(_id);
        }
        catch(Exception e){
            return null;
        }

        // Matches only documents whose _id is an ObjectId. first() returns null when nothing
        // matches.
        return mongoCollection.find(Filters.eq("_id", objectId)).first();
    }



    /**
     * query by: $where param: bean
     * 带条件的记录
     *
     * */
    public long getDocumentCount(DynaBean dynaBean){
        MongoCollection<Document> mongoCollection= getMongoCollection(dynaBean.getStr("TABLE_CODE"));

        // With no WHERE entry the filter is empty and every document in the collection is counted.
        Bson dbObject = new BasicDBObject();
        if(dynaBean.get("WHERE") != null){
            // WHERE must hold a Bson value, such as a Document, BasicDBObject or Filters result.
            // Any other type throws ClassCastException to the caller.
            dbObject = (Bson) dynaBean.get("WHERE");
        }
        return mongoCollection.count(dbObject);
    }

    /**
     * query by: $where param: bean
     * 关键字：sort limit skip
     * 带条件的分页记录
     *
     * */
    public List<Document> getDocumentByFilter(DynaBean dynaBean){
        MongoCollection<Document> mongoCollection= getMongoCollection(dynaBean.getStr("TABLE_CODE"));


        // By default the projection leaves _id out of each returned document. A SELECT entry
        // replaces this default as a whole.
        Bson fields= new BasicDBObject("_id", 0);
        //通过select只选取需要的字段，可以节省网络资源
        if(dynaBean.get("SELECT") != null){
            fields = (Bson) dynaBean.get("SELECT");
        }
        Bson dbObject = new BasicDBObject();
        if(dynaBean.get("WHERE") != null){
            dbObject = (Bson) dynaBean.get("WHERE");
        }
        // By default results are sorted by _id ascending. An ORDER entry, also a Bson, replaces
        // it.
        Bson orderBy = new BasicDBObject("_id", 1);        //排序
        if(dynaBean.getStr("ORDER") != null){
            orderBy = (Bson) dynaBean.get("ORDER");
        }
        List<Document> documents = new ArrayList<>();

        // Paging applies only when both P_COUNT and P_SIZE are non-empty. Otherwise every matching
        // document is returned.
        if(dynaBean.getStr("P_COUNT","").length()>0&&dynaBean.getStr("P_SIZE","").length()>0){
            int pageNo = dynaBean.getInt("P_COUNT");                   //起始页
            int pageSize = dynaBean.getInt("P_SIZE");                   //页面大小
            // P_COUNT is a 1-based page number. For page 3 with size 20, skip is (3 - 1) * 20 = 40
            // and limit is 20, which returns documents 41 to 60 of the sorted result.
            MongoCursor<Document > mongoCursor = mongoCollection.find(dbObject).projection(fields).sort(orderBy).skip((pageNo - 1)*pageSize).limit(pageSize).iterator();
            while(mongoCursor.hasNext()){
                documents.add(mongoCursor.next());
            }
            return documents;
        }

        MongoCursor<Document > mongoCursor = mongoCollection.find(dbObject).projection(fields).sort(orderBy).iterator();
        while(mongoCursor.hasNext()){
            documents.add(mongoCursor.next());
        }
        return documents;

    }


    /**
     * 在 MongoDB 集合中，创建一个文档（行）
     */
    public boolean addDocumentOne(DynaBean insertBean) {
        boolean result = false;
        try {
            MongoCollection<Document> mongoCollection= getMongoCollection(insertBean.getStr("TABLE_CODE"));
            Document document = new Document();
            // A SQL entry must already be a Document and is inserted as given. Otherwise the
            // bean's value map becomes the document, so every key it holds, such as TABLE_CODE if
            // present, is stored as a field.
            if(insertBean.get("SQL") != null){
                document = (Document) insertBean.get("SQL");
            }else {
                document = new Document(insertBean.getValues());
            }

            // If the document has no _id, the driver adds an ObjectId _id before inserting.
            mongoCollection.insertOne(document);
            result = true;
        } catch (Exception e) {
            logger.info("【mongodb document】: mongodb创建一个文档（行）失败");
            logger.error(e);
        }
        return result;
    }

    /**
     * 在 MongoDB 集合中，创建一个文档（行）
     */
    public boolean addDocumentOne(Document document, MongoCollection<Document> mongoCollection) {
        boolean result = false;
        try {
            mongoCollection.insertOne(document);
            result = true;
        } catch (Exception e) {
            logger.info("【mongodb document】: mongodb创建一个文档（行）失败");
            logger.error(e);
        }
        return result;
    }

    /**
     * 在 MongoDB 集合中，创建许多文档（行）
     */
    public boolean addDocumentMany(List<DynaBean> dynaBeanList) {
        boolean result = false;
        try {
            // Only the first bean's TABLE_CODE is read, so every bean is written to that one
            // collection. An empty list throws here and the method returns false.
            MongoCollection<Document> mongoCollection= getMongoCollection(dynaBeanList.get(0).getStr("TABLE_CODE"));
            List<Document> documentList = new ArrayList<>();
            for (DynaBean dynaBean : dynaBeanList) {
                Document document = new Document();
                // Here the presence of the SQL key decides the path, whereas addDocumentOne tests
                // for a non-null value.
                if (dynaBean.getValues().containsKey("SQL")) {
                    document = (Document) dynaBean.get("SQL");
                } else {
                    document = new Document(dynaBean.getValues());
                }
                documentList.add(document);
            }
            // The driver's insertMany is ordered by default and stops at the first failing
            // document. Documents inserted before that failure remain, even though false is
            // returned.
            mongoCollection.insertMany(documentList);
            result = true;
        } catch (Exception e) {
            logger.info("【mongodb document】: mongodb创建许多文档（行）失败");
            logger.error(e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 在 MongoDB 集合中，创建许多文档（行）
     */
    public boolean addDocumentMany(List<Document> documents, MongoCollection<Document> mongoCollection) {
        boolean result = false;
        try {
            mongoCollection.insertMany(documents);
            result = true;
        } catch (Exception e) {
            logger.info("【mongodb document】: mongodb创建许多文档（行）失败");
            logger.error(e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 在 MongoDB 集合中，通过Map集合，创建一个文档（行）
     */
    public boolean addDocumentOneMap(Map<String,Object> map, MongoCollection<Document> mongoCollection){
        boolean result = false;
        try {
            Document document = new Document(map);
            mongoCollection.insertOne(document);
            result = true;
        }catch (Exception e){
            logger.info("【mongodb document】: mongodb通过Map集合，创建一个文档（行）失败");
            logger.error(e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 在 MongoDB 集合中，通过Map集合，创建许多的文档（行）
     */
    public boolean addDocumentManyMap(List<Map<String,Object>> list, MongoCollection<Document> mongoCollection){
        // Starts true, so an empty list returns true without touching the collection.
        boolean result = true;
        try {
            for (Map<String,Object> map : list){
                // Each map is inserted on its own, and addDocumentOneMap catches its own errors. A
                // failed insert is logged and makes the result false, and the remaining maps are
                // still inserted.
                result = this.addDocumentOneMap(map, mongoCollection) && result;
            }
        }catch (Exception e){
            logger.info("【mongodb document】: mongodb通过Map集合，创建许多文档（行）失败");
            logger.error(e);
            e.printStackTrace();
            result = false;
        }
        return result;
    }


    /**
     * 删除 MongoDB 文档（行）
     */
    public void deleteDocument(Map map, MongoCollection<Document> mongoCollection) {
        try {
            // Every map entry becomes an equality condition. deleteOne removes at most one
            // matching document.
            Document document = new Document(map);
            mongoCollection.deleteOne(document);
        } catch (Exception e) {
            logger.info("【mongodb document】: mongodb通过Map集合，删除一个 MongoDB 文档（行）失败");
            logger.error(e);
            e.printStackTrace();
        }
    }


    /**
     * 删除 MongoDB 文档（行）
     */
    public void deleteDocument(String _id, MongoCollection<Document> mongoCollection) {
        try {
            Map<String,Object> map = new HashMap<>();
            // An invalid id string throws while it is being parsed, and the exception is logged
            // here instead of reaching the caller.
            map.put("_id",new ObjectId(_id));
            this.deleteDocument(map, mongoCollection);
        } catch (Exception e) {
            logger.info("【mongodb document】: mongodb根据主键，删除 MongoDB 文档（行）失败");
            logger.error(e);
            e.printStackTrace();
        }
    }












    /**
     * 删除 MongoDB 集合
     */
    public void deleteMongoCollection(MongoCollection<Document> mongoCollection) {
        try {
            // Dropping removes the collection with all its documents and indexes. The cached
            // database handle is unaffected.
            mongoCollection.drop();
        } catch (Exception e) {
            logger.info("【mongodb collection】: mongodb删除集合（表）失败");
            logger.error(e);
            e.printStackTrace();
        }
    }

    /**
     * 更新 MongoDB 文档（行）
     */
    public void updateDocument(MongoCollection<Document> mongoCollection) {
        try {
            // The filter and new value are fixed: every document with age 100 gets age 200, and no
            // parameter changes this.
            mongoCollection.updateMany(Filters.eq("age", 100), new Document("$set", new Document("age", 200)));
        } catch (Exception e) {
            logger.info("【mongodb Document】: mongodb更新文档（行）失败");
            logger.error(e);
            e.printStackTrace();
        }
    }










    /**
     * MongoDB update方法：直接用传入的值更新
     */
    public void update(Map<String, Object> whereMap, Map<String, Object> valueMap,
        MongoCollection<Document> mongoCollection){
        // valueMap is passed through unchanged, so it must itself hold update operators, such as
        // {"$set": {"a": 1}}. The driver rejects a plain field map for updateMany.
        executeUpdate(whereMap, valueMap, new UpdateCallback(){
            public BasicDBObject doCallback(BasicDBObject basicDBObject) {
                return basicDBObject;
            }
        }, mongoCollection);
    }

    /**
     * MongoDB update方法：$where = $set方法
     */
    public void updateSet(Map<String, Object> whereMap, Map<String, Object> valueMap,
                    MongoCollection<Document> mongoCollection){
        // For example, whereMap {name: "x"} and valueMap {age: 30} become updateMany({name: "x"},
        // {$set: {age: 30}}), which sets age on every document named "x".
        executeUpdate(whereMap, valueMap, new UpdateCallback(){
            public BasicDBObject doCallback(BasicDBObject basicDBObject) {
                return new BasicDBObject("$set", basicDBObject);
            }
        }, mongoCollection);
    }


    /**
     * MongoDB update方法：$where = $inc方法
     */
    public void updateInc(Map<String, Object> whereMap, Map<String, Integer> valueMap,
                     MongoCollection<Document> mongoCollection){
        // Each value is added to its field on all matches. {count: 2} raises count by 2, a
        // negative value lowers it, and a missing field is created with that value.
        executeUpdate(whereMap, valueMap, new UpdateCallback(){
            public BasicDBObject doCallback(BasicDBObject basicDBObject) {
                return new BasicDBObject("$inc", basicDBObject);
            }
        }, mongoCollection);
    }




    /**
     * MongoDB update方法 多个回调
     */
    private void executeUpdate(Map whereMap, Map valueMap, UpdateCallback updateCallback,
                        MongoCollection<Document> mongoCollection) {
        // Each where entry becomes an equality condition, or an operator condition if the value is
        // itself an operator document. There is no try here, so driver errors reach the caller of
        // update, updateSet or updateInc.
        BasicDBObject whereDBObject = new BasicDBObject(whereMap);
        BasicDBObject valueDBObject = new BasicDBObject(valueMap);
        valueDBObject = updateCallback.doCallback(valueDBObject);
        // updateMany changes every matching document, not just the first.
        mongoCollection.updateMany(whereDBObject, valueDBObject);
    }

    /**
     * update多个回调接口
     */
    interface UpdateCallback {
        /**
         * Receives the document built from valueMap and returns the update document that is sent
         * to the server.
         */
        public BasicDBObject doCallback(BasicDBObject basicDBObject);
    }



    public String getDbname() {
        return dbname;
    }

    /**
     * Must be set before the first database access. Once the static cache is filled, later changes
     * have no effect on it.
     */
    public void setDbname(String dbname) {
        this.dbname = dbname;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(String port) {
        this.port = port;
    }

    /**
     * Leaving this empty selects the unauthenticated client when the client is built.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Read only on the authenticated path, and converted to a char array for the credential.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getConnectionsPerHost() {
        return connectionsPerHost;
    }

    /**
     * Parsed as an integer when the client is built. It sets the pool's maximum connections per
     * host.
     */
    public void setConnectionsPerHost(String connectionsPerHost) {
        this.connectionsPerHost = connectionsPerHost;
    }

    public String getThreadsAllowedToBlockForConnMult() {
        return threadsAllowedToBlockForConnMult;
    }

    public void setThreadsAllowedToBlockForConnMult(String threadsAllowedToBlockForConnMult) {
        this.threadsAllowedToBlockForConnMult = threadsAllowedToBlockForConnMult;
    }

    public String getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Given in whole seconds and multiplied by 1000 when the client is built. "10" gives a 10000
     * ms connect timeout.
     */
    public void setConnectTimeout(String connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public String getMaxWaitTime() {
        return maxWaitTime;
    }

    /**
     * Given in seconds, like connectTimeout, and becomes the pool's maximum wait time in
     * milliseconds.
     */
    public void setMaxWaitTime(String maxWaitTime) {
        this.maxWaitTime = maxWaitTime;
    }

    public String getAutoConnectRetry() {
        return autoConnectRetry;
    }

    public void setAutoConnectRetry(String autoConnectRetry) {
        this.autoConnectRetry = autoConnectRetry;
    }

    public String getSocketKeepAlive() {
        return socketKeepAlive;
    }

    public void setSocketKeepAlive(String socketKeepAlive) {
        this.socketKeepAlive = socketKeepAlive;
    }

    public String getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(String socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public String getSlaveOk() {
        return slaveOk;
    }

    public void setSlaveOk(String slaveOk) {
        this.slaveOk = slaveOk;
    }

}
