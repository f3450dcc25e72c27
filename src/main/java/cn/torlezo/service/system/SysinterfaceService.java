/*
 * Generates interface definitions (SYS_INTERFACE rows) and their parameters (SYS_INTERFACEPARAM
 * rows) for a product, by one of two routes. One route copies library interfaces (ISLIB='Y' under
 * SYSTEM or COMMON) to the product's PID, copying each interface's parameters with it. The other
 * builds a fixed set of per-action interfaces for one app from its cached field metadata. Both
 * routes first skip any interface that already exists for the target and then write everything in
 * a single insertList call. String values placed inside SQL literals pass through quoteLiteral
 * first.
 */
package cn.torlezo.service.system;

import cn.torlezo.controllor.RequestModel;
import cn.torlezo.controllor.ResponseModel;
import cn.torlezo.dao.MainDao;
import cn.torlezo.model.DynaBean;
import cn.torlezo.service.BaseService;
import cn.torlezo.service.ParentService;
import cn.torlezo.util.CacheUtil;
import cn.torlezo.util.SyConstant;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SysinterfaceService extends ParentService {
	/**
	 * Injected by resource name; execute passes this service and its base DAO into the
	 * RequestModel, and the helpers take their MainDao from it.
	 */
	@Resource(name = "baseService")
	private BaseService baseService;

	/**
	 * Dispatches on the P_ACTION request parameter; the only action handled is CREATEIMPLFROMLIB,
	 * and any other value does nothing.
	 */
	@Override
	public Object execute(HttpServletRequest request, HttpServletResponse response, MainDao baseDao, DynaBean paramBean)
			throws Exception {
		// Never modified, so the caller always gets back an empty DynaBean whatever the action
		// did.
		Object result = new DynaBean();
		String actId = paramBean.getStr("P_ACTION");
		RequestModel rm = new RequestModel(request, response, paramBean, null, null, null, null, null, null,  baseService.getBaseDao() , baseService);
		switch (actId) {
		case "CREATEIMPLFROMLIB":
			this.createImplFromLib(rm);
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * 从库中通过产品id创建实现
	 * 
	 * @param rm
	 * @throws Exception 
	 */
	private void createImplFromLib(RequestModel rm) throws Exception {
		// The DAO comes from the RequestModel built in execute, not from execute's own baseDao
		// argument.
		MainDao baseDao = rm.getBaseService().getMainDao();
		DynaBean paramBean = rm.getParamBean();
		rm.getRequest();
		String mainAppId = paramBean.getStr("MAINAPPID");
		// Looks up the product by primary key without cache, so a product just created is found.
		List<DynaBean> maList = baseDao.findWithQueryNoCache("", new DynaBean("SYS_PRODUCT", "and id=?", new Object[] { mainAppId }));
		DynaBean pBean = null;
		// An unknown product id stops the method before anything is read from SYS_INTERFACE or
		// written.
		if (maList.size() > 0) {
			pBean = maList.get(0);
		} else {
			throw new IllegalArgumentException("未找到产品: " + mainAppId);
		}
		// The copy target is the product row's PID column, not the MAINAPPID passed in; it becomes
		// "" when that column is absent.
		String pId = pBean.getStr("PID", "");
		// Source rows are library interfaces owned by SYSTEM or COMMON.
		String where = "and PID in ('SYSTEM','COMMON') and ISLIB='Y'";
		copyLibInterfaces(baseDao, pId, where);
	}

	/**
	 * 通过产品id创建
	 * @param rm
	 * @throws Exception 
	 */
	private void createImpl(RequestModel rm) throws Exception {
		MainDao baseDao = rm.getBaseService().getMainDao();
		DynaBean paramBean = rm.getParamBean();
		rm.getRequest();
		// Same flow as createImplFromLib, except the product id is read from the PID request
		// parameter instead of MAINAPPID.
		String mainAppId = paramBean.getStr("PID");
		List<DynaBean> maList = baseDao.findWithQueryNoCache("", new DynaBean("SYS_PRODUCT", "and id=?", new Object[] { mainAppId }));
		DynaBean pBean = null;
		if (maList.size() > 0) {
			pBean = maList.get(0);
		} else {
			throw new IllegalArgumentException("未找到产品: " + mainAppId);
		}
		String pId = pBean.getStr("PID", "");
		String where = "and PID in ('SYSTEM','COMMON') and ISLIB='Y'";
		copyLibInterfaces(baseDao, pId, where);
	}

	/**
	 * Doubles each single quote so the value can sit inside a '...' SQL literal, e.g. a'b becomes
	 * a''b; null is returned as null.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 将符合条件的库接口及其参数复制到指定产品下，已存在的接口跳过
	 * 
	 * @param baseDao
	 * @param pId
	 * @param where
	 * @throws Exception 
	 */
	private void copyLibInterfaces(MainDao baseDao, String pId, String where) throws Exception {
		// If no library rows match, nothing is inserted.
		List<DynaBean> interfaceList = baseDao.findWithQueryNoCache("", new DynaBean("SYS_INTERFACE", where));
		if (interfaceList.size() > 0) {
			List<DynaBean> beanList = new ArrayList<DynaBean>();
			// 复制接口与对应参数的信息
			for (DynaBean interBean : interfaceList) {
				// An interface counts as already present when the target PID has a row with the
				// same REQURL and REQTYPE; such rows are skipped. The check reads the database
				// only, so two matching source rows with equal REQURL and REQTYPE are both queued.
				long interCount = baseDao.findCountWithQuery("", new DynaBean("SYS_INTERFACE",
						" and PID='" + quoteLiteral(pId) + "' and REQURL='" + quoteLiteral(interBean.getStr("REQURL")) + "' and REQTYPE='" + quoteLiteral(interBean.getStr("REQTYPE")) + "' "));
				if (interCount != 0) {
					continue;
				}
				DynaBean dynaBean = new DynaBean("SYS_INTERFACE");
				// Parameters are found through the source row's IMPLID; the copy receives a fresh
				// IMPLID below, and that does not affect the source bean.
				List<DynaBean> interfacedetailList = baseDao.findWithQueryNoCache("",
						new DynaBean("SYS_INTERFACEPARAM", " and IMPLID='" + quoteLiteral(interBean.getStr("IMPLID")) + "'"));
				// Starts from every source column and then overrides the identity, ownership and
				// library fields, so other columns such as REQURL and APPID carry over unchanged.
				dynaBean.setValues(interBean.getValues());
				dynaBean.setStr("TABLE_CODE", "SYS_INTERFACE");
				dynaBean.setStr("ID", SyConstant.getUUID());
				dynaBean.setStr("ISLIB", "N");
				// The new IMPLID is the key each copied parameter points to below.
				dynaBean.setStr("IMPLID", SyConstant.getUUID());
				dynaBean.setStr("VALUETYPE", "STR");
				dynaBean.setStr("PID", pId);
				beanList.add(dynaBean);
				for (DynaBean detail : interfacedetailList) {
					DynaBean bean = new DynaBean("SYS_INTERFACEPARAM");
					bean.setValues(detail.getValues());
					bean.setStr("TABLE_CODE", "SYS_INTERFACEPARAM");
					// Links the parameter to the new interface instead of the library one.
					bean.setStr("IMPLID", dynaBean.getStr("IMPLID"));
					bean.setStr("ID", SyConstant.getUUID());
					bean.setStr("PARAMID", SyConstant.getUUID());
					// APPID comes from the copied interface, so the parameters share its app
					// rather than keeping their own.
					bean.setStr("APPID", dynaBean.getStr("APPID"));
					bean.setStr("VALUETYPE", "STR");
					bean.setStr("PID", pId);
					beanList.add(bean);
				}
			}
			// Interfaces and their parameters go out in one batch after the loop, in the order
			// they were added.
			baseDao.insertList("", beanList);
		}

	}

	/**
	 * 从SYSAPP中 通过产品id和视图id创建实现
	 * 
	 * @param rm
	 * @return
	 * @throws SQLException 
	 * @throws Exception 
	 */
	public ResponseModel createinterfacebyappid(RequestModel rm) throws SQLException, Exception {
		// Reads PRODUCTID and the APPID of the first JSON element. For each action it creates an
		// interface unless one already exists, attaches parameters chosen by the action, and
		// inserts all beans at the end.
		MainDao baseDao = rm.getBaseService().getMainDao();
		DynaBean paramBean = rm.getParamBean();
		String pId = paramBean.getStr("PRODUCTID");
		ResponseModel resM = ResponseModel.getInstance();

		String appId = rm.getParamJson().getJSONObject(0).getString("APPID");
		// This order fixes the SORT values, since sortNo grows only for interfaces that are
		// actually created.
		String[] acts = new String[] { "CREATE", "UPDATE", "INFO", "LISTINFO", "REMOVE", "LISTDETAIL", "INFOLIST", "IMPORT", "EXPORT" };
		// Dictionary entries supply each action's REMARK, matched by DICVALUE.
		List<Map> dicDetaiList = baseDao.findWithQueryMap("", new DynaBean("SYS_DICDETAIL", " and dicid='SYSINTERFACEMETHOD'"));
		List<DynaBean> beanList = new ArrayList<DynaBean>();
		int sortNo = 0;
		for (String act : acts) {
			HashMap dicMap = null;
			for (Map dicItem : dicDetaiList) {
				// Each entry needs a non-null DICVALUE, and the matching map must be a HashMap for
				// the cast to hold.
				if (act.equals(dicItem.get("DICVALUE").toString())) {
					dicMap = (HashMap) dicItem;
					break;
				}
			}
			DynaBean bean = new DynaBean("SYS_INTERFACE");
			bean.setStr("PID", pId);
			bean.setStr("APPID", appId);
			// act comes from the fixed array above, so it is not passed through quoteLiteral.
			long interCount = baseDao.findCountWithQuery("",
					new DynaBean("SYS_INTERFACE", " and PID='" + quoteLiteral(pId) + "' and APPID='" + quoteLiteral(appId) + "'  and REQTYPE='" + act + "'"));
			if (interCount != 0)
				continue;
			// When the app metadata is not found, this action is skipped and the remaining actions
			// still run.
			DynaBean appBean = CacheUtil.getSysapp(baseDao.getReadCache(), appId, baseDao);
			if (appBean == null)
				continue;
			boolean isView = false;
			// For apps whose TABLETYPE is VIEW, the DATA parameters of CREATE, INFOLIST, REMOVE
			// and UPDATE are not generated; TABLETYPE defaults to TABLE when absent.
			if (appBean.getStr("TABLETYPE", "TABLE").equals("VIEW")){
				isView = true;
			}
			bean.setStr("IMPLID", SyConstant.getUUID());
			String name = "";
			// IMPORT and EXPORT have no case here, so their IMPLNAME is the bare APPNAME.
			switch (act) {
			case "CREATE":
				name = "创建";
				break;
			case "UPDATE":
				name = "更新";
				break;
			case "INFO":
				name = "详情";
				break;
			case "LISTINFO":
				name = "列表";
				break;
			case "REMOVE":
				name = "删除";
				break;
			case "LISTDETAIL":
				name = "列表";
				break;
			case "INFOLIST":
				name = "详情";
				break;
			}
			// For example, an app whose APPNAME is X gets IMPLNAME "X创建" for CREATE.
			bean.setStr("IMPLNAME", appBean.getStr("APPNAME") +  name);
			bean.setStr("REQURL", appId);
			bean.setStr("REQWAY", "GET,POST");
			bean.setStr("REQTYPE", act);
			bean.setStr("VERSION", "1.0");
			bean.setStr("ENABLE", "Y");
			// Numbers are consecutive among created interfaces: if CREATE and UPDATE already
			// exist, INFO is the first created and gets SORT 1.
			bean.setStr("SORT", (++sortNo)+ "");
			bean.setStr("NEEDUSERTOKEN", "Y");
			bean.setStr("NEEDTIMESTAMP", "Y");
			bean.setStr("NEEDLAT", "Y");
			bean.setStr("NEEDLNG", "Y");	
			// Any action that reaches this line must have a matching dictionary entry with a
			// REMARK, or dicMap.get throws.
			bean.setStr("REMARK",dicMap.get("REMARK").toString());
			bean.setStr("ISLIB", "N");
			bean.setStr("LANGUAGE", "zh-CN");
			beanList.add(bean);
			// Cases fall through on purpose. INFOLIST adds its LISTDETAIL parameter, then the
			// CREATE data and the INFO field parameters. CREATE adds data and fields. REMOVE adds
			// both the remove and the update DATA parameters. IMPORT and EXPORT get no parameters.
			switch (act) {
			case "LISTINFO":
			case "LISTDETAIL":
				// Only LISTDETAIL gets the LISTDETAIL parameter; both list actions then get the
				// four paging and query parameters below.
				if ("LISTDETAIL".equals(act)) {
					DynaBean listDetailBean = new DynaBean("SYS_INTERFACEPARAM");
					listDetailBean.setStr("IMPLID", bean.getStr("IMPLID"));
					listDetailBean.setStr("APPID", bean.getStr("APPID"));
					listDetailBean.setStr("PARAMID", SyConstant.getUUID());
					listDetailBean.setStr("PARAMNAME", "LISTDETAIL");
					listDetailBean.setStr("PARAMTYPE", "PARAMTITLE");
					listDetailBean.setStr("ISNULL", "Y");
					listDetailBean.setStr("GETPUT", "GET");
					listDetailBean.setStr("VALUETYPE", "STR");
					listDetailBean.setStr("PID", pId);
					listDetailBean.setStr("SORT", "10");
					listDetailBean.setStr("REMARK","/CBOOK/1.0/LISTDETAIL?TIMESTAMP=15452222&TOKEN=YOUR_TOKEN&PAGESIZE=10&PAGENUM=0&LAT=0&LNG=0&LISTDETAIL=[{AID:%27CVIDEO%27}]"
							+ "接口说明:"
							+ "接口功能:获取列表及列表子表内容"
							+ "参数LISTDETAIL:接口名称AID:主列表元数据LISTDETAIL:子列表参数,包含4个参数分别为AID(必填参数,子表元数据名称),PAGESIZE(本次请求数量),PAGENUM(本次请求页数),ORDER(排序选项名称,选项名称后可以加空格及desc表示倒序)"
							+ "约束条件:AID(主列表元数据)及LISTDETAIL中的AID必须要有关系,且都是本产品的接口.");
					beanList.add(listDetailBean);
				}
				// PAGENUM, PAGESIZE, WHERE and ORDER are each required (ISNULL N) and read from
				// the query (GET).
				DynaBean pageNumBean = new DynaBean("SYS_INTERFACEPARAM");
				pageNumBean.setStr("IMPLID", bean.getStr("IMPLID"));
				pageNumBean.setStr("APPID", bean.getStr("APPID"));
				pageNumBean.setStr("PARAMID", SyConstant.getUUID());
				pageNumBean.setStr("PARAMNAME", "PAGENUM");
				pageNumBean.setStr("PARAMTYPE", "PARAMTITLE");
				pageNumBean.setStr("ISNULL", "N");
				pageNumBean.setStr("GETPUT", "GET");
				pageNumBean.setStr("VALUETYPE", "NUM");
				pageNumBean.setStr("SORT", "10");
				pageNumBean.setStr("PID", pId);
				pageNumBean.setStr("REMARK","分页数量，整数，第一页为0，以此类推。");
				beanList.add(pageNumBean);
				DynaBean pageSizeBean = new DynaBean("SYS_INTERFACEPARAM");
				pageSizeBean.setStr("IMPLID", bean.getStr("IMPLID"));
				pageSizeBean.setStr("APPID", bean.getStr("APPID"));
				pageSizeBean.setStr("PARAMID", SyConstant.getUUID());
				pageSizeBean.setStr("PARAMNAME", "PAGESIZE");
				pageSizeBean.setStr("PARAMTYPE", "PARAMTITLE");
				pageSizeBean.setStr("ISNULL", "N");
				pageSizeBean.setStr("GETPUT", "GET");
				pageSizeBean.setStr("VALUETYPE", "NUM");
				pageSizeBean.setStr("SORT", "9");
				pageSizeBean.setStr("PID", pId);
				pageSizeBean.setStr("REMARK","偏移数量，整数，返回记录数量。");
				beanList.add(pageSizeBean);

				DynaBean whereBean = new DynaBean("SYS_INTERFACEPARAM");
				whereBean.setStr("IMPLID", bean.getStr("IMPLID"));
				whereBean.setStr("APPID", bean.getStr("APPID"));
				whereBean.setStr("PARAMID", SyConstant.getUUID());
				whereBean.setStr("PARAMNAME", "WHERE");
				whereBean.setStr("PARAMTYPE", "PARAMTITLE");
				whereBean.setStr("ISNULL", "N");
				whereBean.setStr("GETPUT", "GET");
				whereBean.setStr("VALUETYPE", "STR");
				whereBean.setStr("SORT", "10");
				whereBean.setStr("PID", pId);
				whereBean.setStr("REMARK","条件。");
				beanList.add(whereBean);
				DynaBean orderBean = new DynaBean("SYS_INTERFACEPARAM");
				orderBean.setStr("IMPLID", bean.getStr("IMPLID"));
				orderBean.setStr("APPID", bean.getStr("APPID"));
				orderBean.setStr("PARAMID", SyConstant.getUUID());
				orderBean.setStr("PARAMNAME", "ORDER");
				orderBean.setStr("PARAMTYPE", "PARAMTITLE");
				orderBean.setStr("ISNULL", "N");
				orderBean.setStr("GETPUT", "GET");
				orderBean.setStr("VALUETYPE", "STR");
				orderBean.setStr("SORT", "9");
				orderBean.setStr("PID", pId);
				orderBean.setStr("REMARK","排序");
				beanList.add(orderBean);
				break;
			// Adds its LISTDETAIL parameter with SORT 9, then falls through to the CREATE and INFO
			// parameter blocks.
			case "INFOLIST":
				DynaBean listDetailBean = new DynaBean("SYS_INTERFACEPARAM");
				listDetailBean.setStr("IMPLID", bean.getStr("IMPLID"));
				listDetailBean.setStr("APPID", bean.getStr("APPID"));
				listDetailBean.setStr("PARAMID", SyConstant.getUUID());
				listDetailBean.setStr("PARAMNAME", "LISTDETAIL");
				listDetailBean.setStr("PARAMTYPE", "PARAMTITLE");
				listDetailBean.setStr("ISNULL", "Y");
				listDetailBean.setStr("GETPUT", "GET");
				listDetailBean.setStr("VALUETYPE", "STR");
				listDetailBean.setStr("SORT", "9");
				listDetailBean.setStr("PID", pId);
				listDetailBean.setStr("REMARK","&LISTDETAIL=[{AID:''}]"
							+ "接口说明:"
							+ "接口功能:获取列表及列表子表内容"
							+ "参数LISTDETAIL:接口名称AID:主列表元数据LISTDETAIL:子列表参数,包含4个参数分别为AID(必填参数,子表元数据名称),PAGESIZE(本次请求数量),PAGENUM(本次请求页数),ORDER(排序选项名称,选项名称后可以加空格及desc表示倒序)"
							+ "约束条件:AID(主列表元数据)及LISTDETAIL中的AID必须要有关系,且都是本产品的接口.");
				beanList.add(listDetailBean);
				// 继续生成新增数据参数及字段参数
			case "CREATE":
				// A DATA parameter sent as PUT, skipped for views; INFOLIST also arrives here.
				if (!isView){
				DynaBean dataBean = new DynaBean("SYS_INTERFACEPARAM");
				dataBean.setStr("IMPLID", bean.getStr("IMPLID"));
				dataBean.setStr("APPID", bean.getStr("APPID"));
				dataBean.setStr("PARAMID", SyConstant.getUUID());
				dataBean.setStr("PARAMNAME", "DATA");
				dataBean.setStr("REMARK","DATA=[{'ID':''...}...],此内容可以为多个,表示批量新增。");
				dataBean.setStr("PARAMTYPE", "PAPAMDATA");
				dataBean.setStr("ISNULL", "Y");
				dataBean.setStr("GETPUT", "PUT");
				dataBean.setStr("SORT", "0");
				dataBean.setStr("PID", pId);
				beanList.add(dataBean);
				}
				// 继续生成字段参数
			case "INFO":
				// Requires P_APPFIELDS on the cached app to be a list of maps. Each field becomes
				// one PUT parameter named by its FIELDCODE.
				List<Map> fieldsBeanList = (ArrayList<Map>) appBean.get("P_APPFIELDS");
				for (Map map : fieldsBeanList) {
					DynaBean beanField = new DynaBean("");
					beanField.setValues(map);
					DynaBean paramInterfData = new DynaBean("SYS_INTERFACEPARAM");
					paramInterfData.setStr("IMPLID", bean.getStr("IMPLID"));
					paramInterfData.setStr("APPID", bean.getStr("APPID"));
					paramInterfData.setStr("PARAMID", SyConstant.getUUID());
					paramInterfData.setStr("PARAMNAME", beanField.getStr("FIELDCODE"));
					paramInterfData.setStr("REMARK",beanField.getStr("FIELDNAME"));
					paramInterfData.setStr("PARAMTYPE", "PAPAMDATA");
					paramInterfData.setStr("ISNULL", "Y");
					paramInterfData.setStr("GETPUT", "PUT");
					paramInterfData.setStr("SORT", "0");
					paramInterfData.setStr("PID", pId);
					beanList.add(paramInterfData);	
					// Every action but CREATE also gets a GET PARAMWHERE parameter for each field
					// whose KEYSEQ is Y; KEYSEQ counts as N when absent.
					if (!"CREATE".equals(act)) {
						if (beanField.getStr("KEYSEQ", "N").equals("Y")) {
							DynaBean keyWhereBean = new DynaBean("SYS_INTERFACEPARAM");
							keyWhereBean.setStr("IMPLID", bean.getStr("IMPLID"));
							keyWhereBean.setStr("APPID", bean.getStr("APPID"));
							keyWhereBean.setStr("PARAMID", SyConstant.getUUID());
							keyWhereBean.setStr("PARAMNAME", beanField.getStr("FIELDCODE"));
							keyWhereBean.setStr("REMARK",beanField.getStr("FIELDNAME"));
							keyWhereBean.setStr("PARAMTYPE", "PARAMWHERE");
							keyWhereBean.setStr("ISNULL", "Y");
							keyWhereBean.setStr("GETPUT", "GET");
							keyWhereBean.setStr("SORT", "0");
							keyWhereBean.setStr("PID", pId);
							beanList.add(keyWhereBean);
						}
					}
				}
				break;
			// After the remove DATA parameter, control falls into UPDATE, so REMOVE also receives
			// the update DATA parameter.
			case "REMOVE":
				if (!isView){
				DynaBean removeDataBean = new DynaBean("SYS_INTERFACEPARAM");
				removeDataBean.setStr("IMPLID", bean.getStr("IMPLID"));
				removeDataBean.setStr("APPID", bean.getStr("APPID"));
				removeDataBean.setStr("PARAMID", SyConstant.getUUID());
				removeDataBean.setStr("PARAMNAME", "DATA");
				removeDataBean.setStr("REMARK","DATA=[{'ID':''}] 或者 id=*,*,*,*,则删除多个内容");
				removeDataBean.setStr("PARAMTYPE", "PAPAMDATA");
				removeDataBean.setStr("ISNULL", "Y");
				removeDataBean.setStr("GETPUT", "PUT");
				removeDataBean.setStr("SORT", "0");
				removeDataBean.setStr("PID", pId);
				beanList.add(removeDataBean);
				} 
				// 继续生成更新数据参数
			case "UPDATE":
				// Reached by UPDATE and by REMOVE; skipped for views.
				if (!isView){
				DynaBean updateDataBean = new DynaBean("SYS_INTERFACEPARAM");
				updateDataBean.setStr("IMPLID", bean.getStr("IMPLID"));
				updateDataBean.setStr("APPID", bean.getStr("APPID"));
				updateDataBean.setStr("PARAMID", SyConstant.getUUID());
				updateDataBean.setStr("PARAMNAME", "DATA");
				updateDataBean.setStr("REMARK","DATA=[{'ID':''...}...],此内容可以为多个,表示批量更新。");
				updateDataBean.setStr("PARAMTYPE", "PAPAMDATA");
				updateDataBean.setStr("ISNULL", "Y");
				updateDataBean.setStr("GETPUT", "PUT");
				updateDataBean.setStr("SORT", "0");
				updateDataBean.setStr("PID", pId);
				beanList.add(updateDataBean);
				} 
				break;
			default:
				break;
			}
		}
		// All created interfaces and parameters from every action go out in one batch; the
		// response data is an empty string.
		baseDao.insertList("", beanList);
		resM.setData("");
		return resM;
	}
}
