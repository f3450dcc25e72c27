/*
 * Holds the shared string keys of the request and response protocol: parameter names read from
 * incoming JSON, action identifiers carried under ACT, and keys of result maps.
 * SubThreadListDetail, for instance, reads AID from its detail JSON and files each tab's results
 * under TOTALSIZE, LISTSIZE and DATA.
 */
package cn.torlezo.controllor.util;

public class MethodConstant {
	public final static String IMPORT="IMPORTEXCEL";
	public final static String EXPORT="EXPORTEXCEL";
	
	/** 参数 */
	final public static String ID = "ID"; // 主键
	final public static String PID = "PRODUCTID"; // 业务系统标识
	final public static String SID = "SID"; // 会话编号
	final public static String AID = "AID"; // 业务APP标识
	final public static String APPID = "APPID"; // app标识
	final public static String TOKEN = "TOKEN";	//令牌
	final public static String TIMESTAMP = "TIMESTAMP";	//时间戳
	final public static String LAT = "LAT";	//纬度
	final public static String LNG = "LNG";	//经度
	final public static String SUPERVISE = "SUPERVISE";
	/** 操作动作 */
	final public static String ACT = "ACT"; // 动作标识
	
	final public static String ACT_LISTINFO = "LISTINFO"; // APP列表动作
	final public static String ACT_LISTDETAIL = "LISTDETAIL"; // APP列表下的关联明细
	/**
	 * Result-map keys: SubThreadListDetail stores the count of all matching rows under TOTALSIZE
	 * and the number of rows in the returned page under LISTSIZE.
	 */
	public final static String TOTALSIZE = "TOTALSIZE";
	public final static String LISTSIZE= "LISTSIZE";
	final public static String ACT_INFO = "INFO"; // 获取信息动作
	final public static String ACT_INFOLIST = "INFOLIST"; // app列表
	final public static String ACT_COUNT = "COUNT"; // 记录数
	final public static String ACT_CREATE = "CREATE"; // 创建动作
	/**
	 * Constant name and value differ here and in ACT_RESETPSW (REMOVE, RESETPWD); it is the value
	 * that appears in requests, so matching must use the value.
	 */
	final public static String ACT_DELETE = "REMOVE"; // 删除动作
	final public static String ACT_UPDATE = "UPDATE"; // 更新动作
	final public static String ACT_RESETPSW = "RESETPWD"; // 重置密码动作
	public final static String ACT_REGISTER = "REGISTER"; //注册动作
	/**
	 * Unlike the other action values this one is lowercase, so any exact comparison must match
	 * "login", not "LOGIN".
	 */
	public final static String ACT_LOGIN = "login"; //认证动作
	public final static String ACT_LOGOUT = "LOGOUT"; //注销动作
	final public static String ACT_UPLOAD = "UPLOAD"; // 文件上传
	public final static String ACT_EXECUTESQL = "EXECSQL"; // 执行自定义sql
	public final static String ACT_UPLOADFILE = "UPLOADFILE";	//文件上传并返回链接
	public final static String ACT_TELSMS = "TELSMS";	//短信验证
	public final static String ACT_CHECKTELSMS = "CHECKSMS";	//验证码校验
	public final static String ACT_SENDTELSMS = "SENDMSG";	//验证发送
	public final static String ACT_APP = "APPDETAIL"; // app信息
	public final static String ACT_CHANGELIST = "CHANGELIST";
	public final static String ACT_SOURCEID = "SOURCEID";
	public final static String ACT_SOURCEAID = "SOURCEAID";
	public final static String ACT_SOURCEFIELD = "SOURCEFIELD";
	public final static String ACT_UPLOADFILETYPE = "FILETYPE";	//filetype
	public final static String ACT_RESTITLE = "RESTITLE";
	/** 结果key */
	final public static String DATA = "DATA"; // 数据data
	final public static String CODE = "CODE"; // 错误号
	final public static String MSG = "MSG"; // 系统消息
	final public static String QNTOKEN = "QNTOKEN"; // 七牛令牌
	
}
