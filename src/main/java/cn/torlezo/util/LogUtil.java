/*
 * Builds request log records and writes them, along with per-row change logs for apps that enable
 * logging, to commons-logging at info level. logRequest must come before logResponse on the same
 * bean, because the cost is measured from the REQTIME it stores.
 */
package cn.torlezo.util;

import cn.torlezo.controllor.RequestModel;
import cn.torlezo.controllor.ResponseModel;
import cn.torlezo.model.DynaBean;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 请求日志与模型数据变更日志(写到 commons-logging)
 */
public class LogUtil {
	private static final Log logger = LogFactory.getLog(LogUtil.class);

	/** 记录请求, 返回日志记录(SYS_LOG 结构) */
	public static DynaBean logRequest(DynaBean paramBean) {
		DynaBean log = new DynaBean("SYS_LOG");
		log.setStr("ID", SyConstant.getUUID());
		log.setStr("APPID", paramBean.getStr("AID"));
		log.setStr("ACT", paramBean.getStr("ACT"));
		log.setStr("SID", paramBean.getStr("SID"));
		log.setStr("REQUEST", paramBean.toJsonString());
		log.set("REQTIME", System.currentTimeMillis());
		return log;
	}

	/** 补上应答及耗时并输出 */
	public static void logResponse(DynaBean log, DynaBean result) {
		log.setStr("RESPONSE", result.toJsonString());
		// A missing REQTIME falls back to the current time, which gives a cost near zero.
		log.set("COST", System.currentTimeMillis() - log.getLong("REQTIME", System.currentTimeMillis()));
		logger.info(log.toJsonString());
	}

	/** 模型启用日志(ENABLELOG='Y')时, 每条变更数据记一行; rows 为空时记一行请求结果 */
	public static void logAppDetail(DynaBean paramBean, RequestModel rm, ResponseModel result, List<DynaBean> rows) {
		DynaBean appBean = rm.getAppBean();
		if (appBean == null || !"Y".equals(appBean.getStr("ENABLELOG"))) {
			return;
		}
		String head = "APP=" + appBean.getStr("APPID") + " ACT=" + paramBean.getStr("ACT") + " CODE="
				+ result.getCode() + " ";
		// A null list logs the request's DATA once; an empty list logs nothing.
		if (rows == null) {
			logger.info(head + paramBean.getStr("DATA", ""));
			return;
		}
		for (DynaBean row : rows) {
			logger.info(head + row.toJsonString());
		}
	}
}
