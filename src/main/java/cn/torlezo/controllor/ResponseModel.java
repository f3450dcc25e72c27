/*
 * Wraps one reply DynaBean made through getInstance. The private constructor sets CODE to "0", so
 * a reply nobody marks as failed reads as success. The setters write CODE, MSG and DATA into the
 * same bean that getResult returns.
 */
package cn.torlezo.controllor;

import cn.torlezo.model.DynaBean;

/**
 * 一次请求的应答: CODE、MSG、DATA等都存放在result中, CODE默认为"0"(成功)
 */
public class ResponseModel {
	private DynaBean result = new DynaBean();

	private ResponseModel() {
		result.setStr("CODE", "0");
	}

	public static ResponseModel getInstance() {
		return new ResponseModel();
	}

	public DynaBean getResult() {
		return result;
	}

	public String getCode() {
		return result.getStr("CODE");
	}

	public void setCode(String code) {
		result.setStr("CODE", code);
	}

	public void setMsg(String msg) {
		result.setStr("MSG", msg);
	}

	public void setData(Object data) {
		result.set("DATA", data);
	}
}
