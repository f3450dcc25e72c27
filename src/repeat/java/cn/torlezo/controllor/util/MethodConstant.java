/*
 * Holds shared string constants used as parameter names, action codes and response keys; InitDS,
 * for one, uses PID as a column name on a DynaBean.
 */
package cn.torlezo.controllor.util;

/**
 * Only static constants; changing a value changes the text that every user of the constant writes
 * or matches.
 */
public class MethodConstant {

	/**
	 * The values differ from the names: IMPORT is "IMPORTEXCEL" and EXPORT is "EXPORTEXCEL".
	 */
	public static final String IMPORT = "IMPORTEXCEL";
	public static final String EXPORT = "EXPORTEXCEL";
	
	public static final String ID = "ID";
	public static final String PID = "PID";
	public static final String AID = "AID";
	public static final String APPID = "APPID";
	public static final String TOKEN = "TOKEN";	
	public static final String TIMESTAMP = "TIMESTAMP";
	public static final String LAT = "LAT";
	public static final String LNG = "LNG";
	public static final String SUPERVISE = "SUPERVISE";

	/**
	 * Several ACT_ values differ from their constant names, so matching must use the value, not
	 * the name.
	 */
	public static final String ACT = "ACT";
	public static final String ACT_LISTINFO = "LISTINFO";
	public static final String ACT_LISTDETAIL = "LISTDETAIL";
	/**
	 * TOTALSIZE and LISTSIZE sit among the action codes but carry no ACT_ prefix.
	 */
	public static final String TOTALSIZE = "TOTALSIZE";
	public static final String LISTSIZE = "LISTSIZE";
	public static final String ACT_INFO = "INFO";
	public static final String ACT_INFOLIST = "INFOLIST";
	public static final String ACT_COUNT = "COUNT";
	public static final String ACT_CREATE = "CREATE";
	/**
	 * Example: ACT_DELETE is "REMOVE", so a caller sending "DELETE" does not match it.
	 */
	public static final String ACT_DELETE = "REMOVE";
	public static final String ACT_UPDATE = "UPDATE";
	/**
	 * The name ends in PSW, but the value is "RESETPWD".
	 */
	public static final String ACT_RESETPSW = "RESETPWD";
	public static final String ACT_REGISTER = "REGISTER";
    public static final String ACT_LOGIN = "LOGIN";
    public static final String ACT_LOGOUT = "LOGOUT";
    public static final String ACT_UPLOAD = "UPLOAD";
    public static final String ACT_EXECUTESQL = "EXECSQL";
    
    public static final String ACT_UPLOADFILE = "UPLOADFILE";
    public static final String ACT_TELSMS = "TELSMS";
    /**
     * ACT_CHECKTELSMS is "CHECKSMS" and ACT_SENDTELSMS is "SENDMSG"; neither value repeats the TEL
     * part of its name.
     */
    public static final String ACT_CHECKTELSMS = "CHECKSMS";
    public static final String ACT_SENDTELSMS = "SENDMSG";
    public static final String ACT_APP = "APPDETAIL";
    
    public static final String ACT_CHANGELIST = "CHANGELIST";
    public static final String ACT_SOURCEID = "SOURCEID";
    public static final String ACT_SOURCEAID = "SOURCEAID";
    public static final String ACT_SOURCEFIELD = "SOURCEFIELD";
    public static final String ACT_UPLOADFILETYPE = "FILETYPE";
    public static final String ACT_RESTITLE = "RESTITLE";
    
	/**
	 * Four more keys whose values equal their names.
	 */
	public static final String DATA = "DATA";
	public static final String CODE = "CODE";
	public static final String MSG = "MSG";
	public static final String QNTOKEN = "QNTOKEN";
}
