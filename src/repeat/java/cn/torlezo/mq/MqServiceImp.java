/*
 * Carries service requests between processes over RabbitMQ and executes them on the receiving
 * side. sendRabbitMq packs a head string, a body, the path list and an optional originating bean
 * into a map and publishes it through a producer bound to a per-PID direct exchange. getRabbitMq
 * starts a consumer thread on that PID's queue. actionImp unpacks a map of that shape and finds
 * the SYS_INTERFACE row for the target PID, REQURL and action. It validates the parameters, then
 * either reflectively invokes the matching method on the app's service bean inside a manually
 * managed transaction, or runs each COMPOSITE entry and collects the results. Both sides build the
 * same names from the PID, so they resolve the same queue, exchange and routing key.
 */
package cn.torlezo.mq;

import cn.torlezo.controllor.RequestModel;
import cn.torlezo.controllor.ResponseModel;
import cn.torlezo.dao.BaseDao;
import cn.torlezo.dynamicdatasource.DynamicDataSource;
import cn.torlezo.model.DynaBean;
import cn.torlezo.service.BaseService;
import cn.torlezo.service.ParentService;
import cn.torlezo.service.system.SysServer;
import cn.torlezo.util.ApiUtil;
import cn.torlezo.util.BeanUtils;
import cn.torlezo.util.CacheUtil;
import cn.torlezo.util.DateUtils;
import cn.torlezo.util.LogUtil;
import cn.torlezo.util.SubThread;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.aop.framework.AdvisedSupport;
import org.springframework.aop.framework.AopProxy;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionStatus;

public class MqServiceImp {
	private final static Log logger = LogFactory.getLog(MqServiceImp.class);

	//传输数据（交换机名称：exchange_<pid>_direct）
	public static void sendRabbitMq(String type, List<DynaBean> pathList,Object obj,DynaBean paramBean) {
		// Stays null if construction fails, so the finally block closes only a producer that
		// exists.
		RabbitMqProducer producer = null;
		try {
			//QUEUENAME:接收哪个PID的队列
			String pidTo = "";
			String aidTo = "";
			String actionTo = "";
			// Only a one-entry path list sets the target; otherwise PID, AID and ACT stay empty.
			// With PID "P01", the queue is "P01queue", the exchange "exchange_P01_direct" and the
			// routing key "P01".
			if (pathList.size() == 1) {
				pidTo = pathList.get(0).getStr("PID");
				aidTo = pathList.get(0).getStr("AID");
				actionTo = pathList.get(0).getStr("ACT");
			}

			DynaBean mqBean=new DynaBean();
			//默认配置：
			//QUEUENAME
			mqBean.set("QUEUENAME",(pidTo+"queue"));
			//HOSTNAME
			mqBean.set("HOSTNAME","localhost");
			//USERNAME
			mqBean.set("USERNAME","admin");
			//PASSWORD
			mqBean.set("PASSWORD","<rabbitmq-password>");
			//PORT
			mqBean.set("PORT",5672);
			//VIRTUALHOST
			mqBean.set("VIRTUALHOST","/");
			//ROUTINGKEY
			mqBean.set("ROUTINGKEY",pidTo);
			//EXCHANGENAME（交换器名称）
			mqBean.set("EXCHANGENAME","exchange_"+pidTo+"_direct");
			//EXCHANGETYPE（交换器类型）
			mqBean.set("EXCHANGETYPE","direct");

			//生产者
			producer=new RabbitMqProducer(mqBean);
			// The head becomes "1;1;<type>;<uuid>;<pid>/<aid>/<act>". actionImp takes the fifth
			// ;-field and splits it on /, so this field order must not change.
			StringBuffer msgHeadSb = new StringBuffer();
			//路由标识
			msgHeadSb.append("1;");
			//方式
			msgHeadSb.append("1;");
			//交易码
			msgHeadSb.append(type + ";");
			//uuid;
			msgHeadSb.append(UUID.randomUUID() + ";");
			//目标: pid/aid/action
			msgHeadSb.append(pidTo + "/" + aidTo + "/" + actionTo);
			// HEAD is stored as the StringBuffer itself, and actionImp casts it back to
			// StringBuffer.
			HashMap<String, Object> hm=new HashMap<String, Object>();
			//标头
			hm.put("HEAD",msgHeadSb);
			//传输的对象
			hm.put("BODY",obj);
			//传输的路径
			hm.put("PATH",pathList);
			//之前的请求参数
			if (paramBean != null) {
				// FROMBEAN is omitted when null, matching the containsKey check in actionImp.
				hm.put("FROMBEAN", paramBean);
			}
			producer.sendMSGByExchange(hm);
		} catch (Exception e) {
			// Failures are only logged; the caller gets no sign that nothing was sent.
			logger.error(e);
		} finally {
			//关闭
			if (producer != null) {
				try {
					producer.close();
				} catch (Exception e) {
					logger.error(e);
				}
			}
		}
	}

	//消费者回调函数
	public static void actionImp(String routingKey,Object obj){

		// The casts and the head parsing below run outside the try, so a map of another shape
		// throws to the caller. An empty target "//" splits into zero parts, and actions[2] then
		// throws ArrayIndexOutOfBoundsException.
		Map<String, Object> map = (HashMap<String, Object>) obj;
		StringBuffer head = (StringBuffer) map.get("HEAD");
		Object bodyObject =  map.get("BODY");
		List<DynaBean> pathList =  (List<DynaBean>)map.get("PATH");
		DynaBean fromBean=null;
		if(map.containsKey("FROMBEAN")){
			fromBean=(DynaBean)map.get("FROMBEAN");
		}

		String[] heads = head.toString().split(";");
		String[] actions = heads[4].split("/");
		String action = actions[2];
		String pId = actions[0];
		String appId = actions[1];   //此处指的是REQURL
		DynamicDataSource dynamicDataSource = (DynamicDataSource) SysServer.getServer().getBean("dynamicDataSource");
		BaseService baseService = (BaseService) SysServer.getServer().getBean("baseService");
		BaseDao dao = (BaseDao) SysServer.getServer().getBean("baseDao");
		DataSourceTransactionManager transactionManager = null;
		TransactionStatus status = null;
		DynaBean result = new DynaBean();
		DynaBean paramBean = new DynaBean();

		try {
			// Code "0" is the default; a failed lookup, a failed check or an exception replaces
			// it, and a successful invocation replaces the whole result.
			result.set("CODE", "0");
			result.set("MSG", ApiUtil.getBackName(dao, "0"));
			if(fromBean!=null){
				// The sender's bean is reused, so the fields set below are written into that same
				// object.
				paramBean = fromBean;
			}
			paramBean.setStr("KEY", "");
			paramBean.set("ACT", action);
			paramBean.set("PID", pId);
			DynaBean productBean = CacheUtil.getDynaBeanLocKeyTypeCache(baseService.getBaseDao().getReadCache(), "SYSPRODUCT", pId);
			paramBean.set("AID", appId);

			// Single quotes in the action, PID and REQURL are doubled so each value stays inside
			// its SQL literal.
			List<DynaBean> intefaceList = dao.findWithQueryNoCache("", new DynaBean("SYS_INTERFACE", " and REQTYPE='" + action.replace("'", "''") + "' and PID='" + pId.replace("'", "''") + "' and REQURL='" + appId.replace("'", "''") + "'"));
			if(intefaceList.size()==0){
				result.setStr("CODE", "40004");
				result.setStr("MSG", ApiUtil.getBackName(dao, "40004"));

				logger.debug("校验异常:校验产品的接口是否开放,请参考:" + result.toJsonString());
			}else{
				// When several interface rows match, only the first is used.
				DynaBean interfaceBean = intefaceList.get(0);
				DynaBean appBean = CacheUtil.getSysapp(dao.getReadCache(),interfaceBean.getStr("APPID"),dao);
				List<DynaBean> paramList = dao.findWithQueryNoCache("", new DynaBean("SYS_INTERFACEPARAM", "and IMPLID='" + interfaceBean.getStr("IMPLID") + "' and PID='" + pId.replace("'", "''") + "'"));
				// AID, which arrived as the REQURL, is replaced by the application's APPID.
				paramBean.setStr("AID", appBean.getStr("APPID"));
				// paramJson starts from any DATA already in paramBean, else "[]". A non-empty body
				// is parsed as a JSON object and its DATA array used instead; for example,
				// {"DATA":[{"a":1}]} gives [{"a":1}], and the raw body is stored as DATA.
				JSONArray paramJson = JSONArray.parseArray(paramBean.getStr("DATA", "[]"));
				String jstr = bodyObject.toString();
				if (jstr.length() != 0) {
					JSONObject objJson = JSONObject.parseObject(jstr);
					if (objJson != null) {
						paramJson = objJson.getJSONArray("DATA");
					}
					paramBean.set("DATA", jstr);
				}
				if (!ApiUtil.checkParams(dao, paramBean, paramJson, interfaceBean, paramList, result)) {
					logger.debug("校验异常:校验请求参数是否合法,请参考:" + result.toJsonString());
				} else {
					DynaBean log = LogUtil.logRequest(paramBean);
					log.setStr("AID",paramBean.getStr("AID"));
					//判断调用类型
					String compositeStr = paramBean.getStr("COMPOSITE", "");
					// An empty COMPOSITE means one direct call; otherwise COMPOSITE is a JSON
					// array of sub-calls.
					if (compositeStr.length() == 0) {
						paramBean.setStr("P_APPID", paramBean.getStr("AID"));
						// The service bean is looked up under the app id, falling back to the
						// PARENTSERVICE bean.
						Object lstn = SysServer.getServer().getBean(paramBean.getStr("P_APPID"));
						if(lstn==null){
							lstn = SysServer.getServer().getBean("PARENTSERVICE");
						}
						// The method is invoked on the unwrapped target, bypassing the proxy's
						// interceptors, so the transaction is begun and committed by hand below.
						ParentService listener = (ParentService) getJdkDynamicProxyTargetObject(lstn);
						paramBean.set("USERINFO", baseService.getUserInfo(baseService.getBaseDao(), null, paramBean));
						Class ownerClass = listener.getClass();
						Class[] argsClass = new Class[1];
						argsClass[0] = RequestModel.class.getClass();
						// The first public method whose name equals the action ignoring case is
						// called; for example, "LISTINFO" matches listinfo. If none matches,
						// nothing runs and result keeps code "0".
						for(Method method:ownerClass.getMethods()){
							if(method.getName().toUpperCase().equals(action.toUpperCase())){
								transactionManager = dynamicDataSource.getTransactionManager(paramBean.getStr("KEY"));
								// The transaction starts just before the call. An exception from
								// invoke, wrapped in InvocationTargetException, reaches the catch
								// below and rolls it back.
								status = dynamicDataSource.getTransactionStatus(transactionManager);
								RequestModel rm = new RequestModel(null, null, paramBean, productBean, appBean, interfaceBean,paramList,paramJson,baseService);
								ResponseModel rs = (ResponseModel) method.invoke(listener, rm);
								result = rs.getResult();
								transactionManager.commit(status);
								break;
							}
						}
					} else {
						Map resultMap = new HashMap();
						//---------------------------------同步模式--------------------------------------------------
						paramBean.getValues().remove("COMPOSITE");
						paramBean.getValues().remove("AID");
						paramBean.getValues().remove("ACT");
						JSONArray compositeArray = JSONArray.parseArray(compositeStr);
						// The latch counts one per composite entry, and await returns only after
						// each SubThread has counted it down.
						CountDownLatch threadsSignal = new CountDownLatch(compositeArray.size());
						List<SubThread> subThreadList = new ArrayList<SubThread>();
						String paramStr = paramBean.toJsonString();
						for (int i = 0; i < compositeArray.size(); i++) {
							// Each entry gets a fresh bean parsed from the same JSON, so sub-calls
							// do not share one mutable bean.
							DynaBean pBean = BeanUtils.jsonToDynaBean(JSONObject.parseObject(paramStr));
							SubThread subThread = new SubThread();
							subThreadList.add(subThread);
							JSONObject composite = (JSONObject) compositeArray.get(i);
							subThread.setComposite(composite);
							subThread.setBaseService(baseService);
							subThread.setParamBean(pBean);
							subThread.setRequest(null);
							subThread.setResponse(null);
							subThread.setProductBean(productBean);
							subThread.setAppBean(appBean);
							subThread.setInterfaceBean(interfaceBean);
							subThread.setParamList(paramList);
							subThread.setParamJson(paramJson);
							subThread.setThreadsSignal(threadsSignal);
							// run() is called directly, so the entries execute one after another
							// on this thread.
							subThread.run();
						}
						threadsSignal.await();
						for (SubThread th : subThreadList) {
							// Results are keyed "AID-ACT", for example "A02-LISTINFO"; two entries
							// with the same key keep only the later result.
							resultMap.put(th.getParamBean().getStr("AID", "") + "-" + th.getParamBean().getStr("ACT", ""), th.getResultMap());
						}
						result.set("DATA", resultMap);
					}
					result.set("ACT", action);
					result.set("TIMESTAMP", DateUtils.getTimestamp());
				}
			}
		} catch (Exception e) {
			// Rollback happens only if a transaction manager was obtained, so failures before the
			// method call roll nothing back.
			e.printStackTrace();
			result.set("CODE", "-1");
			result.set("MSG", "处理异常，请联系管理员");
			if (transactionManager != null) {
				transactionManager.rollback(status);
			}
		}
		// The result is only written to the debug log, and not at all for EXPORTEXCEL; nothing is
		// returned or sent back.
		try {
			if(!action.equals("EXPORTEXCEL")){
				if(fromBean!=null){
					fromBean =(DynaBean)map.get("PARAM");
				}
				logger.debug(result.toJsonString());
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Expects a JDK proxy: its superclass's field "h" must hold a Spring AopProxy whose "advised"
	 * field gives the target source. Any other object throws NoSuchFieldException, which actionImp
	 * turns into code "-1".
	 */
	private static Object getJdkDynamicProxyTargetObject(Object proxy) throws Exception {
		Field h = proxy.getClass().getSuperclass().getDeclaredField("h");
		h.setAccessible(true);
		AopProxy aopProxy = (AopProxy) h.get(proxy);
		Field advised = aopProxy.getClass().getDeclaredField("advised");
		advised.setAccessible(true);
		Object target = ((AdvisedSupport)advised.get(aopProxy)).getTargetSource().getTarget();
		return  target;
	}
	
	//启动消费者，从该pid的交换机队列中取出消息
	public static void getRabbitMq(String pid) {
		// Built from the PID exactly as sendRabbitMq builds its settings, so this consumer reads
		// what was published for that PID.
		try {
			DynaBean mqBean=new DynaBean();
			//默认配置：
			//QUEUENAME
			mqBean.set("QUEUENAME",(pid+"queue"));
			//HOSTNAME
			mqBean.set("HOSTNAME","localhost");
			//USERNAME
			mqBean.set("USERNAME","admin");
			//PASSWORD
			mqBean.set("PASSWORD","<rabbitmq-password>");
			//PORT
			mqBean.set("PORT",5672);
			//VIRTUALHOST
			mqBean.set("VIRTUALHOST","/");
			//ROUTINGKEY
			mqBean.set("ROUTINGKEY",pid);
			//EXCHANGENAME（交换器名称）
			mqBean.set("EXCHANGENAME","exchange_"+pid+"_direct");
			//EXCHANGETYPE（交换器类型）
			mqBean.set("EXCHANGETYPE","direct");

			RabbitMqConsumer consumer =new RabbitMqConsumer(mqBean);
			// The consumer runs on its own thread, so this method returns at once; setup errors
			// are logged and no thread starts.
			Thread cuThread = new Thread(consumer);
			cuThread.start();

		} catch (Exception e) {
			logger.error(e);
		}
	}
}
