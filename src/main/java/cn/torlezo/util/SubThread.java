/*
 * Runs one RequestModel action on its own thread. setRm, setThreadsSignal and setComposite must be
 * called before the thread starts. run merges the composite JSON into the request parameters,
 * calls doAction, and stores the result values under DATA, which getResultMap returns once the
 * shared latch releases.
 */
package cn.torlezo.util;

import cn.torlezo.controllor.RequestModel;
import cn.torlezo.model.DynaBean;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 子线程
 */
public class SubThread implements Runnable {
	
	private RequestModel rm;
    private CountDownLatch threadsSignal;
	private Map<String,Object> resultMap = new HashMap<String,Object>();
	private JSONObject composite;

	/**
	 * 获取线程返回值
	 * @return
	 */
	public Map<String, Object> getResultMap() {
		return resultMap;
	}
	
	public JSONObject getComposite() {
		return composite;
	}

	public void setComposite(JSONObject composite) {
		this.composite = composite;
	}

	/**
	 * 重写run方法
	 */
	@Override
	public void run() {
		try {
			DynaBean valuesBean = BeanUtils.jsonToDynaBean(composite);
			// Values from composite overwrite same-named parameters in this task's request bean.
			rm.getParamBean().getValues().putAll(valuesBean.getValues());
			DynaBean result = rm.getBaseService().doAction(rm).getResult();
			resultMap.put("DATA", result.getValues());
		} finally {
			// Counting down in finally lets a waiting thread go on even when the action throws,
			// and in that case resultMap has no DATA entry.
			threadsSignal.countDown();
		}
	}

	public CountDownLatch getThreadsSignal() {
		return threadsSignal;
	}

	public void setThreadsSignal(CountDownLatch threadsSignal) {
		this.threadsSignal = threadsSignal;
	}

	public RequestModel getRm() {
		return rm;
	}

	public void setRm(RequestModel rm) {
		this.rm = rm;
	}
}
