/*
 * Turns a JSON condition object into a MongoDB query document, using the application's column
 * metadata to map each key to its stored column name and to convert values by column type. The
 * public entry loads the columns and hands off to the private builder, which walks the top-level
 * keys. AND/OR arrays recurse into fresh query objects and become $and/$or lists, object values
 * are expanded into operators by getMongoWhereSqlValue, and any other value becomes a plain
 * equality. Everything accumulates in one BasicDBObject, which the caller may supply.
 */
package cn.torlezo.util.sql;

import cn.torlezo.model.DynaBean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mongodb.BasicDBObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SqlBuilderMongo {

	private static Log logger = LogFactory.getLog(SqlBuilderMongo.class);

	/**
	 * Pass an existing BasicDBObject to add conditions to it, or null to start a new one.
	 */
	public static BasicDBObject getMongoWhereSqlMap(DynaBean appBean, String wherejson, BasicDBObject basicDBObject)
			throws Exception {
		// Later lookups upper-case each key, so this map must be keyed by upper-case field names
		// to match.
		Map<String, DynaBean> columns = SqlBuilder.getColumnNameByApp(appBean);

		return getMongoWhereSqlMap(appBean.getStr("APPNAME"), columns, wherejson, basicDBObject);
	}

	/**
	 * 将条件JSON转换为Mongo查询对象
	 */
	private static BasicDBObject getMongoWhereSqlMap(String appName, Map<String, DynaBean> fieldCodeName,
			String wherejson, BasicDBObject basicDBObject) throws Exception {
		DynaBean columnInfoBean;

		if (basicDBObject == null)
			basicDBObject = new BasicDBObject();

		// For example, {"name":"a","or":[{"age":{"gt":3}},{"age":{"lt":1}}]} gives {name's
		// column:"a", $or:[{age's column:{$gt:3}}, {age's column:{$lt:1}}]}, with each value
		// converted by getValuesByType.
		JSONObject whereJsons = JSONObject.parseObject(wherejson);
		Set<Map.Entry<String, Object>> whereSets = whereJsons.entrySet();

		for (Map.Entry<String, Object> whereSet : whereSets) {

			// 处理AND/OR
			if ("AND".equals(whereSet.getKey().toUpperCase())) {
				JSONArray andArray = whereJsons.getJSONArray(whereSet.getKey());
				List<BasicDBObject> andList = new ArrayList<BasicDBObject>();
				for (int i = 0; i < andArray.size(); i++) {
					JSONObject andjson = andArray.getJSONObject(i);
					// Each array element must be a JSON object. It is built in its own query
					// object (null seeds a new one) so its keys stay separate from the outer
					// level.
					BasicDBObject andBasic = getMongoWhereSqlMap(appName, fieldCodeName, andjson.toJSONString(), null);
					andList.add(andBasic);
				}

				// A second AND key differing only in case replaces this entry, because append
				// overwrites an existing key.
				basicDBObject.append("$and", andList);
				continue;
			} else if ("OR".equals(whereSet.getKey().toUpperCase())) {
				JSONArray orArray = whereJsons.getJSONArray(whereSet.getKey());
				List<BasicDBObject> orList = new ArrayList<BasicDBObject>();
				for (int i = 0; i < orArray.size(); i++) {
					JSONObject orjson = orArray.getJSONObject(i);
					BasicDBObject orBasic = getMongoWhereSqlMap(appName, fieldCodeName, orjson.toJSONString(), null);
					orList.add(orBasic);
				}

				basicDBObject.append("$or", orList);
				continue;
			}

			// Any unknown key aborts the whole build with an exception naming the app and the key,
			// so no partial query is returned.
			if (!fieldCodeName.containsKey(whereSet.getKey().toUpperCase()))
				throw new Exception(appName + " 不存在属性:" + whereSet.getKey());

			columnInfoBean = fieldCodeName.get(whereSet.getKey().toUpperCase());

			if (whereSet.getValue() instanceof JSONObject) {
				JSONObject jsonObject = whereJsons.getJSONObject(whereSet.getKey());
				basicDBObject = getMongoWhereSqlValue(whereSet.getKey(), columnInfoBean, jsonObject, basicDBObject);
				continue;
			}

			// 无特殊运算符
			basicDBObject.append(columnInfoBean.getStr("COLUMNNAME"),
					SqlBuilder.getValuesByType(whereSet.getValue(), columnInfoBean));
		}

		return basicDBObject;
	}

	private static BasicDBObject getMongoWhereSqlValue(String fieldkey, DynaBean columnInfoBean, JSONObject jsonObject,
			BasicDBObject basicDBObject) {
		// Collects the recognised operators so they sit under the column as one nested object; for
		// example, {"gt":1,"lt":5} gives {column:{$gt:1,$lt:5}}.
		BasicDBObject search = new BasicDBObject();
		Set<Map.Entry<String, Object>> operators = jsonObject.entrySet();

		for (Map.Entry<String, Object> operator : operators) {

			switch (operator.getKey().toUpperCase()) {
			case "EQ":
				search.append("$eq", SqlBuilder.getValuesByType(operator.getValue(), columnInfoBean));
				break;
			case "LT":
				search.append("$lt", SqlBuilder.getValuesByType(operator.getValue(), columnInfoBean));
				break;
			case "LTE":
				search.append("$lte", SqlBuilder.getValuesByType(operator.getValue(), columnInfoBean));
				break;
			case "GT":
				search.append("$gt", SqlBuilder.getValuesByType(operator.getValue(), columnInfoBean));
				break;
			case "EXISTS":
				search.append("$exists", SqlBuilder.getValuesByType(operator.getValue(), columnInfoBean));
				break;
			case "GTE":
				search.append("$gte", SqlBuilder.getValuesByType(operator.getValue(), columnInfoBean));
				break;
			case "REGEX":
				search.append("$regex", SqlBuilder.getValuesByType(operator.getValue(), columnInfoBean));
				// 继续执行default
			default:
				// An unrecognised operator key stores its value straight under the column as an
				// equality. If search also holds entries, the append below replaces that value,
				// since both use the same column key.
				basicDBObject.append(columnInfoBean.getStr("COLUMNNAME"),
						SqlBuilder.getValuesByType(operator.getValue(), columnInfoBean));
				break;
			}
		}

		// When no operator was recognised, the column gets no empty operator object.
		if (search.size() != 0)
			basicDBObject.append(columnInfoBean.getStr("COLUMNNAME"), search);

		return basicDBObject;
	}
}
