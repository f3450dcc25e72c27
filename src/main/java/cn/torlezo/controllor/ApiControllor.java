/*
 * Turns an HTTP request into a DynaBean of its parameters and hands it to BaseService. The request
 * is answered either as an API call that replies in JSON or as a page call that returns a view.
 * For /api, the bean is resolved into a RequestModel: a null model gets an error reply with code
 * 40004, otherwise USERINFO is attached, the action runs and getBackCode builds the reply. For
 * /page, a P_ACTION parameter routes to the ServiceListener bean named by SID; otherwise the ACT
 * parameter names a BaseService method that is called reflectively.
 */
package cn.torlezo.controllor;

import java.util.Enumeration;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

import cn.torlezo.impl.sys.ServiceListener;
import cn.torlezo.model.DynaBean;
import cn.torlezo.service.BaseService;
import cn.torlezo.service.system.SysServer;
import cn.torlezo.util.ApiUtil;

/**
 * HTTP入口: 请求参数即paramBean(PRODUCTID、SID、AID、ACT、KEY、TOKEN、DATA...), 处理方式同MqServiceImp.actionImp
 */
@Controller
public class ApiControllor {
	@Resource(name = "baseService")
	private BaseService baseService;

	@RequestMapping("/api")
	public void api(HttpServletRequest request, HttpServletResponse response) throws Exception {
		DynaBean paramBean = getParamBean(request);
		DynaBean result;
		RequestModel rm = baseService.getRequestModel(paramBean, request, response);
		if (rm == null) {
			result = baseService.getBackCode(rm, null, "40004", ApiUtil.getBackName(baseService.getMainDao(), "40004"),
					paramBean, "校验异常:校验产品的服务是否开放");
		} else {
			paramBean.set("USERINFO", baseService.getUserInfo(baseService.getMainDao(), rm.getProductBean(), paramBean));
			// A missing or empty COMPOSITE runs one action through doAction; any non-empty value,
			// even "N", switches to doSomeAct.
			ResponseModel rs = paramBean.getStr("COMPOSITE", "").length() == 0 ? baseService.doAction(rm) : baseService.doSomeAct(rm);
			result = baseService.getBackCode(rm, rs, null, null, paramBean, paramBean.getStr("ACT"));
		}
		// exportexcel已把EXCEL写入response, 不再写JSON(同MqServiceImp跳过EXPORTEXCEL)
		if (response.isCommitted()) {
			return;
		}
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(result.toJsonString());
	}

	/**
	 * 页面入口: ACT为BaseService的页面方法(listView、cardAdd、viewOne、cardSave、listDelete、showMenus), 请求参数即paramBean;
	 * 带P_ACTION时交给SID服务的execute。视图/view以JSON输出
	 */
	@RequestMapping("/page")
	public ModelAndView page(HttpServletRequest request, HttpServletResponse response) throws Exception {
		DynaBean paramBean = getParamBean(request);
		paramBean.set("USERINFO", baseService.getUserInfo(baseService.getMainDao(), null, paramBean));
		if (paramBean.getStr("P_ACTION", "").length() != 0) {
			ServiceListener listener = (ServiceListener) SysServer.getServer().getBean(paramBean.getStr("SID"));
			return new ModelAndView("/view", "DATA", listener.execute(request, response, baseService.getMainDao(), paramBean));
		}
		// ACT must name a public BaseService method taking exactly one DynaBean. Any other name
		// throws NoSuchMethodException, and a method that returns anything but a ModelAndView
		// fails the cast.
		return (ModelAndView) BaseService.class.getMethod(paramBean.getStr("ACT"), DynaBean.class).invoke(baseService, paramBean);
	}

	private DynaBean getParamBean(HttpServletRequest request) {
		DynaBean paramBean = new DynaBean();
		Enumeration<String> names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			// For a parameter sent several times, getParameter gives only the first value.
			paramBean.setStr(name, request.getParameter(name));
		}
		// A request without KEY still carries it as an empty string, so later getStr("KEY") reads
		// see "" instead of null.
		paramBean.setStr("KEY", paramBean.getStr("KEY", ""));
		return paramBean;
	}
}
