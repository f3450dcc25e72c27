package cn.torlezo.service;

import cn.torlezo.controllor.RequestModel;
import cn.torlezo.controllor.ResponseModel;
import cn.torlezo.impl.sys.ServiceListener;
import cn.torlezo.model.DynaBean;
import cn.torlezo.util.ExcelException;

import java.io.IOException;
import java.sql.SQLException;

/**
 * 内置父级模块类。<br>
 * 提供导入、导出EXCEL等内置方法<br>
 */
public class ParentModel extends ServiceListener {
	
	/**
	 * 导入EXCEL到数据库\n
	 * 有自定义逻辑时，请重写此方法。
	 * @param rm 
	 */
	public ResponseModel importexcel(RequestModel rm)throws SQLException, Exception {
		DynaBean bean = rm.getParamBean();
		String udsKey = bean.getStr("KEY");
		ResponseModel result = ResponseModel.getInstance();
		try {
			// An IOException or ExcelException is answered with CODE -1 and its message and no DATA
			// entry, while SQLException and other failures still propagate to the caller.
			result.getResult().set("DATA", rm.getBaseService().importExcel(rm.getRequest(), rm.getResponse(), rm.getParamBean()));
		} catch (IOException e) {
			e.printStackTrace();
			result.setCode("-1");
			result.setMsg(e.getMessage());
		} catch (ExcelException e) {
			e.printStackTrace();
			result.setCode("-1");
			result.setMsg(e.getMessage());
		}
		return result;
	}
	
	/**
	 * 导出数据库到EXCEL\n
	 * 有自定义逻辑时，请重写此方法。
	 * @param rm 
	 */
	public ResponseModel exportexcel(RequestModel rm)throws SQLException, Exception {
		DynaBean bean = rm.getParamBean();
		String udsKey = bean.getStr("KEY");
		ResponseModel result = ResponseModel.getInstance();
		// Unlike import, any exception from the export propagates, so no partial response is
		// returned.
		result.getResult().set("DATA", rm.getBaseService().exportExcel(rm.getRequest(), rm.getResponse(), rm.getParamBean()));
		return result;
	}
	
}
