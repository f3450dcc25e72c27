/*
 * Declares, for a JAX-WS client runtime, the SOAP operations of a remote service in the namespace
 * "YuanYT.RemotingCall". Each operation's SOAPAction is that namespace, then a slash, then the
 * operation name. Its arguments are packed into a JAXB request wrapper class and its result is
 * read from a response wrapper class, both named in the annotations; writeMSG, for example, sends
 * WriteMSG and reads a single boolean from WriteMSGResponse. Byte-array parameters travel as
 * base64Binary. Most operations take a byteHTLoader array, but getWebData, getWebData2 and
 * getEAIWebDataQMYSforJava do not, and the last of these passes every value as a String.
 */
package webservice;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * A JAX-WS runtime builds a proxy that implements this interface, so nothing in the program
 * implements it directly. Each call is matched to the server by the port type name, the namespace
 * string, each SOAPAction, and the wrapper element and parameter names, so all of these must stay
 * exactly as the service publishes them. Only GetWebData2 sets operationName explicitly, because
 * its wire name starts with a capital letter while the Java method does not; every other operation
 * takes its wire name from its Java method name.
 */
@WebService(targetNamespace = "YuanYT.RemotingCall", name = "WebServiceSoap")
public interface WebServiceSoap {


    /**
     * 
     * @param byteHTLoader
     * @return
     *     returns webservice.GetUserDataResponse.GetUserDataResult
     */
    @WebMethod(action = "YuanYT.RemotingCall/getUserData")
    @WebResult(name = "getUserDataResult", targetNamespace = "YuanYT.RemotingCall")
    @RequestWrapper(localName = "getUserData", targetNamespace = "YuanYT.RemotingCall", className = "webservice.GetUserData")
    @ResponseWrapper(localName = "getUserDataResponse", targetNamespace = "YuanYT.RemotingCall", className = "webservice.GetUserDataResponse")
    public GetUserDataResponse.GetUserDataResult getUserData(
        @WebParam(name = "byteHTLoader", targetNamespace = "YuanYT.RemotingCall")
        byte[] byteHTLoader);

    /**
     * 
     * @param byteHTLoader
     * @return
     *     returns webservice.GetCompanyDataResponse.GetCompanyDataResult
     */
    @WebMethod(action = "YuanYT.RemotingCall/getCompanyData")
    @WebResult(name = "getCompanyDataResult", targetNamespace = "YuanYT.RemotingCall")
    @RequestWrapper(localName = "getCompanyData", targetNamespace = "YuanYT.RemotingCall", className = "webservice.GetCompanyData")
    @ResponseWrapper(localName = "getCompanyDataResponse", targetNamespace = "YuanYT.RemotingCall", className = "webservice.GetCompanyDataResponse")
    public GetCompanyDataResponse.GetCompanyDataResult getCompanyData(
        @WebParam(name = "byteHTLoader", targetNamespace = "YuanYT.RemotingCall")
        byte[] byteHTLoader);

    /**
     * 
     * @param byteHTLoader
     * @param sMSGType
     * @param sUpdateTime
     * @return
     *     returns webservice.GetUpdateMSGResponse.GetUpdateMSGResult
     */
    @WebMethod(action = "YuanYT.RemotingCall/getUpdateMSG")
    @WebResult(name = "getUpdateMSGResult", targetNamespace = "YuanYT.RemotingCall")
    @RequestWrapper(localName = "getUpdateMSG", targetNamespace = "YuanYT.RemotingCall", className = "webservice.GetUpdateMSG")
    @ResponseWrapper(localName = "getUpdateMSGResponse", targetNamespace = "YuanYT.RemotingCall", className = "webservice.GetUpdateMSGResponse")
    public GetUpdateMSGResponse.GetUpdateMSGResult getUpdateMSG(
        @WebParam(name = "byteHTLoader", targetNamespace = "YuanYT.RemotingCall")
        byte[] byteHTLoader,
        @WebParam(name = "sUpdateTime", targetNamespace = "YuanYT.RemotingCall")
        String sUpdateTime,
        @WebParam(name = "sMSGType", targetNamespace = "YuanYT.RemotingCall")
        String sMSGType);

    /**
     * 
     * @param byteHTLoader
     * @return
     *     returns boolean
     */
    @WebMethod(action = "YuanYT.RemotingCall/writeMSG")
    @WebResult(name = "writeMSGResult", targetNamespace = "YuanYT.RemotingCall")
    @RequestWrapper(localName = "writeMSG", targetNamespace = "YuanYT.RemotingCall", className = "webservice.WriteMSG")
    @ResponseWrapper(localName = "writeMSGResponse", targetNamespace = "YuanYT.RemotingCall", className = "webservice.WriteMSGResponse")
    public boolean writeMSG(
        @WebParam(name = "byteHTLoader", targetNamespace = "YuanYT.RemotingCall")
        byte[] byteHTLoader);

    /**
     * 
     * @param sAppCode
     * @param sVersion
     * @param sCompanyCode
     * @param sYear
     * @param byteHTLoader
     * @return
     *     returns byte[]
     */
    @WebMethod(action = "YuanYT.RemotingCall/getDBStructure")
    @WebResult(name = "getDBStructureResult", targetNamespace = "YuanYT.RemotingCall")
    @RequestWrapper(localName = "getDBStructure", targetNamespace = "YuanYT.RemotingCall", className = "webservice.GetDBStructure")
    @ResponseWrapper(localName = "getDBStructureResponse", targetNamespace = "YuanYT.RemotingCall", className = "webservice.GetDBStructureResponse")
    public byte[] getDBStructure(
        @WebParam(name = "byteHTLoader", targetNamespace = "YuanYT.RemotingCall")
        byte[] byteHTLoader,
        @WebParam(name = "sCompanyCode", targetNamespace = "YuanYT.RemotingCall")
        String sCompanyCode,
        @WebParam(name = "sAppCode", targetNamespace = "YuanYT.RemotingCall")
        String sAppCode,
        @WebParam(name = "sYear", targetNamespace = "YuanYT.RemotingCall")
        String sYear,
        @WebParam(name = "sVersion", targetNamespace = "YuanYT.RemotingCall")
        String sVersion);

    /**
     * 
     * @param sVersion
     * @param byteHTLoader
     * @return
     *     returns byte[]
     */
    @WebMethod(action = "YuanYT.RemotingCall/getDemoDBStructure")
    @WebResult(name = "getDemoDBStructureResult", targetNamespace = "YuanYT.RemotingCall")
    @RequestWrapper(localName = "getDemoDBStructure", targetNamespace = "YuanYT.RemotingCall", className = "webservice.GetDemoDBStructure")
    @ResponseWrapper(localName = "getDemoDBStructureResponse", targetNamespace = "YuanYT.RemotingCall", className = "webservice.GetDemoDBStructureResponse")
    public byte[] getDemoDBStructure(
        @WebParam(name = "byteHTLoader", targetNamespace = "YuanYT.RemotingCall")
        byte[] byteHTLoader,
        @WebParam(name = "sVersion", targetNamespace = "YuanYT.RemotingCall")
        String sVersion);

    /**
     * 
     * @param byteHTCorp
     * @param sSQL
     * @param byteHTLoader
     * @return
     *     returns webservice.ExecSQLResponse.ExecSQLResult
     */
    @WebMethod(action = "YuanYT.RemotingCall/execSQL")
    @WebResult(name = "execSQLResult", targetNamespace = "YuanYT.RemotingCall")
    @RequestWrapper(localName = "execSQL", targetNamespace = "YuanYT.RemotingCall", className = "webservice.ExecSQL")
    @ResponseWrapper(localName = "execSQLResponse", targetNamespace = "YuanYT.RemotingCall", className = "webservice.ExecSQLResponse")
    public ExecSQLResponse.ExecSQLResult execSQL(
        @WebParam(name = "byteHTLoader", targetNamespace = "YuanYT.RemotingCall")
        byte[] byteHTLoader,
        @WebParam(name = "byteHTCorp", targetNamespace = "YuanYT.RemotingCall")
        byte[] byteHTCorp,
        @WebParam(name = "sSQL", targetNamespace = "YuanYT.RemotingCall")
        String sSQL);

    /**
     * 
     * @param byteHTFixedCondition
     * @param byteHTCorp
     * @param sServerCode
     * @param sAssembly
     * @return
     *     returns webservice.GetWebDataResponse.GetWebDataResult
     */
    @WebMethod(action = "YuanYT.RemotingCall/getWebData")
    @WebResult(name = "getWebDataResult", targetNamespace = "YuanYT.RemotingCall")
    @RequestWrapper(localName = "getWebData", targetNamespace = "YuanYT.RemotingCall", className = "webservice.GetWebData")
    @ResponseWrapper(localName = "getWebDataResponse", targetNamespace = "YuanYT.RemotingCall", className = "webservice.GetWebDataResponse")
    public GetWebDataResponse.GetWebDataResult getWebData(
        @WebParam(name = "sAssembly", targetNamespace = "YuanYT.RemotingCall")
        String sAssembly,
        @WebParam(name = "byteHTCorp", targetNamespace = "YuanYT.RemotingCall")
        byte[] byteHTCorp,
        @WebParam(name = "byteHTFixedCondition", targetNamespace = "YuanYT.RemotingCall")
        byte[] byteHTFixedCondition,
        @WebParam(name = "sServerCode", targetNamespace = "YuanYT.RemotingCall")
        String sServerCode);

    /**
     * 
     * @param byteHTFixedCondition
     * @param byteHTCorp
     * @param byteHTLoader
     * @param sAssembly
     * @return
     *     returns webservice.GetEAIWebDataResponse.GetEAIWebDataResult
     */
    @WebMethod(action = "YuanYT.RemotingCall/getEAIWebData")
    @WebResult(name = "getEAIWebDataResult", targetNamespace = "YuanYT.RemotingCall")
    @RequestWrapper(localName = "getEAIWebData", targetNamespace = "YuanYT.RemotingCall", className = "webservice.GetEAIWebData")
    @ResponseWrapper(localName = "getEAIWebDataResponse", targetNamespace = "YuanYT.RemotingCall", className = "webservice.GetEAIWebDataResponse")
    public GetEAIWebDataResponse.GetEAIWebDataResult getEAIWebData(
        @WebParam(name = "sAssembly", targetNamespace = "YuanYT.RemotingCall")
        String sAssembly,
        @WebParam(name = "byteHTLoader", targetNamespace = "YuanYT.RemotingCall")
        byte[] byteHTLoader,
        @WebParam(name = "byteHTCorp", targetNamespace = "YuanYT.RemotingCall")
        byte[] byteHTCorp,
        @WebParam(name = "byteHTFixedCondition", targetNamespace = "YuanYT.RemotingCall")
        byte[] byteHTFixedCondition);

    /**
     * 
     * @param byteHTFixedCondition
     * @param byteHTCorp
     * @param byteHTLoader
     * @param sAssembly
     * @return
     *     returns webservice.GetEAIWebDataNBDWResponse.GetEAIWebDataNBDWResult
     */
    @WebMethod(action = "YuanYT.RemotingCall/getEAIWebDataNBDW")
    @WebResult(name = "getEAIWebDataNBDWResult", targetNamespace = "YuanYT.RemotingCall")
    @RequestWrapper(localName = "getEAIWebDataNBDW", targetNamespace = "YuanYT.RemotingCall", className = "webservice.GetEAIWebDataNBDW")
    @ResponseWrapper(localName = "getEAIWebDataNBDWResponse", targetNamespace = "YuanYT.RemotingCall", className = "webservice.GetEAIWebDataNBDWResponse")
    public GetEAIWebDataNBDWResponse.GetEAIWebDataNBDWResult getEAIWebDataNBDW(
        @WebParam(name = "sAssembly", targetNamespace = "YuanYT.RemotingCall")
        String sAssembly,
        @WebParam(name = "byteHTLoader", targetNamespace = "YuanYT.RemotingCall")
        byte[] byteHTLoader,
        @WebParam(name = "byteHTCorp", targetNamespace = "YuanYT.RemotingCall")
        byte[] byteHTCorp,
        @WebParam(name = "byteHTFixedCondition", targetNamespace = "YuanYT.RemotingCall")
        byte[] byteHTFixedCondition);

    /**
     * 
     * @param byteHTFixedCondition
     * @param byteHTCorp
     * @param byteHTLoader
     * @param sAssembly
     * @return
     *     returns webservice.GetEAIWebDataNBDWSysResponse.GetEAIWebDataNBDWSysResult
     */
    @WebMethod(action = "YuanYT.RemotingCall/getEAIWebDataNBDWSys")
    @WebResult(name = "getEAIWebDataNBDWSysResult", targetNamespace = "YuanYT.RemotingCall")
    @RequestWrapper(localName = "getEAIWebDataNBDWSys", targetNamespace = "YuanYT.RemotingCall", className = "webservice.GetEAIWebDataNBDWSys")
    @ResponseWrapper(localName = "getEAIWebDataNBDWSysResponse", targetNamespace = "YuanYT.RemotingCall", className = "webservice.GetEAIWebDataNBDWSysResponse")
    public GetEAIWebDataNBDWSysResponse.GetEAIWebDataNBDWSysResult getEAIWebDataNBDWSys(
        @WebParam(name = "sAssembly", targetNamespace = "YuanYT.RemotingCall")
        String sAssembly,
        @WebParam(name = "byteHTLoader", targetNamespace = "YuanYT.RemotingCall")
        byte[] byteHTLoader,
        @WebParam(name = "byteHTCorp", targetNamespace = "YuanYT.RemotingCall")
        byte[] byteHTCorp,
        @WebParam(name = "byteHTFixedCondition", targetNamespace = "YuanYT.RemotingCall")
        byte[] byteHTFixedCondition);

    /**
     * 
     * @param sDataType
     * @param byteHTFixedCondition
     * @param byteHTCorp
     * @param byteHTLoader
     * @return
     *     returns webservice.GetEAIWebDataQMYSResponse.GetEAIWebDataQMYSResult
     */
    @WebMethod(action = "YuanYT.RemotingCall/getEAIWebDataQMYS")
    @WebResult(name = "getEAIWebDataQMYSResult", targetNamespace = "YuanYT.RemotingCall")
    @RequestWrapper(localName = "getEAIWebDataQMYS", targetNamespace = "YuanYT.RemotingCall", className = "webservice.GetEAIWebDataQMYS")
    @ResponseWrapper(localName = "getEAIWebDataQMYSResponse", targetNamespace = "YuanYT.RemotingCall", className = "webservice.GetEAIWebDataQMYSResponse")
    public GetEAIWebDataQMYSResponse.GetEAIWebDataQMYSResult getEAIWebDataQMYS(
        @WebParam(name = "sDataType", targetNamespace = "YuanYT.RemotingCall")
        String sDataType,
        @WebParam(name = "byteHTLoader", targetNamespace = "YuanYT.RemotingCall")
        byte[] byteHTLoader,
        @WebParam(name = "byteHTCorp", targetNamespace = "YuanYT.RemotingCall")
        byte[] byteHTCorp,
        @WebParam(name = "byteHTFixedCondition", targetNamespace = "YuanYT.RemotingCall")
        byte[] byteHTFixedCondition);

    /**
     * 
     * @param sDataType
     * @param sHTLoader
     * @param sHTCorp
     * @param sHTFixedCondition
     * @return
     *     returns java.lang.String
     */
    @WebMethod(action = "YuanYT.RemotingCall/getEAIWebDataQMYSforJava")
    @WebResult(name = "getEAIWebDataQMYSforJavaResult", targetNamespace = "YuanYT.RemotingCall")
    @RequestWrapper(localName = "getEAIWebDataQMYSforJava", targetNamespace = "YuanYT.RemotingCall", className = "webservice.GetEAIWebDataQMYSforJava")
    @ResponseWrapper(localName = "getEAIWebDataQMYSforJavaResponse", targetNamespace = "YuanYT.RemotingCall", className = "webservice.GetEAIWebDataQMYSforJavaResponse")
    public String getEAIWebDataQMYSforJava(
        @WebParam(name = "sDataType", targetNamespace = "YuanYT.RemotingCall")
        String sDataType,
        @WebParam(name = "sHTLoader", targetNamespace = "YuanYT.RemotingCall")
        String sHTLoader,
        @WebParam(name = "sHTCorp", targetNamespace = "YuanYT.RemotingCall")
        String sHTCorp,
        @WebParam(name = "sHTFixedCondition", targetNamespace = "YuanYT.RemotingCall")
        String sHTFixedCondition);

    /**
     * 
     * @param byteHTLoader
     * @param sServerCode
     * @return
     *     returns webservice.GetEAIIFResponse.GetEAIIFResult
     */
    @WebMethod(action = "YuanYT.RemotingCall/getEAIIF")
    @WebResult(name = "getEAIIFResult", targetNamespace = "YuanYT.RemotingCall")
    @RequestWrapper(localName = "getEAIIF", targetNamespace = "YuanYT.RemotingCall", className = "webservice.GetEAIIF")
    @ResponseWrapper(localName = "getEAIIFResponse", targetNamespace = "YuanYT.RemotingCall", className = "webservice.GetEAIIFResponse")
    public GetEAIIFResponse.GetEAIIFResult getEAIIF(
        @WebParam(name = "sServerCode", targetNamespace = "YuanYT.RemotingCall")
        String sServerCode,
        @WebParam(name = "byteHTLoader", targetNamespace = "YuanYT.RemotingCall")
        byte[] byteHTLoader);

    /**
     * 
     * @param sServerCode
     * @param parameters
     * @param sAssembly
     * @return
     *     returns java.lang.Object
     */
    @WebMethod(operationName = "GetWebData2", action = "YuanYT.RemotingCall/GetWebData2")
    @WebResult(name = "GetWebData2Result", targetNamespace = "YuanYT.RemotingCall")
    @RequestWrapper(localName = "GetWebData2", targetNamespace = "YuanYT.RemotingCall", className = "webservice.GetWebData2")
    @ResponseWrapper(localName = "GetWebData2Response", targetNamespace = "YuanYT.RemotingCall", className = "webservice.GetWebData2Response")
    public Object getWebData2(
        @WebParam(name = "sAssembly", targetNamespace = "YuanYT.RemotingCall")
        String sAssembly,
        @WebParam(name = "sServerCode", targetNamespace = "YuanYT.RemotingCall")
        String sServerCode,
        @WebParam(name = "parameters", targetNamespace = "YuanYT.RemotingCall")
        ArrayOfAnyType parameters);

}
