/*
 * Generates rows in the SYS_INTERFACE and SYS_INTERFACEPARAM tables. The library action resolves a
 * product by id, then createimpl copies each library interface (PID SYSTEM or COMMON, ISLIB Y)
 * that the product lacks, matched by REQURL and REQTYPE, with its parameters under fresh IDs.
 * createinterfacebyappid builds up to nine standard interfaces for one app, with parameter rows
 * chosen by action and by whether the app is a view. Both paths queue new rows in one list and
 * write it with a single insertList call at the end, so an exception before that call stores
 * nothing from the list.
 */
package cn.torlezo.service.system;

import cn.torlezo.controllor.RequestModel;
import cn.torlezo.controllor.ResponseModel;
import cn.torlezo.dao.BaseDao;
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

    @Resource(name = "baseService")
    private BaseService baseService;

    /**
     * The baseDao argument is not used; RequestModel is built from the request, paramBean and the
     * injected baseService, with its remaining slots null.
     */
    @Override
    public Object execute(HttpServletRequest request, HttpServletResponse response, BaseDao baseDao,
            DynaBean paramBean) {
        // 输出报文
        DynaBean result = new DynaBean();

        // 动作
        String actId = paramBean.getStr("P_ACTION");

        // 获取基本数据的模板类
        RequestModel rm = new RequestModel(request, response, paramBean,
                    null, null,null,null,null,baseService);

        // Only CREATEIMPLFROMLIB is handled and any other action does nothing; a null P_ACTION
        // makes the String switch throw NullPointerException.
        switch (actId) {
        case "CREATEIMPLFROMLIB":// 从公共库中创建接口实现
            createImplFromLib(rm);
            break;
        }
        // result is never filled, so every action returns an empty DynaBean.
        return result;
    }

    // 转义SQL字符串值中的单引号
    private static String escapeSql(String value) {
        // Doubling quotes keeps a value inside its SQL literal: a'b becomes a''b, so and id='a''b'
        // matches the text a'b. Null is returned as null and then concatenated as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 从公共库中创建接口实现,只需要主应用Id
     * 
     * @param rm
     */
    private void createImplFromLib(RequestModel rm) {
        // The DAO comes from the injected service carried by rm, not from the DAO passed to
        // execute.
        BaseDao baseDao = rm.getBaseService().getBaseDao();
        DynaBean paramBean = rm.getParamBean();
        HttpServletRequest request = rm.getRequest();

        // MAINAPPID is the SYS_PRODUCT row id, not the product's PID; the PID is read from the
        // found row.
        String mainAppId = paramBean.getStr("MAINAPPID");

        // MAINAPPID must match a SYS_PRODUCT row; an unknown id is refused. Only the first match
        // is used.
        List<DynaBean> maList = baseDao.findWithQueryNoCache(new DynaBean("SYS_PRODUCT", "and id='"
                + escapeSql(mainAppId) + "'"));

        DynaBean pBean = null;
        if(maList.size()> 0) {
        	pBean = maList.get(0);
        } else {
        	// Thrown before SYS_INTERFACE is queried, so an unknown id writes nothing.
        	throw new IllegalArgumentException("未找到产品: " + mainAppId);
        }
        // 产品Id
        String pId = pBean.getStr("PID","");
        // 查找共享库中接口 产品为SYSTEM和COMMON 的接口为公共库
        String where="and PID in ('SYSTEM','COMMON') and ISLIB='Y'";
        // The target PID falls back to an empty string when the product row has none, and copies
        // are then filed under that empty PID.
        createimpl( baseDao, pId, where);
        
    }
    
    /**
     * 根据主应用创建接口实现
     * 
     * @param rm
     */
    private void createImpl(RequestModel rm) {
        BaseDao baseDao = rm.getBaseService().getBaseDao();
        DynaBean paramBean = rm.getParamBean();
        HttpServletRequest request = rm.getRequest();

        // Same flow as createImplFromLib, except that the SYS_PRODUCT id is read from the PID
        // parameter.
        String mainAppId = paramBean.getStr("PID");

        List<DynaBean> maList = baseDao.findWithQueryNoCache(new DynaBean("SYS_PRODUCT", "and id='"
                + escapeSql(mainAppId) + "'"));

        DynaBean pBean = null;
        if(maList.size()> 0) {
        	pBean = maList.get(0);
        } else {
        	throw new IllegalArgumentException("未找到产品: " + mainAppId);
        }
        // 产品Id
        String pId = pBean.getStr("PID","");
        // 查找共享库中接口 产品为SYSTEM和COMMON 的接口为公共库
        String where="and PID in ('SYSTEM','COMMON') and ISLIB='Y'";
        createimpl( baseDao, pId, where);
    }
    
    /**
     * Copies library interfaces into product pId. pId is escaped, but where is used as given, so
     * callers must pass a finished SQL fragment.
     */
    private void createimpl(BaseDao baseDao, String pId, String where) {
        List<DynaBean> interfaceList = baseDao.findWithQueryNoCache(new DynaBean("SYS_INTERFACE", where));
        // 查找公共库
        if (interfaceList.size() > 0) {
            // All new interface and parameter rows accumulate here and are inserted together at
            // the end.
            List<DynaBean> beanList = new ArrayList<DynaBean>();
            // An interface counts as present when the product already has a row with the same
            // REQURL and REQTYPE; the check reads the database only, so rows queued earlier in
            // this loop are not seen by it.
            for (DynaBean interBean : interfaceList) {
                // 查找创建的这个库中是不是有这个请求方式和地址的接口
                long recordsSum = baseDao.findCountWithQuery(new DynaBean("SYS_INTERFACE", " and PID='"
                        + escapeSql(pId) + "' and REQURL='" + escapeSql(interBean.getStr("REQURL")) + "' and REQTYPE='"
                                + escapeSql(interBean.getStr("REQTYPE")) + "' "));
                // 复制表
                // SYS_INTERFACE SYS_INTERFACEPARAM
                if (recordsSum == 0) {
                    // Parameters belong to an interface through IMPLID, so the source parameters
                    // are fetched by the library interface's IMPLID.
                    DynaBean dynaBean = new DynaBean("SYS_INTERFACE");
                    
                    // 接口下的所有参数
                    List<DynaBean> interfacedetailList = baseDao
                            .findWithQueryNoCache(
                                    new DynaBean(
                                            "SYS_INTERFACEPARAM",
                                            " and IMPLID='"
                                                    + interBean.getStr("IMPLID")
                                                    + "'"));
                    
                    // The copy starts from all source columns, and then the keys are replaced: new
                    // ID and IMPLID, ISLIB N, PID set to the target product.
                    dynaBean.setValues(interBean.getValues());
                    dynaBean.setStr("TABLE_CODE", "SYS_INTERFACE");
                    dynaBean.setStr("ID", SyConstant.getUUID());
                    dynaBean.setStr("ISLIB", "N");
                    // A fresh IMPLID is what ties the copied parameters to the copy rather than to
                    // the library interface.
                    dynaBean.setStr("IMPLID", SyConstant.getUUID());
                    dynaBean.setStr("VALUETYPE", "STR");
                    dynaBean.setStr("PID", pId);
                    
                    beanList.add(dynaBean);

                    // 复制参数
                    for (DynaBean detail : interfacedetailList) {

                        DynaBean bean = new DynaBean("SYS_INTERFACEPARAM");
                        bean.setValues(detail.getValues());
                        bean.setStr("TABLE_CODE",
                                "SYS_INTERFACEPARAM");
                        // Each parameter is relinked to the copy's new IMPLID and gets its own ID
                        // and PARAMID; APPID is taken from the copied interface, which kept the
                        // library value.
                        bean.setStr("IMPLID",
                                dynaBean.getStr("IMPLID"));
                        bean.setStr("ID", SyConstant.getUUID());
                        bean.setStr("PARAMID", SyConstant.getUUID());
                        bean.setStr("APPID",dynaBean.getStr("APPID"));
                        bean.setStr("VALUETYPE", "STR");
                        bean.setStr("PID", pId);

                        beanList.add(bean);
                    }
                }
            }

            // Reached only when the library query returned rows; if every library interface
            // already exists, the list passed here is empty.
            baseDao.insertList(beanList);
        }
        
    }
    
    

    /**@description 根据appid生成增删改查的接口
     * @param rm
     * @return
     * @throws SQLException
     * @throws Exception
     */
    public ResponseModel createinterfacebyappid(RequestModel rm)
            throws SQLException, Exception {
        // PID is read from the parameter bean but APPID from the first element of the JSON
        // parameter array, so that array must hold at least one object.
        BaseDao baseDao = rm.getBaseService().getBaseDao();
        String pId = rm.getParamBean().getStr("PID");
       
        ResponseModel resM = ResponseModel.getInstance();
        DynaBean appBean = null;
        HashMap dicMap=null;
        String appId=rm.getParamJson().getJSONObject(0).getString("APPID");
        // One interface per action, in this order; the order also decides the SORT values of the
        // interfaces that get created.
        String[] acts={"CREATE","UPDATE","INFO","LISTINFO","REMOVE","LISTDETAIL","INFOLIST","IMPORT","EXPORT"};
        //查询接口方法字典
        List<Map> dicDetaiList = baseDao.findWithQueryMap(new DynaBean("SYS_DICDETAIL"," and dicid='SYSINTERFACEMETHOD'"));
  
        List<DynaBean> beanList = new ArrayList<DynaBean>();
        // Each variable is reassigned a new DynaBean before every add, so no row object is shared
        // between interfaces.
        DynaBean dynaBean2,dynaBean3,dynaBean4,dynaBean5,dynaBean6,dynaBean20,dynaBean60,dynaBean66,dynaBean68,dynaBean30,dynaBean40;
        // SORT counter; it advances only when an interface is actually created. If CREATE and
        // UPDATE already exist, INFO gets SORT 1.
        int i=0;
        boolean isView=false;//是不是视图
        for (String act : acts) {
        	dicMap=null;
        	// Finds the dictionary entry whose DICVALUE equals the action, leaving dicMap null
        	// when none matches. Every entry needs a DICVALUE, since toString is called on it.
        	for(Map dicMap1 : dicDetaiList) {
        		if(act.equals(dicMap1.get("DICVALUE").toString())) {
        			dicMap=(HashMap)dicMap1;
        			break;
        		}
        	}

            DynaBean bean = new DynaBean("SYS_INTERFACE");
            bean.setStr("PID", pId);
            bean.setStr("APPID", appId);
            // Existence is keyed on PID, APPID and REQTYPE; act comes from the fixed array, so
            // only pId and appId are escaped.
            long recordsSum = baseDao.findCountWithQuery(new DynaBean("SYS_INTERFACE", " and PID='" + escapeSql(pId) + "' and APPID='"+ escapeSql(appId) +"'  and REQTYPE='"+act+"'"));
            if(recordsSum == 0) {
               
            	 // The app is fetched only for actions that are missing; an app the cache cannot
            	 // find skips the action without creating anything.
            	 appBean = CacheUtil.getSysapp(baseDao.getReadCache(), appId, baseDao);

            	 if(appBean ==null) {
            		 continue;
            	 }
            	 //判断表还是视图
                 if(appBean.getStr("TABLETYPE","TABLE").equals("VIEW")){
                	 // isView is set again for each created action, from TABLETYPE defaulting to
                	 // TABLE.
                	 isView=true;
                 }else {
                	 isView=false;
                 }
            	
            	bean.setStr("IMPLID", SyConstant.getUUID());
            	
            	String name="";
            	// IMPORT and EXPORT have no case, so their IMPLNAME is the bare APPNAME.
            	switch(act){
    	            case "CREATE":name="创建";break;
    	            case "UPDATE":name="更新";break;
    	            case "INFO":name="详情";break;
    	            case "INFOLIST":name="详情";break;
    	            case "LISTINFO":name="列表";break;
    	            case "LISTDETAIL":name="列表";break;
    	            case "REMOVE":name="删除";break;
            	}
            	
            	
            	bean.setStr("IMPLNAME", appBean.getStr("APPNAME")+name);
            	
            	bean.setStr("REQURL", appId);
            	bean.setStr("REQWAY", "GET,POST");
            	bean.setStr("REQTYPE", act);
            	bean.setStr("VERSION", "1.0");
        		bean.setStr("ENABLE", "Y");
        		// Pre-increment, so the first created interface gets 1.
        		bean.setStr("SORT",++i+"");
        		bean.setStr("NEEDUSERTOKEN", "Y");
        		bean.setStr("NEEDTIMESTAMP", "Y");
        		bean.setStr("NEEDLAT", "Y");
        		bean.setStr("NEEDLNG", "Y");
        		// Needs a dictionary entry for this action; with dicMap null this throws
        		// NullPointerException before insertList runs, and nothing queued by this call is
        		// stored.
        		bean.setStr("REMARK", dicMap.get("REMARK").toString());
        		bean.setStr("ISLIB", "N");
        		bean.setStr("LANGUAGE", "zh-CN");
               
        		beanList.add(bean);
                // No break after LISTDETAIL: it adds its own LISTDETAIL parameter and then falls
                // into LISTINFO's four paging and filter parameters, five rows in all, while
                // LISTINFO gets four.
                switch(act){
                case "LISTDETAIL"://列表查询详情
                	//LISTDETAIL
                	dynaBean2 = new DynaBean("SYS_INTERFACEPARAM");
                	dynaBean2.setStr("IMPLID", bean.getStr("IMPLID"));
                	dynaBean2.setStr("APPID", bean.getStr("APPID"));
                 	dynaBean2.setStr("PARAMID", SyConstant.getUUID());
                 	dynaBean2.setStr("PARAMNAME", "LISTDETAIL");
                 	dynaBean2.setStr("PARAMTYPE", "PARAMTITLE");
                 	dynaBean2.setStr("ISNULL", "Y");
                 	dynaBean2.setStr("GETPUT", "GET");
                 	dynaBean2.setStr("VALUETYPE", "STR");
                 	dynaBean2.setStr("PID", pId);
                 	dynaBean2.setStr("SORT", "10");
                 	dynaBean2.setStr("REMARK", "/CBOOK/1.0/LISTDETAIL?TIMESTAMP=15452222&TOKEN=YOUR_TOKEN&PAGESIZE=10&PAGENUM=0&LAT=0&LNG=0&LISTDETAIL=[{AID:%27CVIDEO%27}]接口说明:接口功能:获取列表及列表子表内容参数LISTDETAIL:接口名称AID:主列表元数据LISTDETAIL:子列表参数,包含4个参数分别为AID(必填参数,子表元数据名称),PAGESIZE(本次请求数量),PAGENUM(本次请求页数),ORDER(排序选项名称,选项名称后可以加空格及desc表示倒序)约束条件:AID(主列表元数据)及LISTDETAIL中的AID必须要有关系,且都是本产品的接口.");
                 	beanList.add(dynaBean2);
                case "LISTINFO"://列表查询
                	//PAGENUM
                	dynaBean3 = new DynaBean("SYS_INTERFACEPARAM");
                 	dynaBean3.setStr("IMPLID", bean.getStr("IMPLID"));
                 	dynaBean3.setStr("APPID", bean.getStr("APPID"));
                 	dynaBean3.setStr("PARAMID", SyConstant.getUUID());
                 	dynaBean3.setStr("PARAMNAME", "PAGENUM");
                 	dynaBean3.setStr("PARAMTYPE", "PARAMTITLE");
                 	dynaBean3.setStr("ISNULL", "N");
                 	dynaBean3.setStr("GETPUT", "GET");
                 	dynaBean3.setStr("VALUETYPE", "NUM");
                 	dynaBean3.setStr("SORT", "10");
                 	dynaBean3.setStr("PID", pId);
                 	dynaBean3.setStr("REMARK", "分页数量，整数，第一页为0，以此类推。");
                 	beanList.add(dynaBean3);
                 	//PAGESIZE
                 	dynaBean4 = new DynaBean("SYS_INTERFACEPARAM");
                 	dynaBean4.setStr("IMPLID", bean.getStr("IMPLID"));
                 	dynaBean4.setStr("APPID", bean.getStr("APPID"));
                 	dynaBean4.setStr("PARAMID", SyConstant.getUUID());
                 	dynaBean4.setStr("PARAMNAME", "PAGESIZE");
                 	dynaBean4.setStr("PARAMTYPE", "PARAMTITLE");
                 	dynaBean4.setStr("ISNULL", "N");
                 	dynaBean4.setStr("GETPUT", "GET");
                 	dynaBean4.setStr("VALUETYPE", "NUM");
                 	dynaBean4.setStr("SORT", "9");
                 	dynaBean4.setStr("PID", pId);
                 	dynaBean4.setStr("REMARK", "偏移数量，整数，返回记录数量。");
                 	beanList.add(dynaBean4);
                 	
                 	
                 	dynaBean30 = new DynaBean("SYS_INTERFACEPARAM");
                 	dynaBean30.setStr("IMPLID", bean.getStr("IMPLID"));
                 	dynaBean30.setStr("APPID", bean.getStr("APPID"));
                 	dynaBean30.setStr("PARAMID", SyConstant.getUUID());
                 	dynaBean30.setStr("PARAMNAME", "WHERE");
                 	dynaBean30.setStr("PARAMTYPE", "PARAMTITLE");
                 	dynaBean30.setStr("ISNULL", "N");
                 	dynaBean30.setStr("GETPUT", "GET");
                 	dynaBean30.setStr("VALUETYPE", "STR");
                 	dynaBean30.setStr("SORT", "10");
                 	dynaBean30.setStr("PID", pId);
                 	dynaBean30.setStr("REMARK", "条件。");
                 	beanList.add(dynaBean30);
                 	
                 	
                 	dynaBean40 = new DynaBean("SYS_INTERFACEPARAM");
                 	dynaBean40.setStr("IMPLID", bean.getStr("IMPLID"));
                 	dynaBean40.setStr("APPID", bean.getStr("APPID"));
                 	dynaBean40.setStr("PARAMID", SyConstant.getUUID());
                 	dynaBean40.setStr("PARAMNAME", "ORDER");
                 	dynaBean40.setStr("PARAMTYPE", "PARAMTITLE");
                 	dynaBean40.setStr("ISNULL", "N");
                 	dynaBean40.setStr("GETPUT", "GET");
                 	dynaBean40.setStr("VALUETYPE", "STR");
                 	dynaBean40.setStr("SORT", "9");
                 	dynaBean40.setStr("PID", pId);
                 	dynaBean40.setStr("REMARK", "排序");
                 	beanList.add(dynaBean40);
                 	// WHERE and ORDER are added for views as well, since this switch never checks
                 	// isView.
                 	break;
                }

                // Fall-through stacks parameters here. REMOVE on a table adds its own DATA row and
                // then UPDATE's, two in all, and stops at the break. INFOLIST adds LISTDETAIL,
                // then CREATE's DATA, then INFO's field parameters. Views skip every DATA row.
                // IMPORT, EXPORT, LISTINFO and LISTDETAIL match no case.
                switch(act){
                case "REMOVE"://删除，之后同样加上更新数据参数
                	if(!isView) {
                    	dynaBean66 = new DynaBean("SYS_INTERFACEPARAM");
                    	dynaBean66.setStr("IMPLID", bean.getStr("IMPLID"));
                    	dynaBean66.setStr("APPID", bean.getStr("APPID"));
                     	dynaBean66.setStr("PARAMID", SyConstant.getUUID());
                     	dynaBean66.setStr("PARAMNAME", "DATA");
                     	dynaBean66.setStr("REMARK", "DATA=[{'ID':''}] 或者 id=*,*,*,*,则删除多个内容");
                     	dynaBean66.setStr("PARAMTYPE", "PAPAMDATA");
                     	dynaBean66.setStr("ISNULL", "Y");
                     	dynaBean66.setStr("GETPUT", "PUT");
                     	dynaBean66.setStr("SORT", "0");
                     	dynaBean66.setStr("PID", pId);
                     	beanList.add(dynaBean66);
                	}
                // UPDATE alone gets one DATA parameter and no per-field parameters.
                case "UPDATE"://更新
                    	if(!isView) {
	                    	dynaBean5 = new DynaBean("SYS_INTERFACEPARAM");
	                    	dynaBean5.setStr("IMPLID", bean.getStr("IMPLID"));
	                    	dynaBean5.setStr("APPID", bean.getStr("APPID"));
	                     	dynaBean5.setStr("PARAMID", SyConstant.getUUID());
	                     	dynaBean5.setStr("PARAMNAME", "DATA");
	                     	dynaBean5.setStr("REMARK", "DATA=[{'ID':''...}...],此内容可以为多个,表示批量更新。");
	                     	dynaBean5.setStr("PARAMTYPE", "PAPAMDATA");
	                     	dynaBean5.setStr("ISNULL", "Y");
	                     	dynaBean5.setStr("GETPUT", "PUT");
	                     	dynaBean5.setStr("SORT", "0");
	                     	dynaBean5.setStr("PID", pId);
	                     	beanList.add(dynaBean5);
                    	}
            		break;
                // INFOLIST ends up with a LISTDETAIL parameter, a DATA parameter for tables, one
                // PUT parameter per field, and one GET where-parameter per key field.
                case "INFOLIST"://详情列表查询，之后同样加上创建数据参数和字段参数
                	dynaBean20 = new DynaBean("SYS_INTERFACEPARAM");
                	dynaBean20.setStr("IMPLID", bean.getStr("IMPLID"));
                	dynaBean20.setStr("APPID", bean.getStr("APPID"));
                 	dynaBean20.setStr("PARAMID", SyConstant.getUUID());
                 	dynaBean20.setStr("PARAMNAME", "LISTDETAIL");
                 	dynaBean20.setStr("PARAMTYPE", "PARAMTITLE");
                 	dynaBean20.setStr("ISNULL", "Y");
                 	dynaBean20.setStr("GETPUT", "GET");
                 	dynaBean20.setStr("VALUETYPE", "STR");
                 	dynaBean20.setStr("SORT", "9");
                 	dynaBean20.setStr("PID", pId);
                 	dynaBean20.setStr("REMARK", "&LISTDETAIL=[{AID:''}]接口说明:接口功能:获取列表及列表子表内容参数LISTDETAIL:接口名称AID:主列表元数据LISTDETAIL:子列表参数,包含4个参数分别为AID(必填参数,子表元数据名称),PAGESIZE(本次请求数量),PAGENUM(本次请求页数),ORDER(排序选项名称,选项名称后可以加空格及desc表示倒序)约束条件:AID(主列表元数据)及LISTDETAIL中的AID必须要有关系,且都是本产品的接口.");
                 	beanList.add(dynaBean20);
                case "CREATE"://创建
                		if(!isView) {
                    	dynaBean68 = new DynaBean("SYS_INTERFACEPARAM");
                    	dynaBean68.setStr("IMPLID", bean.getStr("IMPLID"));
                    	dynaBean68.setStr("APPID", bean.getStr("APPID"));
                     	dynaBean68.setStr("PARAMID", SyConstant.getUUID());
                     	dynaBean68.setStr("PARAMNAME", "DATA");
                     	dynaBean68.setStr("REMARK", "DATA=[{'ID':''...}...],此内容可以为多个,表示批量新增。");
                     	dynaBean68.setStr("PARAMTYPE", "PAPAMDATA");
                     	dynaBean68.setStr("ISNULL", "Y");
                     	dynaBean68.setStr("GETPUT", "PUT");
                     	dynaBean68.setStr("SORT", "0");
                     	dynaBean68.setStr("PID", pId);
                     	beanList.add(dynaBean68);
                    }
                case "INFO"://详情查询
                	// 每个字段生成一个数据参数
            		List<Map> fieldsBeanList = (ArrayList)appBean.get("P_APPFIELDS");
                    for(Map map:fieldsBeanList){
                    	// Wrapping the map gives getStr with defaults, used below for FIELDCODE,
                    	// FIELDNAME and KEYSEQ.
                    	DynaBean fieldsBean = new DynaBean("");
                    	fieldsBean.setValues(map);
                    	dynaBean6 = new DynaBean("SYS_INTERFACEPARAM");
                    	dynaBean6.setStr("IMPLID", bean.getStr("IMPLID"));
                    	dynaBean6.setStr("APPID", bean.getStr("APPID"));
                     	dynaBean6.setStr("PARAMID", SyConstant.getUUID());
                     	dynaBean6.setStr("PARAMNAME", fieldsBean.getStr("FIELDCODE"));
                     	dynaBean6.setStr("REMARK", fieldsBean.getStr("FIELDNAME"));
                     	dynaBean6.setStr("PARAMTYPE", "PAPAMDATA");
                     	dynaBean6.setStr("ISNULL", "Y");
                     	dynaBean6.setStr("GETPUT", "PUT");
                     	dynaBean6.setStr("SORT", "0");
                     	dynaBean6.setStr("PID", pId);
                     	beanList.add(dynaBean6);

                    	//除了创建，关键字段还需要条件参数
                    	if(!act.equals("CREATE") && fieldsBean.getStr("KEYSEQ","N").equals("Y")) {
                        	// Only fields with KEYSEQ Y get this second, PARAMWHERE parameter, and
                        	// never for CREATE: with five fields, one of them a key, INFO gets six
                        	// field rows and CREATE five.
                        	dynaBean60 = new DynaBean("SYS_INTERFACEPARAM");
                        	dynaBean60.setStr("IMPLID", bean.getStr("IMPLID"));
                        	dynaBean60.setStr("APPID", bean.getStr("APPID"));
                         	dynaBean60.setStr("PARAMID", SyConstant.getUUID());
                         	dynaBean60.setStr("PARAMNAME", fieldsBean.getStr("FIELDCODE"));
                         	dynaBean60.setStr("REMARK", fieldsBean.getStr("FIELDNAME"));
                         	dynaBean60.setStr("PARAMTYPE", "PARAMWHERE");
                         	dynaBean60.setStr("ISNULL", "Y");
                         	dynaBean60.setStr("GETPUT", "GET");
                         	dynaBean60.setStr("SORT", "0");
                         	dynaBean60.setStr("PID", pId);
                         	beanList.add(dynaBean60);
                    	}
                    }
                    
                    break;
                }
            }
        }
        // One insert for every action's rows; when all nine interfaces already exist, or the app
        // is unknown, the list is empty.
        baseDao.insertList(beanList);
        // The response carries empty data; success shows only as returning without an exception.
        resM.setData("");
        return resM;
    }
}
