-- torlezo 初始数据: 产品SYSTEM、服务、接口、演示模型与数据、字典、菜单权限、用户会话、数据源、消息队列
-- 载入: mysql torlezo < seed.sql (在 schema.sql 之后)
-- 演示用 TOKEN: demo-token (用户 admin)
SET NAMES utf8mb4;

-- ---------------------------------------------------------------- 产品
INSERT INTO SYS_PRODUCT (ID, PID, ISOPEN) VALUES
('SYSTEM', 'SYSTEM', 'Y'),
('COMMON', 'COMMON', 'Y'),
('DEMO', 'DEMO', 'N');

-- ---------------------------------------------------------------- 服务 (SERVICEID = 请求SID = Spring bean 名)
INSERT INTO SYS_SERVICE (ID, SERVICEID, PID) VALUES
('SYSTEM.SYSMODEL', 'SYSMODEL', 'SYSTEM'),
('SYSTEM.SYSINTERFACE', 'SYSINTERFACE', 'SYSTEM'),
('SYSTEM.SYSAPP', 'SYSAPP', 'SYSTEM'),
('SYSTEM.SYSSMS', 'SYSSMS', 'SYSTEM'),
('SYSTEM.SYSSQLEXEC', 'SYSSQLEXEC', 'SYSTEM'),
('SYSTEM.PARENTMODEL', 'PARENTMODEL', 'SYSTEM'),
('SYSTEM.INITDS', 'INITDS', 'SYSTEM'),
('DEMO.SYSMODEL', 'SYSMODEL', 'DEMO');

-- ---------------------------------------------------------------- 接口 (按 PID + REQURL(=SID) + REQTYPE(=ACT) 查找)
-- ISLIB='Y' 的接口可由 SysinterfaceService CREATEIMPLFROMLIB 复制到其他产品
INSERT INTO SYS_INTERFACE (ID, PID, APPID, IMPLID, IMPLNAME, REQURL, REQWAY, REQTYPE, VERSION, ENABLE, SORT,
  NEEDUSERTOKEN, NEEDTIMESTAMP, NEEDLAT, NEEDLNG, REMARK, ISLIB, LANGUAGE, VALUETYPE) VALUES
('SYSMODEL.listinfo', 'SYSTEM', 'DEMOITEM', 'SYSMODEL.listinfo', '模型列表', 'SYSMODEL', 'GET,POST', 'listinfo', '1.0', 'Y', 1, 'N', 'N', 'N', 'N', '按模型查询列表，参数WHERE、ORDER、SELECT、PAGENUM、PAGESIZE', 'Y', 'zh-CN', 'STR'),
('SYSMODEL.listdetail', 'SYSTEM', 'DEMOITEM', 'SYSMODEL.listdetail', '模型列表及明细', 'SYSMODEL', 'GET,POST', 'listdetail', '1.0', 'Y', 2, 'N', 'N', 'N', 'N', '查询列表，ACT为LISTDETAIL时按参数LISTDETAIL带出子表', 'Y', 'zh-CN', 'STR'),
('SYSMODEL.info', 'SYSTEM', 'DEMOITEM', 'SYSMODEL.info', '模型详情', 'SYSMODEL', 'GET,POST', 'info', '1.0', 'Y', 3, 'N', 'N', 'N', 'N', '按ID查询一条数据', 'Y', 'zh-CN', 'STR'),
('SYSMODEL.infolist', 'SYSTEM', 'DEMOITEM', 'SYSMODEL.infolist', '模型详情及明细', 'SYSMODEL', 'GET,POST', 'infolist', '1.0', 'Y', 4, 'N', 'N', 'N', 'N', '按ID查询一条数据，ACT为INFOLIST时带出子表', 'Y', 'zh-CN', 'STR'),
('SYSMODEL.count', 'SYSTEM', 'DEMOITEM', 'SYSMODEL.count', '模型计数', 'SYSMODEL', 'GET,POST', 'count', '1.0', 'Y', 5, 'N', 'N', 'N', 'N', '按条件WHERE计数', 'Y', 'zh-CN', 'STR'),
('SYSMODEL.create', 'SYSTEM', 'DEMOITEM', 'SYSMODEL.create', '模型新增', 'SYSMODEL', 'GET,POST', 'create', '1.0', 'Y', 6, 'N', 'N', 'N', 'N', 'DATA=[{...},...]批量新增', 'Y', 'zh-CN', 'STR'),
('SYSMODEL.update', 'SYSTEM', 'DEMOITEM', 'SYSMODEL.update', '模型更新', 'SYSMODEL', 'GET,POST', 'update', '1.0', 'Y', 7, 'N', 'N', 'N', 'N', 'DATA=[{''ID'':'''',...},...]批量更新', 'Y', 'zh-CN', 'STR'),
('SYSMODEL.remove', 'SYSTEM', 'DEMOITEM', 'SYSMODEL.remove', '模型删除', 'SYSMODEL', 'GET,POST', 'remove', '1.0', 'Y', 8, 'N', 'N', 'N', 'N', 'DATA=[{''ID'':''''}]删除，CASCADELET=0不删被引用数据，1不检查，2级联删除', 'Y', 'zh-CN', 'STR'),
('SYSMODEL.appdetail', 'SYSTEM', 'DEMOITEM', 'SYSMODEL.appdetail', '模型定义', 'SYSMODEL', 'GET,POST', 'appdetail', '1.0', 'Y', 9, 'N', 'N', 'N', 'N', 'APPCODE=模型ID(逗号分隔)，*为产品菜单下全部模型', 'Y', 'zh-CN', 'STR'),
('SYSMODEL.findTableViewByDsid', 'SYSTEM', 'SYSAPP', 'SYSMODEL.findTableViewByDsid', '数据源表清单', 'SYSMODEL', 'GET,POST', 'findTableViewByDsid', '1.0', 'Y', 10, 'N', 'N', 'N', 'N', 'DSID=数据源ID，空为默认数据源', 'N', 'zh-CN', 'STR'),
('SYSMODEL.findFieldByTablenames', 'SYSTEM', 'SYSAPP', 'SYSMODEL.findFieldByTablenames', '数据源表字段', 'SYSMODEL', 'GET,POST', 'findFieldByTablenames', '1.0', 'Y', 11, 'N', 'N', 'N', 'N', 'DSID=数据源ID，TABLENAMES=表名(逗号分隔)', 'N', 'zh-CN', 'STR'),
('SYSMODEL.createSysappsByTableNames', 'SYSTEM', 'SYSAPP', 'SYSMODEL.createSysappsByTableNames', '按表生成模型', 'SYSMODEL', 'GET,POST', 'createSysappsByTableNames', '1.0', 'Y', 12, 'N', 'N', 'N', 'N', 'DSID=数据源ID，TABLENAMES=表名(逗号分隔)，例如DEMO_NOTE', 'N', 'zh-CN', 'STR'),
('SYSMODEL.createTableByAppid', 'SYSTEM', 'SYSAPP', 'SYSMODEL.createTableByAppid', '按模型建表', 'SYSMODEL', 'GET,POST', 'createTableByAppid', '1.0', 'Y', 13, 'N', 'N', 'N', 'N', 'AID=模型ID(逗号分隔)，DSID=数据源ID，例如AID=DEMONEW', 'N', 'zh-CN', 'STR'),
('SYSMODEL.createStandardEvent', 'SYSTEM', 'SYSAPP', 'SYSMODEL.createStandardEvent', '生成标准按钮', 'SYSMODEL', 'GET,POST', 'createStandardEvent', '1.0', 'Y', 14, 'N', 'N', 'N', 'N', 'AID=模型ID', 'N', 'zh-CN', 'STR'),
('SYSMODEL.initSysapp', 'SYSTEM', 'SYSAPP', 'SYSMODEL.initSysapp', '刷新模型缓存', 'SYSMODEL', 'GET,POST', 'initSysapp', '1.0', 'Y', 15, 'N', 'N', 'N', 'N', 'AID=模型ID', 'N', 'zh-CN', 'STR'),
('SYSMODEL.dowloadModel', 'SYSTEM', 'SYSAPP', 'SYSMODEL.dowloadModel', '下载模型', 'SYSMODEL', 'GET,POST', 'dowloadModel', '1.0', 'Y', 16, 'N', 'N', 'N', 'N', 'AID=模型ID', 'N', 'zh-CN', 'STR'),
('SYSMODEL.importModel', 'SYSTEM', 'SYSAPP', 'SYSMODEL.importModel', '导入模型', 'SYSMODEL', 'GET,POST', 'importModel', '1.0', 'Y', 17, 'N', 'N', 'N', 'N', '导入模型', 'N', 'zh-CN', 'STR'),
('SYSSQLEXEC.execsql', 'SYSTEM', 'SYSSQLEXECUTE', 'SYSSQLEXEC.execsql', 'SQL执行器', 'SYSSQLEXEC', 'GET,POST', 'execsql', '1.0', 'Y', 1, 'N', 'N', 'N', 'N', 'DATA=[{''KEY'':''DEMOITEMBYCODE'',''VALUE'':[{''PARAMKEY'':''CODE'',''PARAMVALUE'':''A001''}]}]', 'N', 'zh-CN', 'STR'),
('SYSSMS.telsms', 'SYSTEM', 'SYSSMS', 'SYSSMS.telsms', '发送短信验证码', 'SYSSMS', 'GET,POST', 'telsms', '1.0', 'Y', 1, 'N', 'N', 'N', 'N', 'MOBILEPHONE=手机号，生成四位验证码并发送', 'N', 'zh-CN', 'STR'),
('SYSSMS.checksms', 'SYSTEM', 'SYSSMS', 'SYSSMS.checksms', '校验短信验证码', 'SYSSMS', 'GET,POST', 'checksms', '1.0', 'Y', 2, 'N', 'N', 'N', 'N', 'MOBILEPHONE=手机号，SMSCODE=验证码', 'N', 'zh-CN', 'STR'),
('SYSSMS.sendmsg', 'SYSTEM', 'SYSSMS', 'SYSSMS.sendmsg', '发送短信', 'SYSSMS', 'GET,POST', 'sendmsg', '1.0', 'Y', 3, 'N', 'N', 'N', 'N', 'MOBILEPHONE=手机号，MESSAGE=短信内容', 'N', 'zh-CN', 'STR'),
('PARENTMODEL.importexcel', 'SYSTEM', 'DEMOITEM', 'PARENTMODEL.importexcel', '导入EXCEL', 'PARENTMODEL', 'POST', 'importexcel', '1.0', 'Y', 1, 'N', 'N', 'N', 'N', 'AID=模型ID，multipart上传EXCEL，表头为字段名称', 'N', 'zh-CN', 'STR'),
('PARENTMODEL.exportexcel', 'SYSTEM', 'DEMOITEM', 'PARENTMODEL.exportexcel', '导出EXCEL', 'PARENTMODEL', 'GET,POST', 'exportexcel', '1.0', 'Y', 2, 'N', 'N', 'N', 'N', 'AID=模型ID，可选WHERE、SELECT、SQLKEY', 'N', 'zh-CN', 'STR'),
('SYSINTERFACE.createinterfacebyappid', 'SYSTEM', 'SYSAPP', 'SYSINTERFACE.createinterfacebyappid', '按模型生成接口', 'SYSINTERFACE', 'GET,POST', 'createinterfacebyappid', '1.0', 'Y', 1, 'N', 'N', 'N', 'N', 'DATA=[{''APPID'':''DEMOITEM''}]', 'N', 'zh-CN', 'STR'),
('SYSAPP.modifyFieldsName', 'SYSTEM', 'SYSAPPTEST', 'SYSAPP.modifyFieldsName', '按列注释更新字段名', 'SYSAPP', 'GET,POST', 'modifyFieldsName', '1.0', 'Y', 1, 'N', 'N', 'N', 'N', '更新模型SYSAPPTEST的字段名称', 'N', 'zh-CN', 'STR'),
('SYSAPP.getFieldsCodeFromTable', 'SYSTEM', 'SYSAPPTEST', 'SYSAPP.getFieldsCodeFromTable', '日志表读写测试', 'SYSAPP', 'GET,POST', 'getFieldsCodeFromTable', '1.0', 'Y', 2, 'N', 'N', 'N', 'N', '在SYS_LOG上插入、查询、删除、更新', 'N', 'zh-CN', 'STR'),
('INITDS.aa', 'SYSTEM', 'SYSAPP', 'INITDS.aa', '访问测试', 'INITDS', 'GET,POST', 'aa', '1.0', 'Y', 1, 'N', 'N', 'N', 'N', '访问测试', 'N', 'zh-CN', 'STR'),
('INITDS.changeDynamicDB', 'SYSTEM', 'SYSAPP', 'INITDS.changeDynamicDB', '动态数据源测试', 'INITDS', 'GET,POST', 'changeDynamicDB', '1.0', 'Y', 2, 'N', 'N', 'N', 'N', 'KEY=数据源ID', 'N', 'zh-CN', 'STR'),
('INITDS.changeDynamicDBDAO', 'SYSTEM', 'SYSAPP', 'INITDS.changeDynamicDBDAO', '动态数据源DAO测试', 'INITDS', 'GET,POST', 'changeDynamicDBDAO', '1.0', 'Y', 3, 'N', 'N', 'N', 'N', 'KEY=数据源ID', 'N', 'zh-CN', 'STR');

INSERT INTO SYS_INTERFACEPARAM (ID, PID, IMPLID, APPID, PARAMID, PARAMNAME, PARAMTYPE, ISNULL, GETPUT, VALUETYPE, SORT, REMARK) VALUES
('SYSSMS.telsms.MOBILEPHONE', 'SYSTEM', 'SYSSMS.telsms', 'SYSSMS', 'SYSSMS.telsms.MOBILEPHONE', 'MOBILEPHONE', 'PARAMTITLE', 'N', 'GET', 'STR', 1, '手机号'),
('SYSSMS.checksms.MOBILEPHONE', 'SYSTEM', 'SYSSMS.checksms', 'SYSSMS', 'SYSSMS.checksms.MOBILEPHONE', 'MOBILEPHONE', 'PARAMTITLE', 'N', 'GET', 'STR', 1, '手机号'),
('SYSSMS.checksms.SMSCODE', 'SYSTEM', 'SYSSMS.checksms', 'SYSSMS', 'SYSSMS.checksms.SMSCODE', 'SMSCODE', 'PARAMTITLE', 'N', 'GET', 'STR', 2, '短信验证码'),
('SYSSMS.sendmsg.MOBILEPHONE', 'SYSTEM', 'SYSSMS.sendmsg', 'SYSSMS', 'SYSSMS.sendmsg.MOBILEPHONE', 'MOBILEPHONE', 'PARAMTITLE', 'N', 'GET', 'STR', 1, '手机号'),
('SYSSMS.sendmsg.MESSAGE', 'SYSTEM', 'SYSSMS.sendmsg', 'SYSSMS', 'SYSSMS.sendmsg.MESSAGE', 'MESSAGE', 'PARAMTITLE', 'N', 'GET', 'STR', 2, '短信内容'),
('SYSSQLEXEC.execsql.DATA', 'SYSTEM', 'SYSSQLEXEC.execsql', 'SYSSQLEXECUTE', 'SYSSQLEXEC.execsql.DATA', 'DATA', 'PAPAMDATA', 'N', 'PUT', 'STR', 0, 'DATA=[{''KEY'':SQLKEY,''VALUE'':[{''PARAMKEY'':占位符名,''PARAMVALUE'':值}]}]，替换SQL中的:{占位符名}');

-- ---------------------------------------------------------------- 应用模型
-- 系统模型 APPMODEL='SYSTEM' (改动后刷新缓存)，演示模型 APPMODEL='DEMO'
INSERT INTO SYS_APP (ID, APPID, APPNAME, MAINTABLE, ENABLE, APPURL, APPMODEL, APPTYPE, DATASOURCE, SOURCETYPE, TABLETYPE,
  APPFILTER, PAGESIZE, SORT, CARDCOLS, SORTBY, ENABLELOG, ENABLECACHE, REMARK, VIEWSIZE, HELP) VALUES
('SYSAPP', 'SYSAPP', '应用模型', 'SYS_APP', 'Y', '', 'SYSTEM', 'APP', '', '', 'TABLE', '', 20, 'APPID', 2, 'APPID', 'N', 'N', '应用模型', 4, '应用模型'),
('SYSAPPFIELDS', 'SYSAPPFIELDS', '应用模型字段', 'SYS_APPFIELDS', 'Y', '', 'SYSTEM', 'APP', '', '', 'TABLE', '', 20, 'APPID,SORT', 2, 'APPID,SORT', 'N', 'N', '应用模型字段', 4, '应用模型字段'),
('SYSAPPBUTTONS', 'SYSAPPBUTTONS', '应用模型按钮', 'SYS_APPBUTTONS', 'Y', '', 'SYSTEM', 'APP', '', '', 'TABLE', '', 20, 'APPID,SORT', 2, 'APPID,SORT', 'N', 'N', '应用模型按钮', 4, '应用模型按钮'),
('SYSAPPLINKS', 'SYSAPPLINKS', '应用模型关联', 'SYS_APPLINKS', 'Y', '', 'SYSTEM', 'APP', '', '', 'TABLE', '', 20, 'MAINAPP', 2, 'MAINAPP', 'N', 'N', '应用模型关联', 4, '应用模型关联'),
('SYSUSER', 'SYSUSER', '用户', 'SYS_USER', 'Y', '', 'SYSTEM', 'APP', '', '', 'TABLE', '', 20, 'USERCODE', 2, 'USERCODE', 'N', 'N', '用户', 4, '用户'),
('SYSSMS', 'SYSSMS', '短信验证码', 'SYS_SMS', 'Y', '', 'SYSTEM', 'APP', '', '', 'TABLE', '', 20, 'CREATETIME DESC', 2, 'CREATETIME DESC', 'N', 'N', '短信验证码', 4, '短信验证码'),
('SYSSQLEXECUTE', 'SYSSQLEXECUTE', 'SQL执行器', 'SYS_SQLEXECUTE', 'Y', '', 'SYSTEM', 'APP', '', '', 'TABLE', '', 20, 'SQLKEY', 2, 'SQLKEY', 'N', 'N', 'SQL执行器', 4, 'SQL执行器'),
('SYSAPPTEST', 'SYSAPPTEST', '模型字段名测试', 'SYS_APPTEST', 'Y', '', 'SYSTEM', 'APP', '', '', 'TABLE', '', 20, 'CODE', 2, 'CODE', 'N', 'N', 'SysappService.modifyFieldsName 按列注释更新本模型字段名', 4, '模型字段名测试'),
('DEMOITEM', 'DEMOITEM', '演示商品', 'DEMO_ITEM', 'Y', '', 'DEMO', 'APP', '', '', 'TABLE', '', 20, 'CODE', 2, 'CODE', 'N', 'N', '演示商品', 4, '演示商品'),
('DEMODETAIL', 'DEMODETAIL', '演示商品明细', 'DEMO_DETAIL', 'Y', '', 'DEMO', 'APP', '', '', 'TABLE', '', 20, 'NAME', 2, 'NAME', 'N', 'N', '演示商品明细', 4, '演示商品明细'),
('DEMONEW', 'DEMONEW', '演示新表', 'DEMO_NEW', 'Y', '', 'DEMO', 'APP', '', '', 'TABLE', '', 20, 'CODE', 2, 'CODE', 'N', 'N', '尚无物理表，用createTableByAppid建表', 4, '演示新表');

-- 演示模型字段
INSERT INTO SYS_APPFIELDS (ID, APPID, FIELDCODE, COLUMNNAME, FIELDNAME, FIELDDEFAULT, DICCODE, AUTOCODE, DBTYPE, LENGTH, SCALE, ISNULL, SORT,
  ENABLESEARCH, ENABLELOG, ENABLE, KEYSEQ, SHOWLIST, SHOWCARD, INPUTLIMIT, INPUTTYPE, LISTMAXLEN, ROWSPAN, COLSPAN, COLNUM,
  TCLASS, STYLE, PLACEHOLDER, ROWNO, HELP, GRPCODE, ENABLEWRITE, VIEWFORMAT, VIEWSUFFIX, VIEWPREFIX, ENABLELOCK) VALUES
('DEMOITEM.ID', 'DEMOITEM', 'ID', 'ID', '主键', '', '', '', 'STR', 32, 0, 'N', 0, 'N', 'N', 'Y', 'Y', 'N', 'N', '', 'text', '', 1, 1, 20, '', '', '', 1, '主键', '', 'N', '', '', '', 'N'),
('DEMOITEM.CODE', 'DEMOITEM', 'CODE', 'CODE', '编码', '', '', '', 'STR', 20, 0, 'N', 1, 'Y', 'N', 'Y', 'N', 'Y', 'Y', '', 'text', '', 1, 1, 20, '', '', '请输入编码', 1, '编码', '', 'Y', '', '', '', 'N'),
('DEMOITEM.NAME', 'DEMOITEM', 'NAME', 'NAME', '名称', '', '', '', 'STR', 100, 0, 'N', 2, 'Y', 'N', 'Y', 'N', 'Y', 'Y', '', 'text', '', 1, 1, 20, '', '', '请输入名称', 1, '名称', '', 'Y', '', '', '', 'N'),
('DEMOITEM.PRICE', 'DEMOITEM', 'PRICE', 'PRICE', '单价', '', '', '', 'NUM', 12, 2, 'Y', 3, 'Y', 'N', 'Y', 'N', 'Y', 'Y', '', 'text', '', 1, 1, 20, '', '', '请输入单价', 1, '单价', '', 'Y', '', '元', '', 'N'),
('DEMOITEM.QTY', 'DEMOITEM', 'QTY', 'QTY', '数量', '0', '', '', 'NUM', 10, 0, 'Y', 4, 'Y', 'N', 'Y', 'N', 'Y', 'Y', '', 'text', '', 1, 1, 20, '', '', '请输入数量', 1, '数量', '', 'Y', '', '', '', 'N'),
('DEMOITEM.CREATETIME', 'DEMOITEM', 'CREATETIME', 'CREATETIME', '创建时间', '', '', '', 'DATE', 0, 0, 'Y', 5, 'N', 'N', 'Y', 'N', 'Y', 'Y', '', 'date', '', 1, 1, 20, '', '', '请输入创建时间', 1, '创建时间', '', 'Y', 'yyyy-MM-dd HH:mm:ss', '', '', 'N'),
('DEMOITEM.REMARK', 'DEMOITEM', 'REMARK', 'REMARK', '备注', '', '', '', 'STR', 200, 0, 'Y', 6, 'N', 'N', 'Y', 'N', 'Y', 'Y', '', 'textarea', '', 1, 2, 20, '', '', '请输入备注', 2, '备注', '', 'Y', '', '', '', 'N'),
('DEMODETAIL.ID', 'DEMODETAIL', 'ID', 'ID', '主键', '', '', '', 'STR', 32, 0, 'N', 0, 'N', 'N', 'Y', 'Y', 'N', 'N', '', 'text', '', 1, 1, 20, '', '', '', 1, '主键', '', 'N', '', '', '', 'N'),
('DEMODETAIL.ITEMID', 'DEMODETAIL', 'ITEMID', 'ITEMID', '商品ID', '', '', '', 'STR', 32, 0, 'Y', 1, 'Y', 'N', 'Y', 'N', 'N', 'Y', '', 'text', '', 1, 1, 20, '', '', '', 1, '所属商品', '', 'Y', '', '', '', 'N'),
('DEMODETAIL.NAME', 'DEMODETAIL', 'NAME', 'NAME', '名称', '', '', '', 'STR', 100, 0, 'Y', 2, 'Y', 'N', 'Y', 'N', 'Y', 'Y', '', 'text', '', 1, 1, 20, '', '', '请输入名称', 1, '名称', '', 'Y', '', '', '', 'N'),
('DEMODETAIL.AMOUNT', 'DEMODETAIL', 'AMOUNT', 'AMOUNT', '金额', '', '', '', 'NUM', 12, 2, 'Y', 3, 'N', 'N', 'Y', 'N', 'Y', 'Y', '', 'text', '', 1, 1, 20, '', '', '请输入金额', 1, '金额', '', 'Y', '', '元', '', 'N'),
('DEMONEW.ID', 'DEMONEW', 'ID', 'ID', '主键', '', '', '', 'STR', 32, 0, 'N', 0, 'N', 'N', 'Y', 'Y', 'N', 'N', '', 'text', '', 1, 1, 20, '', '', '', 1, '主键', '', 'N', '', '', '', 'N'),
('DEMONEW.CODE', 'DEMONEW', 'CODE', 'CODE', '编码', '', '', '', 'STR', 20, 0, 'N', 1, 'Y', 'N', 'Y', 'N', 'Y', 'Y', '', 'text', '', 1, 1, 20, '', '', '请输入编码', 1, '编码', '', 'Y', '', '', '', 'N'),
('DEMONEW.NAME', 'DEMONEW', 'NAME', 'NAME', '名称', '', '', '', 'STR', 100, 0, 'Y', 2, 'Y', 'N', 'Y', 'N', 'Y', 'Y', '', 'text', '', 1, 1, 20, '', '', '请输入名称', 1, '名称', '', 'Y', '', '', '', 'N'),
('DEMONEW.PRICE', 'DEMONEW', 'PRICE', 'PRICE', '单价', '', '', '', 'NUM', 12, 2, 'Y', 3, 'N', 'N', 'Y', 'N', 'Y', 'Y', '', 'text', '', 1, 1, 20, '', '', '请输入单价', 1, '单价', '', 'Y', '', '', '', 'N'),
('DEMONEW.CREATETIME', 'DEMONEW', 'CREATETIME', 'CREATETIME', '创建时间', '', '', '', 'DATE', 0, 0, 'Y', 4, 'N', 'N', 'Y', 'N', 'Y', 'Y', '', 'date', '', 1, 1, 20, '', '', '', 1, '创建时间', '', 'Y', '', '', '', 'N'),
-- 字段名先写成编码，modifyFieldsName 按列注释改成中文
('SYSAPPTEST.ID', 'SYSAPPTEST', 'ID', 'ID', 'ID', '', '', '', 'STR', 64, 0, 'N', 0, 'N', 'N', 'Y', 'Y', 'N', 'N', '', 'text', '', 1, 1, 20, '', '', '', 1, '', '', 'N', '', '', '', 'N'),
('SYSAPPTEST.CODE', 'SYSAPPTEST', 'CODE', 'CODE', 'CODE', '', '', '', 'STR', 20, 0, 'Y', 1, 'N', 'N', 'Y', 'N', 'Y', 'Y', '', 'text', '', 1, 1, 20, '', '', '', 1, '', '', 'Y', '', '', '', 'N'),
('SYSAPPTEST.NAME', 'SYSAPPTEST', 'NAME', 'NAME', 'NAME', '', '', '', 'STR', 100, 0, 'Y', 2, 'N', 'N', 'Y', 'N', 'Y', 'Y', '', 'text', '', 1, 1, 20, '', '', '', 1, '', '', 'Y', '', '', '', 'N');

-- 系统模型字段: 按物理表结构生成 (字段顺序 = 列顺序)
INSERT INTO SYS_APPFIELDS (ID, APPID, FIELDCODE, COLUMNNAME, FIELDNAME, FIELDDEFAULT, DICCODE, AUTOCODE, DBTYPE, LENGTH, SCALE, ISNULL, SORT,
  ENABLESEARCH, ENABLELOG, ENABLE, KEYSEQ, SHOWLIST, SHOWCARD, INPUTLIMIT, INPUTTYPE, LISTMAXLEN, ROWSPAN, COLSPAN, COLNUM,
  TCLASS, STYLE, PLACEHOLDER, ROWNO, HELP, GRPCODE, ENABLEWRITE, VIEWFORMAT, VIEWSUFFIX, VIEWPREFIX, ENABLELOCK)
SELECT CONCAT(a.APPID, '.', c.COLUMN_NAME), a.APPID, c.COLUMN_NAME, c.COLUMN_NAME,
  COALESCE(NULLIF(c.COLUMN_COMMENT, ''), c.COLUMN_NAME), '', '', '',
  CASE WHEN c.DATA_TYPE IN ('int', 'bigint', 'smallint', 'tinyint', 'decimal', 'double', 'float') THEN 'NUM'
       WHEN c.DATA_TYPE IN ('date', 'datetime', 'timestamp') THEN 'DATE' ELSE 'STR' END,
  COALESCE(c.CHARACTER_MAXIMUM_LENGTH, c.NUMERIC_PRECISION, 0), COALESCE(c.NUMERIC_SCALE, 0),
  IF(c.IS_NULLABLE = 'YES', 'Y', 'N'), c.ORDINAL_POSITION - 1,
  'N', 'N', 'Y', IF(c.COLUMN_NAME = 'ID', 'Y', 'N'), IF(c.COLUMN_NAME = 'ID', 'N', 'Y'), IF(c.COLUMN_NAME = 'ID', 'N', 'Y'),
  '', 'text', '', 1, 1, 20, '', '', '', 1, COALESCE(NULLIF(c.COLUMN_COMMENT, ''), c.COLUMN_NAME), '',
  IF(c.COLUMN_NAME = 'ID', 'N', 'Y'), '', '', '', 'N'
FROM information_schema.COLUMNS c
JOIN SYS_APP a ON UPPER(c.TABLE_NAME) = a.MAINTABLE
WHERE c.TABLE_SCHEMA = DATABASE()
  AND a.APPID IN ('SYSAPP', 'SYSAPPFIELDS', 'SYSAPPBUTTONS', 'SYSAPPLINKS', 'SYSUSER', 'SYSSMS', 'SYSSQLEXECUTE');

-- 模型关联 (LINKFILTER 中 :{字段} 取主表数据的字段值, "子模型ID." 前缀会被去掉)
INSERT INTO SYS_APPLINKS (ID, MAINAPP, ITEMAPP, LINKNAME, LINKFILTER, ENABLE) VALUES
('DEMOITEM.DEMODETAIL', 'DEMOITEM', 'DEMODETAIL', '商品明细', ' and DEMODETAIL.ITEMID='':{ID}''', 'Y'),
('SYSAPP.SYSAPPFIELDS', 'SYSAPP', 'SYSAPPFIELDS', '模型字段', ' and SYSAPPFIELDS.APPID='':{APPID}''', 'Y'),
('SYSAPP.SYSAPPBUTTONS', 'SYSAPP', 'SYSAPPBUTTONS', '模型按钮', ' and SYSAPPBUTTONS.APPID='':{APPID}''', 'Y'),
('SYSAPP.SYSAPPLINKS', 'SYSAPP', 'SYSAPPLINKS', '模型关联', ' and SYSAPPLINKS.MAINAPP='':{APPID}''', 'Y');

-- ---------------------------------------------------------------- 演示数据
INSERT INTO DEMO_ITEM (ID, CODE, NAME, PRICE, QTY, CREATETIME, REMARK) VALUES
('demoitem000000000000000000000001', 'A001', '苹果', 5.50, 100, '2024-01-05 09:00:00', '红富士'),
('demoitem000000000000000000000002', 'A002', '香蕉', 3.20, 200, '2024-01-06 10:30:00', '进口'),
('demoitem000000000000000000000003', 'A003', '橙子', 4.80, 150, '2024-01-07 14:15:00', ''),
('demoitem000000000000000000000004', 'B001', '牛奶', 12.00, 50, '2024-02-01 08:00:00', '整箱');

INSERT INTO DEMO_DETAIL (ID, ITEMID, NAME, AMOUNT) VALUES
('demodetail0000000000000000000001', 'demoitem000000000000000000000001', '一月进货', 550.00),
('demodetail0000000000000000000002', 'demoitem000000000000000000000001', '二月进货', 275.00),
('demodetail0000000000000000000003', 'demoitem000000000000000000000002', '一月进货', 640.00);

INSERT INTO DEMO_NOTE (ID, TITLE, CONTENT) VALUES
('demonote000000000000000000000001', '欢迎', '用 createSysappsByTableNames 为本表生成模型DEMONOTE');

INSERT INTO SYS_APPTEST (ID, CODE, NAME) VALUES
('apptest0000000000000000000000001', 'T01', '测试一');

-- ---------------------------------------------------------------- 缓存演示: 模型DEMOCACHE的行按ID缓存(ENABLECACHE=Y),
-- 写入后场景DEMOCACHEBYCODE按CODE缓存该行(SYS_CACHE, 键 DEMOCACHEBYCODE:编码)
INSERT INTO SYS_APP (ID, APPID, APPNAME, MAINTABLE, ENABLE, APPURL, APPMODEL, APPTYPE, DATASOURCE, SOURCETYPE, TABLETYPE,
  APPFILTER, PAGESIZE, SORT, CARDCOLS, SORTBY, ENABLELOG, ENABLECACHE, REMARK, VIEWSIZE, HELP) VALUES
('DEMOCACHE', 'DEMOCACHE', '演示缓存', 'DEMO_CACHE', 'Y', '', 'DEMO', 'APP', '', '', 'TABLE', '', 20, 'CODE', 2, 'CODE', 'N', 'Y', '行按ID缓存', 4, '演示缓存');
INSERT INTO SYS_APPFIELDS (ID, APPID, FIELDCODE, COLUMNNAME, FIELDNAME, FIELDDEFAULT, DICCODE, AUTOCODE, DBTYPE, LENGTH, SCALE, ISNULL, SORT,
  ENABLESEARCH, ENABLELOG, ENABLE, KEYSEQ, SHOWLIST, SHOWCARD, INPUTLIMIT, INPUTTYPE, LISTMAXLEN, ROWSPAN, COLSPAN, COLNUM,
  TCLASS, STYLE, PLACEHOLDER, ROWNO, HELP, GRPCODE, ENABLEWRITE, VIEWFORMAT, VIEWSUFFIX, VIEWPREFIX, ENABLELOCK) VALUES
('DEMOCACHE.ID', 'DEMOCACHE', 'ID', 'ID', '主键', '', '', '', 'STR', 64, 0, 'N', 0, 'N', 'N', 'Y', 'Y', 'N', 'N', '', 'text', '', 1, 1, 20, '', '', '', 1, '主键', '', 'N', '', '', '', 'N'),
('DEMOCACHE.CODE', 'DEMOCACHE', 'CODE', 'CODE', '编码', '', '', '', 'STR', 20, 0, 'Y', 1, 'Y', 'N', 'Y', 'N', 'Y', 'Y', '', 'text', '', 1, 1, 20, '', '', '', 1, '编码', '', 'Y', '', '', '', 'N'),
('DEMOCACHE.NAME', 'DEMOCACHE', 'NAME', 'NAME', '名称', '', '', '', 'STR', 100, 0, 'Y', 2, 'Y', 'N', 'Y', 'N', 'Y', 'Y', '', 'text', '', 1, 1, 20, '', '', '', 1, '名称', '', 'Y', '', '', '', 'N');
INSERT INTO SYS_CACHE (ID, PID, SCENEID, APPID, SQLFIELDS, ENABLE) VALUES
('DEMOCACHEBYCODE', 'SYSTEM', 'DEMOCACHEBYCODE', 'DEMOCACHE', 'CODE', 'Y');

-- InitDS.changeDynamicDB 删除的"错误数据"
INSERT INTO BG_DATA (ID, SDATA_CODE, SVERSION_CODE, SPERIOD_CODE) VALUES
('bgdata00000000000000000000000001', '', '', '202401'),
('bgdata00000000000000000000000002', 'D01', 'V1', '202401');
INSERT INTO RP_TO_QUOTA_TEMP3 (SPERIOD_CODE) VALUES ('202401');

-- ---------------------------------------------------------------- SQL执行器 (占位符 :{参数名})
INSERT INTO SYS_SQLEXECUTE (ID, SQLKEY, SQLVALUE) VALUES
('DEMOITEMBYCODE', 'DEMOITEMBYCODE', 'SELECT ID,CODE,NAME,PRICE,QTY,CREATETIME FROM DEMO_ITEM WHERE CODE='':{CODE}'''),
('DEMOITEMDELETE', 'DEMOITEMDELETE', 'DELETE FROM DEMO_ITEM WHERE CODE='':{CODE}''');

-- ---------------------------------------------------------------- 字典
INSERT INTO SYS_DIC (ID, DICID) VALUES
('SYSINTERFACEMETHOD', 'SYSINTERFACEMETHOD'),
('SYSBACKCODE', 'SYSBACKCODE');

-- 生成接口的方法 (DICVALUE = SysinterfaceService 的 act, REMARK 写入接口说明)
INSERT INTO SYS_DICDETAIL (ID, DICID, DICVALUE, REMARK, SORT) VALUES
('SYSINTERFACEMETHOD.CREATE', 'SYSINTERFACEMETHOD', 'CREATE', '新增数据，DATA可为多条，表示批量新增', 1),
('SYSINTERFACEMETHOD.UPDATE', 'SYSINTERFACEMETHOD', 'UPDATE', '更新数据，DATA可为多条，表示批量更新', 2),
('SYSINTERFACEMETHOD.INFO', 'SYSINTERFACEMETHOD', 'INFO', '按主键获取单条数据详情', 3),
('SYSINTERFACEMETHOD.LISTINFO', 'SYSINTERFACEMETHOD', 'LISTINFO', '按条件分页获取列表', 4),
('SYSINTERFACEMETHOD.REMOVE', 'SYSINTERFACEMETHOD', 'REMOVE', '按主键删除数据，可批量删除', 5),
('SYSINTERFACEMETHOD.LISTDETAIL', 'SYSINTERFACEMETHOD', 'LISTDETAIL', '分页获取列表及各行的子表内容', 6),
('SYSINTERFACEMETHOD.INFOLIST', 'SYSINTERFACEMETHOD', 'INFOLIST', '获取单条数据详情及其子表内容', 7),
('SYSINTERFACEMETHOD.IMPORT', 'SYSINTERFACEMETHOD', 'IMPORT', '从EXCEL导入数据', 8),
('SYSINTERFACEMETHOD.EXPORT', 'SYSINTERFACEMETHOD', 'EXPORT', '导出数据到EXCEL', 9);

-- 返回码 (DICVALUE = CODE, REMARK = MSG)
INSERT INTO SYS_DICDETAIL (ID, DICID, DICVALUE, REMARK, SORT) VALUES
('SYSBACKCODE.0', 'SYSBACKCODE', '0', '成功', 1),
('SYSBACKCODE.-1', 'SYSBACKCODE', '-1', '处理异常，请联系管理员', 2),
('SYSBACKCODE.01', 'SYSBACKCODE', '01', '测试完成，事务已回滚', 3),
('SYSBACKCODE.40004', 'SYSBACKCODE', '40004', '接口不存在或未开放', 4),
('SYSBACKCODE.40015', 'SYSBACKCODE', '40015', '主键已存在', 5),
('SYSBACKCODE.40016', 'SYSBACKCODE', '40016', '手机号码不正确', 9),
('SYSBACKCODE.40017', 'SYSBACKCODE', '40017', '短信验证码不正确', 10),
('SYSBACKCODE.40039', 'SYSBACKCODE', '40039', 'SQL执行器请求不合法', 6),
('SYSBACKCODE.40117', 'SYSBACKCODE', '40117', '没有更新任何数据', 7),
('SYSBACKCODE.41002', 'SYSBACKCODE', '41002', 'SQL参数个数不匹配', 8);

-- ---------------------------------------------------------------- 菜单、角色、权限
INSERT INTO SYS_MENU (ID, MENUID, MENUNAME, PARENT, PID, APPID, APPFILTER, HASCHILD, ENABLE, SORT) VALUES
('M_SYSTEM', 'M_SYSTEM', '系统管理', '', 'SYSTEM', '', '', 'Y', 'Y', 1),
('M_SYSAPP', 'M_SYSAPP', '应用模型', 'M_SYSTEM', 'SYSTEM', 'SYSAPP', '', 'N', 'Y', 1),
('M_SYSSQLEXECUTE', 'M_SYSSQLEXECUTE', 'SQL执行器', 'M_SYSTEM', 'SYSTEM', 'SYSSQLEXECUTE', '', 'N', 'Y', 2),
('M_DEMO', 'M_DEMO', '演示', '', 'SYSTEM', '', '', 'Y', 'Y', 2),
('M_DEMOITEM', 'M_DEMOITEM', '演示商品', 'M_DEMO', 'SYSTEM', 'DEMOITEM', '', 'N', 'Y', 1),
('M_DEMOITEM_CHEAP', 'M_DEMOITEM_CHEAP', '低价商品', 'M_DEMO', 'SYSTEM', 'DEMOITEM', ' and PRICE<5', 'N', 'Y', 2);

INSERT INTO SYS_ROLE (ID, ROLEID) VALUES ('ADMIN', 'ADMIN');

INSERT INTO SYS_ROLEUSER (ID, ROLEID, USERID, PID) VALUES ('ADMIN.admin', 'ADMIN', 'admin', 'SYSTEM');

INSERT INTO SYS_ROLEAUTH (ID, ROLEID, CONTENT, SOURCEAID, AUTHTYPE, PID)
SELECT CONCAT('ADMIN.', MENUID), 'ADMIN', MENUID, 'SYSMENU', 'MENU', PID FROM SYS_MENU;

-- ---------------------------------------------------------------- 用户、会话 (TOKEN demo-token)
INSERT INTO SYS_USER (ID, USERCODE) VALUES ('admin', 'admin');
INSERT INTO SYS_SESSION (ID, USERID, TOKEN) VALUES ('admin.demo-token', 'admin', 'demo-token');
INSERT INTO SYS_PRODUCTUSER (ID, USERID, TOKEN) VALUES ('admin.demo-token', 'admin', 'demo-token');
INSERT INTO D_USER (ID, CODE, ACCOUNTID) VALUES ('admin', 'admin', 'ACC001');
INSERT INTO C_ACCOUNT (ID, ACCOUNTID) VALUES ('ACC001', 'ACC001');

-- ---------------------------------------------------------------- 数据源 (KEY=DEMO2 切换到库 torlezo2)
INSERT INTO SYS_DATASOURCE (ID, PID, DSID, DSNAME, DSTYPE, DRIVERCLASS, URL, USERNAME, PASSWORD,
  INITIALPOOLSIZE, MINPOOLSIZE, MAXPOOLSIZE, ACQUIREINCREMENT, MAXIDLETIME, MAXSTATEMENTS, ENABLE) VALUES
('DEMO2', 'SYSTEM', 'DEMO2', '演示库2', 'MYSQL', 'org.mariadb.jdbc.Driver', 'jdbc:mariadb://localhost:3306/torlezo2', 'torlezo2', 'torlezo2',
  1, 1, 5, 1, 60, 0, 'Y');

-- ---------------------------------------------------------------- 消息队列 (产品SYSTEM的队列; 列比较不区分大小写, SYSTEMQUEUE 也能查到)
INSERT INTO SYS_MQ (ID, QUEUENAME, HOSTNAME, USERNAME, PASSWORD, PORT, VIRTUALHOST, ROUTINGKEY, EXCHANGENAME, EXCHANGETYPE, ENABLE) VALUES
('SYSTEMqueue', 'SYSTEMqueue', 'localhost', 'torlezo', 'torlezo', 5672, '/', 'SYSTEM', 'exchange_SYSTEM_direct', 'direct', 'Y');
