/*
 * Declares the operations a service implementation exposes. There is one method per request
 * action, covering list and detail queries, counts, create/update/remove, account actions such as
 * register, login and password reset, uploads, SQL execution, SMS and messaging, Excel import and
 * export, and token generation. Each takes a RequestModel and returns a ResponseModel, and the
 * lower-case method names match the action words given in their Javadoc. Every method carries
 * Transactional with rollbackFor Exception. Spring by default rolls back only on unchecked
 * exceptions, so when these run through a Spring transactional proxy, checked exceptions such as
 * SQLException also undo the transaction.
 */
package cn.torlezo.impl.sys;

import cn.torlezo.controllor.RequestModel;
import cn.torlezo.controllor.ResponseModel;
import cn.torlezo.dao.BaseDao;
import cn.torlezo.model.DynaBean;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Transactional;

/**
 * 操作监听器
 */
public interface ServiceListener {

	/**
	 * Fields in an interface are implicitly public static final, so this is one logger constant
	 * shared by every implementing class, logging under the ServiceListener category.
	 */
	static Logger logger = Logger.getLogger(ServiceListener.class);

	/**
	 * 获取数据列表：listinfo
	 */
	@Transactional(rollbackFor = Exception.class)
	public ResponseModel listinfo(RequestModel model) throws SQLException, Exception;

	/**
	 * 详情
	 */
	@Transactional(rollbackFor = Exception.class)
	public ResponseModel listdetail(RequestModel model) throws SQLException, Exception;

	/**
	 * 查询一条数据：info
	 */
	@Transactional(rollbackFor = Exception.class)
	public ResponseModel info(RequestModel model) throws SQLException, Exception;

	/**
	 * 查询多条数据：infolist
	 */
	@Transactional(rollbackFor = Exception.class)
	public ResponseModel infolist(RequestModel model) throws SQLException, Exception;

	/**
	 * 统计:count
	 */
	@Transactional(rollbackFor = Exception.class)
	public ResponseModel count(RequestModel model) throws SQLException, Exception;

	/**
	 * 添加：create
	 */
	@Transactional(rollbackFor = Exception.class)
	public ResponseModel create(RequestModel model) throws SQLException, Exception;

	/**
	 * 删除：remove
	 */
	@Transactional(rollbackFor = Exception.class)
	public ResponseModel remove(RequestModel model) throws SQLException, Exception;

	/**
	 * 更新:update
	 */
	@Transactional(rollbackFor = Exception.class)
	public ResponseModel update(RequestModel model) throws SQLException, Exception;

	/**
	 * 更新重置密码:resetpwd
	 */
	@Transactional(rollbackFor = Exception.class)
	public ResponseModel resetpwd(RequestModel model) throws SQLException, Exception;

	/**
	 * 注册:register
	 */
	@Transactional(rollbackFor = Exception.class)
	public ResponseModel register(RequestModel model) throws SQLException, Exception;

	/**
	 * 登陆:login
	 */
	@Transactional(rollbackFor = Exception.class)
	public ResponseModel login(RequestModel model) throws SQLException, Exception;

	/**
	 * 登出:logout
	 */
	@Transactional(rollbackFor = Exception.class)
	public ResponseModel logout(RequestModel model) throws SQLException, Exception;

	/**
	 * 上传文件统一接口: upload
	 */
	@Transactional(rollbackFor = Exception.class)
	public ResponseModel upload(RequestModel model) throws SQLException, Exception;

	/**
	 * 执行SQL: execsql
	 */
	@Transactional(rollbackFor = Exception.class)
	public ResponseModel execsql(RequestModel model) throws SQLException, Exception;

	/**
	 * 上传文件: uploadfile
	 */
	@Transactional(rollbackFor = Exception.class)
	public ResponseModel uploadfile(RequestModel model) throws SQLException, Exception;

	/**
	 * 发送短信:telsms
	 */
	@Transactional(rollbackFor = Exception.class)
	public ResponseModel telsms(RequestModel model) throws SQLException, Exception;

	/**
	 * 校验短信:checksms
	 */
	@Transactional(rollbackFor = Exception.class)
	public ResponseModel checksms(RequestModel model) throws SQLException, Exception;

	/**
	 * 发送消息:sendmsg
	 */
	@Transactional(rollbackFor = Exception.class)
	public ResponseModel sendmsg(RequestModel model) throws SQLException, Exception;

	/**
	 * 应用详情:appdetail
	 */
	@Transactional(rollbackFor = Exception.class)
	public ResponseModel appdetail(RequestModel model) throws SQLException, Exception;

	/**
	 * 变更列表:changelist
	 */
	@Transactional(rollbackFor = Exception.class)
	public ResponseModel changelist(RequestModel model) throws SQLException, Exception;

	/**
	 *	导入数据
	 */
	@Transactional(rollbackFor = Exception.class)
	public ResponseModel importexcel(RequestModel model) throws SQLException, Exception;

	/**
	 *	导出数据
	 */
	@Transactional(rollbackFor = Exception.class)
	public ResponseModel exportexcel(RequestModel model) throws SQLException, Exception;

	/**
	 * 生成七牛云令牌
	 */
	@Transactional(rollbackFor = Exception.class)
	public ResponseModel qntoken(RequestModel model) throws SQLException, Exception;

	/**
	 * Unlike the action methods, this takes the raw servlet request and response, a BaseDao and an
	 * extra DynaBean, and returns a plain Object; it follows the same rollback rule.
	 */
	@Transactional(rollbackFor = Exception.class)
	Object execute(HttpServletRequest req, HttpServletResponse resp,
				   BaseDao baseDao, DynaBean extDataBean) throws SQLException, Exception;
}
