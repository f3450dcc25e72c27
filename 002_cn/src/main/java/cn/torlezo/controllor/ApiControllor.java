package cn.torlezo.controllor;

import java.util.Enumeration;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

import cn.torlezo.model.DynaBean;
import cn.torlezo.service.BaseService;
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
		DynaBean paramBean = new DynaBean();
		Enumeration<String> names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			paramBean.setStr(name, request.getParameter(name));
		}
		paramBean.setStr("KEY", paramBean.getStr("KEY", ""));
		DynaBean result;
		RequestModel rm = baseService.getRequestModel(paramBean, request, response);
		if (rm == null) {
			result = baseService.getBackCode(rm, null, "40004", ApiUtil.getBackName(baseService.getMainDao(), "40004"),
					paramBean, "校验异常:校验产品的服务是否开放");
		} else {
			paramBean.set("USERINFO", baseService.getUserInfo(baseService.getMainDao(), rm.getProductBean(), paramBean));
			ResponseModel rs = paramBean.getStr("COMPOSITE", "").length() == 0 ? baseService.doAction(rm) : baseService.doSomeAct(rm);
			result = baseService.getBackCode(rm, rs, null, null, paramBean, paramBean.getStr("ACT"));
		}
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(result.toJsonString());
	}
}
