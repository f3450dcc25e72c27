/*
 * Publishes and consumes RabbitMQ messages per pid and dispatches received messages to a service
 * method. sendRabbitMq and getRabbitMq build the same connection settings, so both use queue
 * pid+"queue", exchange "exchange_<pid>_direct" and routing key pid. actionImp takes the
 * HEAD/BODY/PARAM map that sendRabbitMq builds, reads the action from HEAD and calls the matching
 * service method inside a data-source transaction.
 */
package system.mq;

import cn.torlezo.controllor.RequestModel;
import cn.torlezo.controllor.ResponseModel;
import cn.torlezo.dao.BaseDao;
import cn.torlezo.dynamicdatasource.DynamicDataSource;
import cn.torlezo.model.DynaBean;
import cn.torlezo.mq.RabbitMqConsumer;
import cn.torlezo.mq.RabbitMqProducer;
import cn.torlezo.service.BaseService;
import cn.torlezo.service.ParentService;
import cn.torlezo.service.system.SysServer;

import com.alibaba.fastjson.JSONArray;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.aop.framework.AdvisedSupport;
import org.springframework.aop.framework.AopProxy;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionStatus;

/**
 * @类说明 消息处理
 */
public class MqImp {
	/**
	 * sendRabbitMq, actionImp and getRabbitMq write their exceptions to this log.
	 */
	private static final Log logger = LogFactory.getLog(MqImp.class);

	/**
	 * 发送消息
	 * 
	 * @param type
	 * @param pid
	 * @param aid
	 * @param action
	 * @param msgBody
	 * @param paramBean
	 */
	public static void sendRabbitMq(String type, String pid, String aid, String action, JSONArray msgBody,
			DynaBean paramBean) {
		// Declared outside the try so the producer stays in scope for the whole send. close() runs
		// in the finally block, so an exception in sendMSGByExchange does not leave it open.
		RabbitMqProducer producer = null;
		try {

			// Keep these settings equal to those in getRabbitMq, which opens the consumer on the
			// same queue and exchange.
			DynaBean bean = new DynaBean();
			bean.set("QUEUENAME", pid + "queue");
			bean.set("HOSTNAME", "192.168.0.120");
			bean.set("USERNAME", "admin");
			bean.set("PASSWORD", "PASSWORD_PLACEHOLDER");
			bean.set("PORT", 5672);
			bean.set("VIRTUALHOST", "/");
			bean.set("ROUTINGKEY", pid);
			bean.set("EXCHANGENAME", "exchange_" + pid + "_direct");
			bean.set("EXCHANGETYPE", "direct");
			producer = new RabbitMqProducer(bean);
			// 组装消息头
			StringBuffer msgSb = new StringBuffer();
			// The head reads "1;1;type;uuid;pid/aid/action", e.g. "1;1;T;<uuid>;p1/a1/save".
			// actionImp splits it on ";" and then on "/", so none of these values may contain
			// either character.
			msgSb.append("1;");// 消息序号
			msgSb.append("1;");// 当前消息数
			msgSb.append(type + ";");// 消息类型
			msgSb.append(UUID.randomUUID() + ";");// 消息关键字
			msgSb.append(pid + "/");// 消息key 消息ID
			msgSb.append(aid + "/");// 消息key 消息应用ID
			msgSb.append(action);// 消息key 消息表达式ID

			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("HEAD", msgSb);
			hm.put("BODY", msgBody);
			if (paramBean != null) {
				hm.put("PARAM", paramBean);
			}

			producer.sendMSGByExchange(hm);

		} catch (Exception e) {
			logger.error(e);
		} finally {
			// 关闭生产者
			if (producer != null) {
				try {
					producer.close();
				} catch (Exception e) {
					logger.error(e);
				}
			}
		}

	}

	/**
	 * 监听消息 处理业务
	 * 
	 * @param routingKey
	 * @param obj
	 */
	public static void actionImp(String routingKey, Object obj) {

		DynamicDataSource dynamicDataSource = (DynamicDataSource) SysServer.getServer().getBean("dynamicDataSource");
		BaseService baseService = (BaseService) SysServer.getServer().getBean("baseService");
		BaseDao baseDao = (BaseDao) SysServer.getServer().getBean("baseDao");
		
		// obj must be the HashMap sent by sendRabbitMq; any other type fails here with a
		// ClassCastException, outside the try.
		Map<String, Object> map = (HashMap<String, Object>) obj;
		
		StringBuffer head = (StringBuffer) map.get("HEAD");
		String[] heads = head.toString().split(";");

		// With the example head, actions becomes [p1, a1, save]: the pid, the aid and the method
		// name.
		String[] actions = heads[4].split("/");

		JSONArray paramJson = (JSONArray) map.get("BODY");

		DataSourceTransactionManager transactionManager = null;

		TransactionStatus status = null;
		
		try {
			DynaBean result = new DynaBean();

			DynaBean paramBean = new DynaBean();
			// A PARAM bean that was sent is used as is and must carry KEY and P_APPID. Otherwise
			// KEY defaults to DynamicDS and P_APPID to the aid from the head.
			if (map.containsKey("PARAM")) {
				paramBean = (DynaBean) map.get("PARAM");
			} else {
				paramBean.setStr("KEY", "DynamicDS");
				paramBean.set("ACT", actions[2]);
				paramBean.set("PID", actions[0]);
				paramBean.set("AID", actions[1]);
				paramBean.setStr("P_APPID", paramBean.getStr("AID"));
			}

			// The service bean is the one named by P_APPID, falling back to PARENTSERVICE when
			// that lookup returns null.
			Object lstn = SysServer.getServer().getBean(paramBean.getStr("P_APPID"));
			if (lstn == null) {
				lstn = SysServer.getServer().getBean("PARENTSERVICE");
			}

			// The bean is unwrapped to its AOP target, so the method is called on the target, not
			// through the proxy.
			ParentService listener = (ParentService) getJdkDynamicProxyTargetObject(lstn);

			Class ownerClass = listener.getClass();
			Class[] argsClass = new Class[1];
			argsClass[0] = RequestModel.class.getClass();
			Method[] methods = ownerClass.getMethods();
			for (Method method : methods) {
				// Case-insensitive name match over public methods. The first match is invoked with
				// one RequestModel; if none matches, no transaction is opened and nothing runs.
				if (method.getName().toUpperCase().equals(actions[2].toUpperCase())) {
					transactionManager = dynamicDataSource.getTransactionManager(paramBean.getStr("KEY"));

					// 获取事务状态
					status = dynamicDataSource.getTransactionStatus(transactionManager);

					RequestModel rm = baseService.getRequestModel(actions[0], actions[1], actions[2], paramBean);
					
					ResponseModel rs = (ResponseModel) method.invoke(listener, rm);
					result = rs.getResult();

					// Commits only after the method returns. The return skips any later methods
					// with the same name.
					transactionManager.commit(status);
					return;
				}
			}

		} catch (Exception e) {
			logger.error(e);
			// Rolls back only if a transaction manager was obtained, that is, only after a
			// matching method was found.
			if (transactionManager != null) {
				transactionManager.rollback(status);
			}
		}
	}

	/**
	 * 获取代理对象
	 * 
	 * @param proxy
	 * @return
	 * @throws Exception
	 */
	private static Object getJdkDynamicProxyTargetObject(Object proxy) throws Exception {
		// Reads the proxy's h handler and then its advised field to reach the target. This works
		// only for a JDK dynamic proxy made by Spring AOP; otherwise a reflection exception
		// reaches actionImp's catch.
		Field h = proxy.getClass().getSuperclass().getDeclaredField("h");
		h.setAccessible(true);
		AopProxy aopProxy = (AopProxy) h.get(proxy);
		Field advised = aopProxy.getClass().getDeclaredField("advised");
		advised.setAccessible(true);
		Object target = ((AdvisedSupport) advised.get(aopProxy)).getTargetSource().getTarget();
		return target;
	}

	/**
	 * 启动消息监听
	 * 
	 * @param pid
	 */
	public static void getRabbitMq(String pid) {
		try {
			DynaBean bean = new DynaBean();
			bean.set("QUEUENAME", pid + "queue");
			bean.set("HOSTNAME", "192.168.0.120");
			bean.set("USERNAME", "admin");
			bean.set("PASSWORD", "PASSWORD_PLACEHOLDER");
			bean.set("PORT", 5672);
			bean.set("VIRTUALHOST", "/");
			bean.set("ROUTINGKEY", pid);
			bean.set("EXCHANGENAME", "exchange_" + pid + "_direct");
			bean.set("EXCHANGETYPE", "direct");
			RabbitMqConsumer consumer = new RabbitMqConsumer(bean);
			// The consumer runs on its own thread, so this returns at once; errors after start are
			// not caught here.
			Thread cuThread = new Thread(consumer);
			cuThread.start();

		} catch (Exception e) {
			logger.error(e);
		}
	}
}
