/*
 * Runs a stored select-only SQL template chosen by the caller. execsql takes the first object of
 * the parameter JSON array and loads the SYS_SQLEXECUTE rows whose SQLKEY equals that object's
 * KEY. For each row it requires SQLVALUE to start with SELECT or with a ":{" whole-statement
 * placeholder, and it requires one VALUE entry per placeholder. Whole-statement placeholders are
 * replaced by select text, while ordinary values are collected for binding.
 * SqlBuilder.getTemplateSqlMap turns the template and values into SQL plus arguments, which the
 * base DAO runs against the database named by the param bean's KEY, returning the rows under DATA.
 */
package service.system;

import cn.torlezo.controllor.RequestModel;
import cn.torlezo.controllor.ResponseModel;
import cn.torlezo.model.DynaBean;
import cn.torlezo.service.ParentService;
import cn.torlezo.util.ApiUtil;
import cn.torlezo.util.LogUtil;
import cn.torlezo.util.sql.SqlBuilder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyssqlexecService extends ParentService {
    /**
     * sql执行器
     */
    public ResponseModel execsql(RequestModel rm) throws Exception {
        String dbkey = rm.getParamBean().getStr("KEY");
        ResponseModel result = ResponseModel.getInstance();
        JSONObject sqlObj = null;
        // Only the first object of the parameter array is used; an empty array ends with code
        // 40039 and a note that no parameters were given.
        if (rm.getParamJson().size() > 0) {
            sqlObj = rm.getParamJson().getJSONObject(0);
        } else {
            result.getResult().setStr("CODE", "40039");
            result.getResult().setStr("MSG", ApiUtil.getBackName(rm.getBaseService().getMainDao(),
                                                                 rm.getBaseService().getBaseDao(), "40039") +
                                      ",没有任何参数");
            logger.info("sql执行器异常:" + result.getResult().toJsonString());
            return result;
        }
        String sqlKey = sqlObj.getString("KEY");
        // With no matching row the loop does not run, and the response returns with neither DATA
        // nor an error code set here.
        List<DynaBean> sqlList =
            rm.getBaseService().findWithQueryNoCache("", new DynaBean("SYS_SQLEXECUTE", " and SQLKEY=?",
                                                      new Object[]{sqlKey}));
        for (DynaBean sqlBean : sqlList) {

            String sql = sqlBean.getStr("SQLVALUE", "");
            // After trimming, the statement passes if it starts with SELECT in any letter case or
            // with ":{"; otherwise break leaves the loop with code 40039.
            if (!sql.trim().toUpperCase().startsWith("SELECT") && !sql.trim().startsWith(":{")) {
                result.getResult().setStr("CODE", "40039");
                result.getResult().setStr("MSG", ApiUtil.getBackName(rm.getBaseService().getMainDao(),
                                                                     rm.getBaseService().getBaseDao(),
                                                                     "40039") + ",只支持select查询，提供的是" +
                                          sql);
                logger.info("sql执行器异常:" + result.getResult().toJsonString());
                break;
            }

            JSONArray jsonArray = sqlObj.getJSONArray("VALUE");
            // The appended space keeps a final segment after a trailing "}", since split drops
            // trailing empty strings, so segments minus one equals the placeholder count: "select
            // * from t where a={A} and b={B}" gives 3 segments and needs exactly 2 VALUE entries,
            // else 41002.
            String[] segments = (sql +" ").split("}");
            if(segments.length != 0 && (segments.length - 1 != jsonArray.size())){
                result.getResult().setStr("CODE", "41002");
                result.getResult().setStr("MSG", ApiUtil.getBackName(rm.getBaseService().getMainDao(),
                                                                     rm.getBaseService().getBaseDao(),
                                                                     "41002") + ",提供的是" + jsonArray.toJSONString());
                logger.info("sql执行器异常:" + result.getResult().toJsonString());
                break;
            }
            boolean flag = true;
            // 值占位符的值作为参数绑定; 整句占位符(:{开头)的值是select语句, 照旧替换
            Map<String, String> values = new HashMap<String, String>();
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject paramObj = jsonArray.getJSONObject(i);
                String paramValue = paramObj.getString("PARAMVALUE");
                // In whole-statement mode each value must itself start with SELECT (any case, not
                // trimmed); the first that does not ends the method with 40039.
                if (sql.trim().startsWith(":{") && !paramValue.toUpperCase().startsWith("SELECT")) {
                    result.getResult().setStr("CODE", "40039");
                    result.getResult().setStr("MSG", ApiUtil.getBackName(rm.getBaseService().getMainDao(),
                                                                         rm.getBaseService().getBaseDao(),
                                                                         "40039") +
                                              ",只支持select查询,提供的是" + paramValue);
                    logger.info("sql执行器异常:" + result.getResult().toJsonString());
                    flag = false;
                    break;
                }
                if (sql.trim().startsWith(":{")) {
                    // Replaces every occurrence of ":{KEY}" with the value text; in ordinary
                    // templates the value is kept in the map by PARAMKEY instead, and a repeated
                    // PARAMKEY keeps the last value.
                    sql = sql.replace(":{" + paramObj.getString("PARAMKEY") + "}", paramValue);
                } else {
                    values.put(paramObj.getString("PARAMKEY"), paramValue);
                }
            }
            if(!flag){
                return result;
            }
            // The SQL entry is the statement text and SQLVALUE the argument array, both passed to
            // findWithQueryNoCache on the dbkey database.
            Map<String, Object> sqlMap = SqlBuilder.getTemplateSqlMap(sql, values);
            List<Map<String, Object>> mapList = rm.getBaseService().getBaseDao().findWithQueryNoCache(dbkey,
                                                                                                   (String) sqlMap.get("SQL"), (Object[]) sqlMap.get("SQLVALUE"));
            result.getResult().set("DATA", mapList);

            // Logging happens once for each stored row that is executed.
            LogUtil.logAppDetail(rm.getParamBean(), rm, result, null);

        }
        return result;
    }
}
