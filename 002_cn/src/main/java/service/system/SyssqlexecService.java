package service.system;

import cn.torlezo.controllor.RequestModel;
import cn.torlezo.controllor.ResponseModel;
import cn.torlezo.model.DynaBean;
import cn.torlezo.service.ParentService;
import cn.torlezo.util.ApiUtil;
import cn.torlezo.util.LogUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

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
        // 转义单引号，避免SQLKEY条件被注入
        String safeSqlKey = sqlKey == null ? null : sqlKey.replace("'", "''");
        List<DynaBean> sqlList =
            rm.getBaseService().findWithQueryNoCache("", new DynaBean("SYS_SQLEXECUTE", " and SQLKEY='" + safeSqlKey +
                                                      "'"));
        for (DynaBean sqlBean : sqlList) {

            String sql = sqlBean.getStr("SQLVALUE", "");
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
            String[] s = (sql +" ").split("}");
            if(s.length != 0 && (s.length - 1 != jsonArray.size())){
                result.getResult().setStr("CODE", "41002");
                result.getResult().setStr("MSG", ApiUtil.getBackName(rm.getBaseService().getMainDao(),
                                                                     rm.getBaseService().getBaseDao(),
                                                                     "41002") + ",提供的是" + jsonArray.toJSONString());
                logger.info("sql执行器异常:" + result.getResult().toJsonString());
                break;
            }
            boolean flag = true;
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject sqlobj = jsonArray.getJSONObject(i);
                String paramValue = sqlobj.getString("PARAMVALUE");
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
                sql = sql.replace(":{" + sqlobj.getString("PARAMKEY") + "}", paramValue);
            }
            if(!flag){
                return result;
            }
            sqlBean.setStr("SQL", sql);
            sqlBean.setStr("TABLE_CODE","SYS_SQLEXECUTE");
            List<Map> mapList = rm.getBaseService().getMainDao().findWithQueryMap(dbkey, sqlBean);
            result.getResult().set("DATA", mapList);

            LogUtil.logAppDetail(rm.getParamBean(), rm, result, null);

        }
        return result;
    }
}
