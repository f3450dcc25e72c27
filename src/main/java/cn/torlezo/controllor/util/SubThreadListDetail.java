/*
 * Runnable worker that loads one page of linked detail rows for a parent record and stores it in a
 * result map supplied by the caller. Before run, the caller must set the detail JSON, the link
 * list, the service, the result map, the latch and the dbkey. run reads the app id from the JSON
 * and, for each link whose ITEMAPP matches, counts and pages rows through BaseDao. It then puts a
 * map holding TOTALSIZE, LISTSIZE and DATA into the result under that app id, and counts the latch
 * down once so a coordinating thread can wait for every worker.
 */
package cn.torlezo.controllor.util;

import cn.torlezo.model.DynaBean;
import cn.torlezo.service.BaseService;
import cn.torlezo.util.CacheUtil;
import cn.torlezo.util.StrUtil;
import cn.torlezo.util.sql.SqlBuilder;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class SubThreadListDetail implements Runnable {
	private JSONObject detail = null;
	private BaseService baseService = null;
	private List<Map> appLinkList = null;
	private Map result = null;
	/**
	 * Set only when at least one link matched, and stays empty otherwise, so getAid tells whether
	 * this worker produced data.
	 */
	private String aid = "";
	private CountDownLatch threadsSignal;
	private String dbkey = "";

	public CountDownLatch getThreadsSignal() {
		return threadsSignal;
	}

	public void setThreadsSignal(CountDownLatch threadsSignal) {
		this.threadsSignal = threadsSignal;
	}

	public void run() {
		JSONObject aidJson = this.getDetail();
		String aid = aidJson.getString(MethodConstant.AID);
		try {
			DynaBean appDetailBean = CacheUtil.getSysapp(
					baseService.getMainDao().getReadCache(), aid, baseService.getMainDao());
			for (Map appLinkMap : appLinkList) {
				DynaBean linkBean = new DynaBean();
				linkBean.setValues(appLinkMap);
				// 获取可用的选项卡
				if (linkBean.getStr("ITEMAPP").equals(aid)) {
					// The base condition ties the item app's rows to the parent record whose ID is
					// read from the result map, so result must already hold ID before run.
					String sqlwhere = baseService.getSqlWhereBy(this.getDbkey(), linkBean
							.getStr("MAINAPP"), result.get("ID").toString(), linkBean.getStr("ITEMAPP"));
					// 保存一个参数对
					List<Object> vauleList = new ArrayList<Object>();
					// 加条件
					if (aidJson.containsKey("WHERE")
							&& aidJson.getString("WHERE").length() > 0) {
						Map<String, Object> whereMap = SqlBuilder
								.getWhereSqlMap(appDetailBean, aidJson.getString("WHERE"),
										null);
						StringBuffer wheresql = (StringBuffer) whereMap.get("WHERE");
						if (!StrUtil.isEmpty(wheresql.toString())) {
							sqlwhere += " and " + whereMap.get("WHERE");
							vauleList = (List) whereMap.get("WHEREVALUE");
						}
					}
					DynaBean queryBean = new DynaBean(appDetailBean.getStr("MAINTABLE"),
							sqlwhere);
					queryBean.set("WHEREVALUE", vauleList);
					Map map = new HashMap();
					// The count is taken before P_COUNT and P_SIZE are set on the bean, so
					// TOTALSIZE covers every matching row while DATA holds one page.
					map.put(MethodConstant.TOTALSIZE, baseService.getBaseDao().findCountWithQuery(this.getDbkey(),queryBean));
					// 设置选项相卡的page和page size
					long pageNum = aidJson.containsKey("PAGENUM")
							? aidJson.getLong("PAGENUM") : 1;
					long pageSize = aidJson.containsKey("PAGESIZE")
							? aidJson.getLong("PAGESIZE") : appDetailBean.getLong(
									"PAGESIZE", 10);
					queryBean.set("P_COUNT", pageNum);
					queryBean.set("P_SIZE", pageSize);

					if (aidJson.containsKey("ORDER")) {
						queryBean.setStr("ORDER", SqlBuilder.toColumns(appDetailBean, aidJson.getString("ORDER"), true));
					}
					if (aidJson.containsKey("SELECT")) {
						queryBean.setStr("SELECT", SqlBuilder.toColumns(appDetailBean, aidJson.getString("SELECT"), false));
					}
					List<Map<String, Object>> dataList=baseService.getBaseDao().findWithQueryNoCacheMap(this.getDbkey(),queryBean);
					map.put(MethodConstant.LISTSIZE, dataList.size());
					map.put(MethodConstant.DATA, dataList);
					result.put(aid, map);
					this.setAid(aid);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This call sits outside the try, so the latch is released even when a query throws; the
		// exception itself is only printed.
		threadsSignal.countDown();
	}

	private void setAid(String aid) {
		this.aid = aid;
	}

	private JSONObject getDetail() {
		return detail;
	}

	public void setDetail(JSONObject jsonObject) {
		this.detail = jsonObject;
	}

	public String getAid() {
		return aid;
	}

	public void setAppLinkList(List<Map> appLinkList) {
		this.appLinkList = appLinkList;
	}

	public void setBaseService(BaseService baseService) {
		this.baseService = baseService;
	}

	public void setResult(Map result) {
		this.result = result;
	}

	public String getDbkey() {
		return dbkey;
	}

	public void setDbkey(String dbkey) {
		this.dbkey = dbkey;
	}
}
