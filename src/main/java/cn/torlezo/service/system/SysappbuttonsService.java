/*
 * Reloads the cached SYS_APP configuration for the app named in the request. initCache resolves
 * MAINAPPID to a SYS_APP row, reads that app's configuration through the read cache by its APPID,
 * and writes it into the write cache over a new data-source connection.
 */
package cn.torlezo.service.system;

import cn.torlezo.controllor.RequestModel;
import cn.torlezo.dao.MainDao;
import cn.torlezo.model.DynaBean;
import cn.torlezo.service.ParentService;
import cn.torlezo.util.CacheUtil;

import java.util.List;

/**
 * APPBUTTONS
 */
public class SysappbuttonsService extends ParentService {
	
	/**
	 * 初始化SYS_APPBUTTONS缓存
	 * @param rm
	 * @throws Exception
	 */
	private void initCache(RequestModel rm) throws Exception {
		MainDao baseDao = rm.getBaseService().getMainDao();
		DynaBean paramBean = rm.getParamBean();
		String mainAppId = paramBean.getStr("MAINAPPID");
		// 请求的值作为参数
		List<DynaBean> maList = baseDao.findWithQueryNoCache("", new DynaBean("SYS_APP", "and id=?", new Object[] { mainAppId }));
		DynaBean pBean = null;
		if (maList.size() > 0) {
			pBean = maList.get(0);
		} else {
			// An unknown id stops here, before any cache is touched.
			throw new IllegalArgumentException("未找到应用: " + mainAppId);
		}
		CacheUtil.initSysapp(baseDao.getWriteCache(), CacheUtil.getSysapp(baseDao.getReadCache(), pBean.getStr("APPID"), baseDao), baseDao, baseDao.getDataSource("").getConnection());
		logger.debug("重新加載");
	}
	
}
