package webservice;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the YuanYT.RemotingCall package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: YuanYT.RemotingCall
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ExecSQL }
     * 
     */
    public ExecSQL createExecSQL() {
        // Each create method returns a fresh, empty instance; JAXB finds this class through
        // @XmlRegistry and uses it to learn every bound type in the package.
        return new ExecSQL();
    }

    /**
     * Create an instance of {@link GetEAIWebDataNBDWResponse.GetEAIWebDataNBDWResult }
     * 
     */
    public GetEAIWebDataNBDWResponse.GetEAIWebDataNBDWResult createGetEAIWebDataNBDWResponseGetEAIWebDataNBDWResult() {
        // Nested result classes have their own factory methods so JAXB can build the anonymous
        // inner types while unmarshalling.
        return new GetEAIWebDataNBDWResponse.GetEAIWebDataNBDWResult();
    }

    /**
     * Create an instance of {@link GetEAIWebData }
     * 
     */
    public GetEAIWebData createGetEAIWebData() {
        return new GetEAIWebData();
    }

    /**
     * Create an instance of {@link GetUpdateMSG }
     * 
     */
    public GetUpdateMSG createGetUpdateMSG() {
        return new GetUpdateMSG();
    }

    /**
     * Create an instance of {@link GetCompanyDataResponse }
     * 
     */
    public GetCompanyDataResponse createGetCompanyDataResponse() {
        return new GetCompanyDataResponse();
    }

    /**
     * Create an instance of {@link GetCompanyDataResponse.GetCompanyDataResult }
     * 
     */
    public GetCompanyDataResponse.GetCompanyDataResult createGetCompanyDataResponseGetCompanyDataResult() {
        // Method names join the outer and inner class names, keeping each one unique when several
        // responses nest a class of the same shape.
        return new GetCompanyDataResponse.GetCompanyDataResult();
    }

    /**
     * Create an instance of {@link GetUserData }
     * 
     */
    public GetUserData createGetUserData() {
        return new GetUserData();
    }

    /**
     * Create an instance of {@link GetDemoDBStructure }
     * 
     */
    public GetDemoDBStructure createGetDemoDBStructure() {
        return new GetDemoDBStructure();
    }

    /**
     * Create an instance of {@link GetEAIWebDataQMYS }
     * 
     */
    public GetEAIWebDataQMYS createGetEAIWebDataQMYS() {
        return new GetEAIWebDataQMYS();
    }

    /**
     * Create an instance of {@link GetDemoDBStructureResponse }
     * 
     */
    public GetDemoDBStructureResponse createGetDemoDBStructureResponse() {
        return new GetDemoDBStructureResponse();
    }

    /**
     * Create an instance of {@link ExecSQLResponse }
     * 
     */
    public ExecSQLResponse createExecSQLResponse() {
        return new ExecSQLResponse();
    }

    /**
     * Create an instance of {@link GetEAIWebDataResponse.GetEAIWebDataResult }
     * 
     */
    public GetEAIWebDataResponse.GetEAIWebDataResult createGetEAIWebDataResponseGetEAIWebDataResult() {
        // Builds the inner result of GetEAIWebDataResponse; its any list starts out null and is
        // created only on first getAny call.
        return new GetEAIWebDataResponse.GetEAIWebDataResult();
    }

    /**
     * Create an instance of {@link GetEAIIF }
     * 
     */
    public GetEAIIF createGetEAIIF() {
        return new GetEAIIF();
    }

    /**
     * Create an instance of {@link GetEAIWebDataNBDWResponse }
     * 
     */
    public GetEAIWebDataNBDWResponse createGetEAIWebDataNBDWResponse() {
        return new GetEAIWebDataNBDWResponse();
    }

    /**
     * Create an instance of {@link GetWebData2Response }
     * 
     */
    public GetWebData2Response createGetWebData2Response() {
        // GetWebData2Response has no nested result class, so only the outer type is created here.
        return new GetWebData2Response();
    }

    /**
     * Create an instance of {@link WriteMSGResponse }
     * 
     */
    public WriteMSGResponse createWriteMSGResponse() {
        return new WriteMSGResponse();
    }

    /**
     * Create an instance of {@link GetCompanyData }
     * 
     */
    public GetCompanyData createGetCompanyData() {
        return new GetCompanyData();
    }

    /**
     * Create an instance of {@link GetEAIWebDataResponse }
     * 
     */
    public GetEAIWebDataResponse createGetEAIWebDataResponse() {
        return new GetEAIWebDataResponse();
    }

    /**
     * Create an instance of {@link GetEAIWebDataQMYSResponse }
     * 
     */
    public GetEAIWebDataQMYSResponse createGetEAIWebDataQMYSResponse() {
        return new GetEAIWebDataQMYSResponse();
    }

    /**
     * Create an instance of {@link WriteMSG }
     * 
     */
    public WriteMSG createWriteMSG() {
        return new WriteMSG();
    }

    /**
     * Create an instance of {@link ArrayOfAnyType }
     * 
     */
    public ArrayOfAnyType createArrayOfAnyType() {
        // Registering this type lets lax any-content that matches it unmarshal as an object rather
        // than a DOM Element.
        return new ArrayOfAnyType();
    }

    /**
     * Create an instance of {@link GetWebDataResponse }
     * 
     */
    public GetWebDataResponse createGetWebDataResponse() {
        return new GetWebDataResponse();
    }

    /**
     * Create an instance of {@link GetUpdateMSGResponse.GetUpdateMSGResult }
     * 
     */
    public GetUpdateMSGResponse.GetUpdateMSGResult createGetUpdateMSGResponseGetUpdateMSGResult() {
        // Builds the inner result of GetUpdateMSGResponse, whose any list is likewise created
        // lazily.
        return new GetUpdateMSGResponse.GetUpdateMSGResult();
    }

    /**
     * Create an instance of {@link GetEAIWebDataNBDWSys }
     * 
     */
    public GetEAIWebDataNBDWSys createGetEAIWebDataNBDWSys() {
        return new GetEAIWebDataNBDWSys();
    }

    /**
     * Create an instance of {@link GetEAIIFResponse }
     * 
     */
    public GetEAIIFResponse createGetEAIIFResponse() {
        return new GetEAIIFResponse();
    }

    /**
     * Create an instance of {@link GetDBStructure }
     * 
     */
    public GetDBStructure createGetDBStructure() {
        return new GetDBStructure();
    }

    /**
     * Create an instance of {@link GetEAIWebDataQMYSforJava }
     * 
     */
    public GetEAIWebDataQMYSforJava createGetEAIWebDataQMYSforJava() {
        return new GetEAIWebDataQMYSforJava();
    }

    /**
     * Create an instance of {@link GetWebData }
     * 
     */
    public GetWebData createGetWebData() {
        return new GetWebData();
    }

    /**
     * Create an instance of {@link GetEAIWebDataNBDWSysResponse.GetEAIWebDataNBDWSysResult }
     * 
     */
    public GetEAIWebDataNBDWSysResponse.GetEAIWebDataNBDWSysResult createGetEAIWebDataNBDWSysResponseGetEAIWebDataNBDWSysResult() {
        return new GetEAIWebDataNBDWSysResponse.GetEAIWebDataNBDWSysResult();
    }

    /**
     * Create an instance of {@link GetEAIWebDataNBDWSysResponse }
     * 
     */
    public GetEAIWebDataNBDWSysResponse createGetEAIWebDataNBDWSysResponse() {
        return new GetEAIWebDataNBDWSysResponse();
    }

    /**
     * Create an instance of {@link GetDBStructureResponse }
     * 
     */
    public GetDBStructureResponse createGetDBStructureResponse() {
        return new GetDBStructureResponse();
    }

    /**
     * Create an instance of {@link GetWebDataResponse.GetWebDataResult }
     * 
     */
    public GetWebDataResponse.GetWebDataResult createGetWebDataResponseGetWebDataResult() {
        // Builds the inner result of GetWebDataResponse, whose content list stays empty until
        // items are added.
        return new GetWebDataResponse.GetWebDataResult();
    }

    /**
     * Create an instance of {@link GetUserDataResponse.GetUserDataResult }
     * 
     */
    public GetUserDataResponse.GetUserDataResult createGetUserDataResponseGetUserDataResult() {
        // Builds the inner result of GetUserDataResponse.
        return new GetUserDataResponse.GetUserDataResult();
    }

    /**
     * Create an instance of {@link GetUpdateMSGResponse }
     * 
     */
    public GetUpdateMSGResponse createGetUpdateMSGResponse() {
        return new GetUpdateMSGResponse();
    }

    /**
     * Create an instance of {@link GetEAIWebDataQMYSResponse.GetEAIWebDataQMYSResult }
     * 
     */
    public GetEAIWebDataQMYSResponse.GetEAIWebDataQMYSResult createGetEAIWebDataQMYSResponseGetEAIWebDataQMYSResult() {
        return new GetEAIWebDataQMYSResponse.GetEAIWebDataQMYSResult();
    }

    /**
     * Create an instance of {@link GetEAIIFResponse.GetEAIIFResult }
     * 
     */
    public GetEAIIFResponse.GetEAIIFResult createGetEAIIFResponseGetEAIIFResult() {
        return new GetEAIIFResponse.GetEAIIFResult();
    }

    /**
     * Create an instance of {@link GetEAIWebDataNBDW }
     * 
     */
    public GetEAIWebDataNBDW createGetEAIWebDataNBDW() {
        return new GetEAIWebDataNBDW();
    }

    /**
     * Create an instance of {@link GetUserDataResponse }
     * 
     */
    public GetUserDataResponse createGetUserDataResponse() {
        return new GetUserDataResponse();
    }

    /**
     * Create an instance of {@link GetWebData2 }
     * 
     */
    public GetWebData2 createGetWebData2() {
        return new GetWebData2();
    }

    /**
     * Create an instance of {@link GetEAIWebDataQMYSforJavaResponse }
     * 
     */
    public GetEAIWebDataQMYSforJavaResponse createGetEAIWebDataQMYSforJavaResponse() {
        return new GetEAIWebDataQMYSforJavaResponse();
    }

    /**
     * Create an instance of {@link ExecSQLResponse.ExecSQLResult }
     * 
     */
    public ExecSQLResponse.ExecSQLResult createExecSQLResponseExecSQLResult() {
        // Last factory method; adding a new bound type to the package needs a matching method here
        // so the registry stays complete.
        return new ExecSQLResponse.ExecSQLResult();
    }

}
