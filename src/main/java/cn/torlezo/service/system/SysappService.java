/*
 * Provides two actions that read their inputs from a RequestModel. The first runs a fixed SQL
 * update that fills sys_appfields.fieldname from the Oracle user_col_comments view. The second
 * runs a SYS_LOG insert, query, delete and update in turn and returns the rows from the query.
 */
package cn.torlezo.service.system;

import cn.torlezo.controllor.RequestModel;
import cn.torlezo.controllor.ResponseModel;
import cn.torlezo.model.DynaBean;
import cn.torlezo.service.ParentService;
import cn.torlezo.util.DateUtils;
import cn.torlezo.util.SyConstant;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * APP
 */
public class SysappService extends ParentService {
	
	/**
	 * 根据user_col_comments中的列注释更新sys_appfields的字段名称
	 * @param rm
	 * @return ResponseModel
	 * @throws Exception
	 */
	public ResponseModel modifyFieldsName(RequestModel rm) throws Exception {
		ResponseModel res = ResponseModel.getInstance();
		// The correlated subquery matches each field's fieldcode to a column comment on its app's
		// maintable. Only rows with appid SYSAPPTEST are updated, and a field with no matching
		// comment gets a null name.
		String sql = "update sys_appfields s set s.fieldname = (select t.comments from user_col_comments t where t.column_name = s.fieldcode and t.table_name = (select maintable from sys_app a  where a.appid = s.appid)) where appid='SYSAPPTEST'";
		DynaBean dynaBean = new DynaBean("SYS_APPFIELDS");
		dynaBean.set("SQL", sql);
		rm.getBaseService().getMainDao().updateOne("", dynaBean);
		res.setData("成功修改");
		return res;
	}
	
	public ResponseModel getFieldsCodeFromTable(RequestModel rm) throws Exception {
		ResponseModel res = ResponseModel.getInstance();
		// The same bean drives all four calls below, so the query, delete and update all use the
		// APPID and freshly generated ID that are set on it.
		DynaBean dynaBean = new DynaBean("SYS_LOG", "AND APPID='SYSAPP'", "APPID desc");
		dynaBean.set("WHERE", "AND 1=1");
		dynaBean.set("APPID", "SYS");
		dynaBean.set("ID", SyConstant.getUUID());
		String dateS = DateUtils.getStringFromDate(new Date(), "yyyy年MM月");
		List<DynaBean> list = new ArrayList<DynaBean>();
		list.add(dynaBean);
		rm.getBaseService().insertBatList("", list);
		List<DynaBean> data = rm.getBaseService().findWithQueryNoCache("", dynaBean);
		rm.getBaseService().delete("", dynaBean);
		rm.getBaseService().updateOne("", dynaBean);
		res.setData(data);
		return res;
	}
}
