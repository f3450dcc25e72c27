/*
 * Handles SMS registration codes and plain text messages. telsms checks the phone request with
 * ApiUtil.checkTel and draws a four-digit code from SecureRandom. It stores that code and a
 * timestamp on the param bean, builds records from the bean with ApiUtil.createMethod,
 * batch-inserts them and only then texts the code to MOBILEPHONE. checksms hands the check of a
 * submitted code to ApiUtil.checkTelsms, and sendmsg texts MESSAGE to MOBILEPHONE.
 */
package service.system;

import cn.torlezo.controllor.RequestModel;
import cn.torlezo.controllor.ResponseModel;
import cn.torlezo.model.DynaBean;
import cn.torlezo.service.ParentService;
import cn.torlezo.util.ApiUtil;
import cn.torlezo.util.DateUtils;
import cn.torlezo.util.LogUtil;
import cn.torlezo.util.TelUtil;

import java.security.SecureRandom;
import java.util.List;

public class SyssmsService extends ParentService {
    /**
     * 生成四位短信注册码，保存后发送到请求中的手机号
     */
    public ResponseModel telsms(RequestModel rm) throws Exception {
        // KEY names the database the generated SMS records are inserted into at the batch insert
        // below.
        String dbkey = rm.getParamBean().getStr("KEY");
        ResponseModel result = ResponseModel.getInstance();

        // checkTel receives the result bean, so on rejection the response carries whatever it
        // wrote and returns before any code is generated or sent.
        if (!ApiUtil.checkTel(rm.getBaseService().getMainDao(), rm.getParamBean(), rm.getProductBean(), rm.getAppBean(),
                              rm.getParamList(), result.getResult())) {
            logger.info("发送短信数据异常:请参考:" + result.getResult().toJsonString());
            return result;
        }
        SecureRandom random = new SecureRandom();
        // Each nextInt(10) gives one digit from 0 to 9, appended as text so leading zeros survive,
        // e.g. draws 0,4,7,1 give "0471", one of 10000 possible codes.
        String code = new StringBuilder(String.valueOf(random.nextInt(10))).append(random.nextInt(10)).append(random.nextInt(10)).append(random.nextInt(10)).toString();
        // Both values are set before the param bean is handed to createMethod, whose returned rows
        // are the ones stored.
        rm.getParamBean().set("SMSCODE", code);
        rm.getParamBean().set("CREATETIME", DateUtils.getTimestamp());
        List<DynaBean> smsList = ApiUtil.createMethod(rm.getRequest(), rm.getBaseService().getMainDao(),
                                                      rm.getParamBean(), rm.getParamJson(), rm.getProductBean(),
                                                      rm.getAppBean());
        try {
            // If the insert throws, the method returns code -1 before the text is sent, so no code
            // goes out that was not saved.
            rm.getBaseService().getMainDao().insertBatList(dbkey, smsList);
        } catch (Exception e) {
            e.printStackTrace();
            result.setCode("-1");
            result.setMsg(ApiUtil.getBackName(rm.getBaseService().getMainDao(), rm.getBaseService().getBaseDao(), "-1"));
            return result;

        }
                        String content = ",为您的注册码，请您在一分钟内完成注册。如非本人操作，请忽略。";
                            // The SMS body is the code followed by the fixed text, which starts
                            // with a comma, e.g. "0471,为您的注册码…".
                            TelUtil.sendMessage(new String[]{rm.getParamBean().getStr("MOBILEPHONE")},
                                                new StringBuilder(code).append(content).toString());
           
        LogUtil.logAppDetail(rm.getParamBean(), rm, result, null);
        return result;
    }

    /**
     * Returns the same response whether or not checkTelsms passes; a failure is only logged, and
     * the outcome is whatever checkTelsms left in the result bean passed to it.
     */
    public ResponseModel checksms(RequestModel rm) throws Exception {
        ResponseModel result = ResponseModel.getInstance();

        if (!ApiUtil.checkTelsms(rm.getBaseService().getMainDao(), rm.getBaseService().getBaseDao(), rm.getParamBean(), rm.getProductBean(), rm.getAppBean(),
                                 rm.getParamList(), result.getResult())) {
            logger.info("手机短信验证异常:请参考:" + result.getResult().toJsonString());
        }
        return result;
    }

    /**
     * Sends MESSAGE as given to the single MOBILEPHONE number, then logs the call.
     */
    public ResponseModel sendmsg(RequestModel rm) throws Exception {
        ResponseModel result = ResponseModel.getInstance();
        TelUtil.sendMessage(new String[]{rm.getParamBean().getStr("MOBILEPHONE")},rm.getParamBean().getStr("MESSAGE"));
        LogUtil.logAppDetail(rm.getParamBean(), rm, result, null);
        return result;
    }
}
