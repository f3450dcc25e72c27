/*
 * Checks that a request's action is registered for the product in SYS_INTERFACE, then calls the
 * service bean method whose name matches that action. The cache helpers store and read JSON text
 * through the read and write caches of the request model's DAO. The dispatch looks up the product,
 * interface and app or service records, unwraps a Spring JDK proxy to reach the real bean, and
 * invokes the first public method whose name matches the action, ignoring case. The called
 * method's result is placed in a fresh ResponseModel.
 */
package cn.torlezo.impl.sys;

import cn.torlezo.controllor.RequestModel;
import cn.torlezo.controllor.ResponseModel;
import cn.torlezo.dao.MainDao;
import cn.torlezo.model.DynaBean;
import cn.torlezo.service.ParentService;
import cn.torlezo.service.system.SysServer;
import cn.torlezo.util.ApiUtil;
import cn.torlezo.util.CacheUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.aop.framework.AdvisedSupport;
import org.springframework.aop.framework.AopProxy;

public abstract class ServiceListener {

	public static  Logger logger =Logger.getLogger(ServiceListener.class);
	protected void setCache(RequestModel rm,String cacheName, Object value) throws Exception {
		// Serializing with WriteMapNullValue keeps map entries whose value is null as keys with
		// null, instead of dropping them.
		CacheUtil.setTypeCache(rm.getBaseService().getBaseDao().getWriteCache(), "", cacheName,
				JSON.toJSONString(value,SerializerFeature.WriteMapNullValue));
	}

	protected Object getCache(RequestModel rm,String cacheName) throws Exception {
		return CacheUtil.getTypeCache(rm.getBaseService().getBaseDao().getReadCache(), "", cacheName);
	}

	public Object execute(HttpServletRequest request, HttpServletResponse response, MainDao baseDao, DynaBean paramBean)
			throws SQLException, Exception {
		// This base version returns null.
		return null;
	}
	/**
	 * 	服务方法反射器
	 */
	protected ResponseModel doServiceMethod(RequestModel rm,String key,String action,String appId,String pId) throws Exception {
		DynaBean result=new DynaBean();
		ResponseModel resModel = ResponseModel.getInstance();
		DynaBean productBean=CacheUtil.getDynaBeanLocKeyTypeCache(
				rm.getBaseService().getBaseDao().getReadCache(), "SYSPRODUCT", pId);
		DynaBean interfaceBean=null;
		List<DynaBean> interfaceList=rm.getBaseService().getMainDao().findWithQueryNoCache("",
				new DynaBean("SYS_INTERFACE",
						new StringBuilder()
						.append(" and REQTYPE='")
						.append(escapeSql(action)).append("' and PID='")
						.append(escapeSql(pId)).append("' and REQURL='")
						.append(escapeSql(appId)).append("'").toString()));
		// If no interface row matches the action, product and URL together, the answer is code
		// 40004 and no service method is called.
		if(interfaceList.size()==0) {
			result.setStr("CODE", "40004");
			result.setStr("MSG", ApiUtil.getBackName(rm.getBaseService().getMainDao(),rm.getBaseService().getBaseDao(), "40004"));
			logger.debug(new StringBuilder("校验异常:校验产品的接口是否开放,请参考:")
					.append(result.toJsonString()).toString());
			resModel.setData(result);
			return resModel;
		}
		else interfaceBean=interfaceList.get(0);
		// The bean registered under the app id handles the call, and PARENTSERVICE is the fallback
		// when no bean has that name.
		Object lstn= SysServer.getServer().getBean(appId);
		if(lstn==null)
			lstn= SysServer.getServer().getBean("PARENTSERVICE");
		DynaBean appBean=rm.getBaseService().findSysAppByCode("", appId);
		DynaBean serviceBean=null;
		// SYS_SERVICE is queried only when no app record exists, and an empty DynaBean stands in
		// when that query finds no row. When an app record is found, serviceBean stays null.
		if(appBean==null) {
			List<DynaBean> serviceList=rm.getBaseService().getMainDao().findWithQueryNoCache("",
					new DynaBean("SYS_SERVICE", new StringBuilder()
							.append("AND SERVICEID = '").append(escapeSql(appId))
							.append("' and PID='").append(escapeSql(pId))
							.append("' ").toString()));
			serviceBean=serviceList.size()>0?serviceList.get(0):new DynaBean();
		}
		// The proxy is unwrapped so that getMethods lists the target class's own methods, not only
		// those of the proxy interfaces.
		ParentService listener=(ParentService)getJdkDynamicProxyTargetObject(lstn);
		Class ownerClass = listener.getClass();

		Class [] argsClass = new Class[1];
		argsClass[0] = RequestModel.class.getClass();
		Method[] methods=ownerClass.getMethods();

		for (Method method : methods) {
			// Names match ignoring case, so action "query" matches a method named "Query". If no
			// method matches, result stays the empty DynaBean created above.
			if(method.getName().toUpperCase().equals(action.toUpperCase())) {
				// The invoked method gets a new RequestModel that carries the looked-up product,
				// app, service and interface records along with the caller's request, parameters
				// and DAO.
				RequestModel invokeRm = new RequestModel(rm.getRequest(), rm.getResponse(), rm.getParamBean(), productBean, appBean,
						serviceBean, interfaceBean, null, rm.getParamJson(), rm.getBaseDao(), rm.getBaseService());
				ResponseModel rs=(ResponseModel)method.invoke(listener, invokeRm);
				result=rs.getResult();
				break;
			}
		}
		resModel.setData(result);
		return resModel;
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// Each single quote is doubled so the value stays inside its quoted SQL literal; for
		// example, O'Neil becomes O''Neil. A null value is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	private static Object getJdkDynamicProxyTargetObject(Object proxy) throws Exception
	{
		// An object that is not a JDK proxy class is returned unchanged.
		if(!java.lang.reflect.Proxy.isProxyClass(proxy.getClass())) return proxy;
		// Reads the InvocationHandler from java.lang.reflect.Proxy's field h and expects it to be
		// a Spring AopProxy with an advised field. A handler of any other shape makes the cast or
		// the field lookup throw.
		Field h = proxy.getClass().getSuperclass().getDeclaredField("h");
		h.setAccessible(true);
		AopProxy aopProxy = (AopProxy) h.get(proxy);
		Field advised = aopProxy.getClass().getDeclaredField("advised");
		advised.setAccessible(true);
		return ((AdvisedSupport) advised.get(aopProxy)).getTargetSource().getTarget();
	}
}
