/*
 * Holds the context of one request: the servlet request and response, the parameter bean, and the
 * product, app, service and interface beans found for it. It also holds the parameter definitions
 * as a list and as JSON, and the DAO and service that handle the request. Every field is set only
 * in the constructor and has no setter.
 */
package cn.torlezo.controllor;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import cn.torlezo.dao.BaseDao;
import cn.torlezo.model.DynaBean;
import cn.torlezo.service.BaseService;

import com.alibaba.fastjson.JSONArray;

/**
 * 一次请求的上下文: 请求参数及由元数据查得的产品、应用、服务、接口
 */
public class RequestModel {
	private HttpServletRequest request;
	private HttpServletResponse response;
	private DynaBean paramBean;
	private DynaBean productBean;
	private DynaBean appBean;
	private DynaBean serviceBean;
	private DynaBean interfaceBean;
	private List<DynaBean> paramList;
	private JSONArray paramJson;
	private BaseDao baseDao;
	private BaseService baseService;

	/**
	 * Arguments are stored as given, without null checks or copies, so later changes to a passed
	 * bean are visible through the getters.
	 */
	public RequestModel(HttpServletRequest request, HttpServletResponse response, DynaBean paramBean,
			DynaBean productBean, DynaBean appBean, DynaBean serviceBean, DynaBean interfaceBean,
			List<DynaBean> paramList, JSONArray paramJson, BaseDao baseDao, BaseService baseService) {
		this.request = request;
		this.response = response;
		this.paramBean = paramBean;
		this.productBean = productBean;
		this.appBean = appBean;
		this.serviceBean = serviceBean;
		this.interfaceBean = interfaceBean;
		this.paramList = paramList;
		this.paramJson = paramJson;
		this.baseDao = baseDao;
		this.baseService = baseService;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public DynaBean getParamBean() {
		return paramBean;
	}

	public DynaBean getProductBean() {
		return productBean;
	}

	public DynaBean getAppBean() {
		return appBean;
	}

	public List<DynaBean> getParamList() {
		return paramList;
	}

	public JSONArray getParamJson() {
		return paramJson;
	}

	public BaseDao getBaseDao() {
		return baseDao;
	}

	public BaseService getBaseService() {
		return baseService;
	}
}
