/*
 * Carries service calls between products over RabbitMQ and records every message in SYS_MQ_MSG.
 * The first sendRabbitMq reads the enabled queue settings from SYS_MQ, stores a PRODUCER row and
 * publishes a map with HEAD, PATH, BODY and FROMBEAN. actionImp consumes such a map: it stores a
 * CONSUMER row and, unless the header marks the message as a reply, runs the named service method
 * in a transaction or fans out composite calls. For CLIENT messages it then sends the result back
 * to the sender's product queue. The second sendRabbitMq and getRabbitMq build connection settings
 * from configuration, with queue and exchange names derived from a product id.
 */
package cn.torlezo.mq;

import cn.torlezo.controllor.RequestModel;
import cn.torlezo.controllor.ResponseModel;
import cn.torlezo.controllor.util.MethodConstant;
import cn.torlezo.dao.MainDao;
import cn.torlezo.dynamicdatasource.DynamicDataSource;
import cn.torlezo.model.DynaBean;
import cn.torlezo.service.BaseService;
import cn.torlezo.service.ParentService;
import cn.torlezo.service.system.SysServer;
import cn.torlezo.util.ApiUtil;
import cn.torlezo.util.BeanUtils;
import cn.torlezo.util.CacheUtil;
import cn.torlezo.util.ConfigUtil;
import cn.torlezo.util.DateUtils;
import cn.torlezo.util.LogUtil;
import cn.torlezo.util.SubThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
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

	private static final Log logger = LogFactory.getLog(MqServiceImp.class);
	/**
	 * 发送MQ
	 * @param dbkey
	 * @param baseDao
	 * @param queueName
	 * @param targetBean
	 * @param fromBean
	 */
	public static  void sendRabbitMq(String dbkey,MainDao baseDao,String queueName,DynaBean targetBean,DynaBean fromBean) {
		RabbitMqProducer producer=null;
		try {
			DynaBean queryMqBean = new DynaBean("SYS_MQ", 
					new StringBuilder("AND queuename='")
					.append(escapeSql(queueName)).append("' AND ENABLE='Y' ").toString());
			List<DynaBean> mqBeanList = baseDao.findWithQueryNoCache(dbkey, queryMqBean);
			// get(0) throws when no enabled queue row exists. The catch below then logs the error,
			// and no row is stored and nothing is sent.
			DynaBean mqBean = mqBeanList.get(0);
			HashMap<String, Object> hm=new HashMap<String, Object>();
			hm.put("HEAD", targetBean.getStr("_HEAD"));
			// PATH has the form PRODUCTID/AID/ACT, for example "P1/A1/query", which actionImp
			// splits on "/".
			hm.put("PATH", new StringBuilder().append(targetBean.getStr("PRODUCTID")).append("/").append(targetBean.getStr("AID")).append("/").append(targetBean.getStr("ACT")).toString());
			hm.put("BODY", targetBean.getStr("_DATA"));
			hm.put("FROMBEAN", fromBean);
			// The header is split on ";" and needs at least five fields. Field 2 is the type and
			// field 4 is the UUID.
			String[] heads=targetBean.getStr("_HEAD").split(";");
			DynaBean nMsgBean=new DynaBean("SYS_MQ_MSG");
			nMsgBean.setStr("HEAD", targetBean.getStr("_HEAD"));
			nMsgBean.setStr("UUID",heads[4]);
			nMsgBean.setStr("TYPE", heads[2]);
			nMsgBean.setStr("CONTENT",targetBean.getStr("_DATA"));
			nMsgBean.setStr("ISREAD","N");
			nMsgBean.setStr("ISSEND", "N");
			nMsgBean.setStr("PID",fromBean.getStr("PRODUCTID"));
			nMsgBean.setStr("SOURCEAID", fromBean.getStr("AID"));
			nMsgBean.set("TS", new Date().getTime());
			nMsgBean.setStr("ACTIONTYPE", "PRODUCER");
			nMsgBean.setStr("QUEUENAME", mqBean.getStr("QUEUENAME"));
			// The message row is inserted before publishing, so it exists even if sending fails.
			baseDao.insertOne("", nMsgBean);
			producer = new RabbitMqProducer(mqBean);
			producer.sendMSGByExchange(hm);
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
		}finally {
			// The producer is closed even after a failure, and errors on close are only logged.
			if(producer!=null) {
				try {
					producer.close();
				}catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
	}
	/**
	 * 处理MQ
	 * @param routingKey
	 * @param obj
	 * @throws Exception
	 */
	public static void actionImp(String routingKey,Object obj) throws Exception {
		// The map carries the keys that sendRabbitMq puts in: HEAD, PATH, BODY and, optionally,
		// FROMBEAN.
		Map<String, Object> map=(HashMap<String, Object>)obj;
		StringBuffer msgHeadSb=null;
		String head=(String)map.get("HEAD");
		String nowPath=(String)map.get("PATH");
		Object bodyObject=map.get("BODY");
		DynaBean toBean = null;
		if (map.containsKey("FROMBEAN")) {
			toBean = (DynaBean)map.get("FROMBEAN");
		}
		// Path parts are used as product, app and action; for example, "P1/A1/query" gives pId P1,
		// appId A1 and action query.
		String[] paths=nowPath.split("/");
		String[] heads=head.split(";");
		String action=paths[2];
		String pId=paths[0];
		String appId=paths[1];
		MainDao dao=(MainDao)SysServer.getServer().getBean("mainDao");
		DynaBean nMsgBean=new DynaBean("SYS_MQ_MSG");
		nMsgBean.setStr("HEAD", head);
		nMsgBean.setStr("UUID",heads[4]);
		nMsgBean.setStr("TYPE", heads[2]);
		nMsgBean.setStr("CONTENT",bodyObject.toString());
		nMsgBean.setStr("ISREAD","N");
		nMsgBean.setStr("ISSEND", "N");
		nMsgBean.setStr("PID",pId);
		nMsgBean.setStr("SOURCEAID", appId);
		nMsgBean.set("TS", new Date().getTime());
		nMsgBean.setStr("ACTIONTYPE", "CONSUMER");
		// The queue name is the upper-cased product id plus "QUEUE"; for example, "p1" gives
		// "P1QUEUE".
		nMsgBean.setStr("QUEUENAME", new StringBuilder(pId.toUpperCase()).append("QUEUE").toString());
		dao.insertOne("", nMsgBean);
		// When header field 3 is "Y" the message is only recorded. Replies built below carry "Y",
		// so a reply is stored but not executed again.
		if("Y".equals(heads[3].toUpperCase()))
			return;
		DynamicDataSource dynamicDataSource = (DynamicDataSource) SysServer.getServer()
				.getBean("dynamicDataSource");
		BaseService baseService = (BaseService) SysServer.getServer()
				.getBean("baseService");
		DataSourceTransactionManager transactionManager=null;
		TransactionStatus status=null;
		DynaBean result=new DynaBean();
		DynaBean paramBean=new DynaBean();
		try {
			// The result starts as success code 0 and is overwritten by the outcomes below.
			result.set("CODE", "0");
			result.set("MSG", ApiUtil.getBackName(dao, "0"));
			paramBean.setStr("KEY", "");
			paramBean.set("ACT", action);
			paramBean.set("PRODUCTID", pId);
			DynaBean productBean=CacheUtil.getDynaBeanLocKeyTypeCache(baseService.getBaseDao().getReadCache(), "SYSPRODUCT", pId);
			paramBean.set("SID", appId);
			List<DynaBean> interfaceList=dao.findWithQueryNoCache("",
					new DynaBean("SYS_INTERFACE", new StringBuilder()
							.append(" and REQTYPE='")
							.append(escapeSql(action)).append("' and PID='")
							.append(escapeSql(pId)).append("' and REQURL='")
							.append(escapeSql(appId)).append("'").toString()));
			if(interfaceList.size()==0) {
				result.setStr("CODE", "40004");
				result.setStr("MSG", ApiUtil.getBackName(dao, "40004"));
				logger.debug(new StringBuilder("校验异常:校验产品的接口是否开放,请参考:")
						.append(result.toJsonString()).toString());
			}else {
				DynaBean interfaceBean = interfaceList.get(0);
				DynaBean appBean=CacheUtil.getSysapp(dao.getReadCache(),interfaceBean.getStr("APPID"),dao);
				List<DynaBean> interfaceParamList=dao.findWithQueryNoCache("",
						new DynaBean("SYS_INTERFACEPARAM", new StringBuilder()
								.append("and IMPLID='")
								.append(interfaceBean.getStr("IMPLID"))
								.append("' and PID='")
								.append(escapeSql(pId))
								.append("'").toString()));
				paramBean.setStr("AID", appBean.getStr("APPID"));
				// paramBean is new here, so DATA is absent and the default "[]" gives an empty
				// array. The message body is then parsed as a JSON array and stored as DATA. A
				// body that fails to parse is rethrown and reaches the outer catch, which yields
				// code -1.
				JSONArray paramJson=JSONArray.parseArray(paramBean.getStr("DATA","[]"));
				if(paramJson.size()==0){//复制到data里
					String jstr=bodyObject.toString();
					if(jstr.length()!=0){
						try {
						paramJson=JSONArray.parseArray(jstr);
						paramBean.set("DATA",jstr);
						}catch (Exception e) {
							e.printStackTrace();
							throw e;
						}
					}
				}
				RequestModel rm = baseService.getRequestModel(paramBean,null,null);
				// A null request model is answered with code 40004.
				if (rm == null) {
					result = baseService.getBackCode(rm, null, "40004", ApiUtil.getBackName(dao, "40004"), paramBean,
							new StringBuilder("校验异常:校验产品的服务是否开放,请参考:")
							.append(result.toJsonString()).toString());
				} else {
					DynaBean log=LogUtil.logRequest(paramBean);
					log.setStr("AID", paramBean.getStr("AID"));
					String compositeStr=paramBean.getStr("COMPOSITE", "");
					// When COMPOSITE is empty or absent, a single service method is called, the
					// same way ServiceListener does it.
					if(compositeStr.length()==0){
						paramBean.setStr("P_APPID", paramBean.getStr("AID"));
						Object lstn= SysServer.getServer().getBean(paramBean.getStr("P_APPID"));
						if(lstn==null)
							lstn= SysServer.getServer().getBean("PARENTSERVICE");
						ParentService listener=(ParentService)getJdkDynamicProxyTargetObject(lstn);
						paramBean.set("USERINFO",baseService.getUserInfo(baseService.getMainDao(),null,paramBean));//赋值校验用户信息
						Class ownerClass = listener.getClass();
						Class [] argsClass = new Class[1];
						argsClass[0] = RequestModel.class.getClass();
						Method[] methods=ownerClass.getMethods();
						for (Method method : methods) {
							if(method.getName().toUpperCase().equals(action.toUpperCase())) {
								// A transaction is opened only once a matching method is found,
								// and it is committed right after the call. If the call throws,
								// the outer catch rolls it back.
								transactionManager = dynamicDataSource
										.getTransactionManager(paramBean.getStr("KEY"));
								status = dynamicDataSource.getTransactionStatus(transactionManager);
								ResponseModel rs=(ResponseModel)method.invoke(listener, rm);
								result=rs.getResult();
								transactionManager.commit(status);
								break;
							}
						}
					}else{//组合服务方法
						Map resultMap=new HashMap<String, Object>();
						// COMPOSITE, AID and ACT are removed so that each sub-call takes its own
						// values from its composite entry, which is merged in with putAll.
						paramBean.getValues().remove("COMPOSITE");
						paramBean.getValues().remove("AID");
						paramBean.getValues().remove("ACT");
						JSONArray compositeArray=JSONArray.parseArray(compositeStr);
						// The latch count equals the number of composite entries.
						CountDownLatch threadsSignal = new CountDownLatch(compositeArray.size());//使用countDownLatch做多线程通知
						List<SubThread> subThreadList=new ArrayList<SubThread>();
						String paramStr=paramBean.toJsonString();
						for(int i=0;i<compositeArray.size();i++) {
							DynaBean subParamBean=BeanUtils.jsonToDynaBean(JSONObject.parseObject(paramStr));
							SubThread subThread = new SubThread();
							subThreadList.add(subThread);
							JSONObject composite=(JSONObject)compositeArray.get(i);
							subThread.setComposite(composite);
							subParamBean.getValues().putAll(composite);
							subThread.setRm(baseService.getRequestModel(subParamBean,null,null));
							subThread.setThreadsSignal(threadsSignal);
							// Because run() is called directly, each sub-call executes on the
							// current thread, one after another.
							subThread.run();
						}
						threadsSignal.await();//等待所有子线程结束
						// Results are keyed "AID-ACT", for example "A2-list". Two composite
						// entries with the same AID and ACT keep only the later result.
						for(SubThread th:subThreadList) {
							resultMap.put(new StringBuilder()
									.append(th.getRm().getParamBean().getStr("AID", ""))
									.append("-").append(th.getRm().getParamBean().getStr("ACT","")).toString(), th.getResultMap());
						}
						result.set("DATA", resultMap);
					}
					result.set("ACT", action);
					result.set("TIMESTAMP", DateUtils.getTimestamp());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in the processing above gives code -1 and a generic message, and rolls
			// back the transaction if one was opened.
			result.set("CODE","-1");
			result.set("MSG", "处理异常，请联系管理员");
			if(transactionManager!=null) {
				transactionManager.rollback(status);
			}
		}
		try {
			// Export actions send no reply and skip the debug log.
			if(!action.equals(MethodConstant.EXPORT)) {
				if("CLIENT".equals(heads[2].toUpperCase())) {
					if(toBean!=null) {
						msgHeadSb=new StringBuffer();
						// The reply header has the form "1;1;CLIENT;Y;<uuid>". It reuses the
						// incoming UUID so the reply can be matched, and its "Y" flag stops the
						// receiving side from executing it.
						msgHeadSb.append(new StringBuilder().append("1;1;CLIENT;Y;").append(heads[4]));
						DynaBean targetBean=new DynaBean();
						targetBean.set("_DATA", JSON.toJSONString(result.getValues(),SerializerFeature.WriteMapNullValue));
						targetBean.setStr("_HEAD", msgHeadSb.toString());
						targetBean.setStr("PRODUCTID", toBean.getStr("PRODUCTID"));
						targetBean.setStr("AID", toBean.getStr("AID"));
						targetBean.setStr("ACT", toBean.getStr("ACT"));
						// The reply goes to the sender's queue, named PRODUCTID plus "QUEUE",
						// which the first sendRabbitMq looks up in SYS_MQ. The current paramBean
						// travels as FROMBEAN.
						sendRabbitMq(paramBean.getStr("KEY"),dao,new StringBuilder(String.valueOf(toBean.getStr("PRODUCTID"))).append("QUEUE").toString(),targetBean,paramBean);
					}
				}
				logger.debug(result.toJsonString());
			}
		}catch (Exception e) {
			logger.error(e.getMessage());
			e.printStackTrace();
		}
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	private static Object getJdkDynamicProxyTargetObject(Object proxy) throws Exception
	{
		if(!java.lang.reflect.Proxy.isProxyClass(proxy.getClass())) return proxy;
		Field h = proxy.getClass().getSuperclass().getDeclaredField("h");
		h.setAccessible(true);
		AopProxy aopProxy = (AopProxy) h.get(proxy);
		Field advised = aopProxy.getClass().getDeclaredField("advised");
		advised.setAccessible(true);
		Object target = ((AdvisedSupport) advised.get(aopProxy)).getTargetSource().getTarget();
		return target;
	}

	//传输数据（交换机名称：exchange_<pid>_direct）
	public static void sendRabbitMq(String type, List<DynaBean> pathList,Object obj,DynaBean paramBean) {
		RabbitMqProducer producer = null;
		try {
			//QUEUENAME:接收哪个PID的队列
			String pidTo = "";
			String aidTo = "";
			String actionTo = "";
			// Target product, app and action are filled in only when pathList holds exactly one
			// entry. Otherwise they stay empty strings.
			if (pathList.size() == 1) {
				pidTo = pathList.get(0).getStr("PRODUCTID");
				aidTo = pathList.get(0).getStr("AID");
				actionTo = pathList.get(0).getStr("ACT");
			}

			DynaBean mqBean=new DynaBean();
			//默认配置：
			//QUEUENAME
			mqBean.set("QUEUENAME",(pidTo+"queue"));
			//HOSTNAME
			mqBean.set("HOSTNAME",ConfigUtil.get("rabbitmq.host"));
			//USERNAME
			mqBean.set("USERNAME",ConfigUtil.get("rabbitmq.username"));
			//PASSWORD
			mqBean.set("PASSWORD",ConfigUtil.get("rabbitmq.password"));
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
			// The header is "1;1;<type>;<uuid>;<pid>/<aid>/<action>", with a fresh random UUID for
			// each send.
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
			HashMap<String, Object> hm=new HashMap<String, Object>();
			//标头
			hm.put("HEAD",msgHeadSb);
			//传输的对象
			hm.put("BODY",obj);
			//传输的路径
			hm.put("PATH",pathList);
			//之前的请求参数
			if (paramBean != null) {
				hm.put("FROMBEAN", paramBean);
			}
			producer.sendMSGByExchange(hm);
		} catch (Exception e) {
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

	//启动消费者，从该pid的交换机队列中取出消息
	public static void getRabbitMq(String pid) {
		try {
			DynaBean mqBean=new DynaBean();
			//默认配置：
			//QUEUENAME
			mqBean.set("QUEUENAME",(pid+"queue"));
			//HOSTNAME
			mqBean.set("HOSTNAME",ConfigUtil.get("rabbitmq.host"));
			//USERNAME
			mqBean.set("USERNAME",ConfigUtil.get("rabbitmq.username"));
			//PASSWORD
			mqBean.set("PASSWORD",ConfigUtil.get("rabbitmq.password"));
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
			// The consumer runs on its own new thread, so this method returns at once. Only errors
			// raised while building the consumer are logged here.
			Thread cuThread = new Thread(consumer);
			cuThread.start();

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}
}
