/*
 * Builds a JAX-WS client for a SOAP service: a static block resolves the WSDL URL once at class
 * load, the no-argument constructor passes it to Service, and the two getters return a
 * WebServiceSoap proxy bound to one of two named ports. The main method makes one call through the
 * second port and prints the returned string.
 */
package webservice;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

@WebServiceClient(name = "WebService", 
                  wsdlLocation = "http://203.0.113.184/rfamis/remotingcall/WebService.asmx?wsdl",
                  targetNamespace = "YuanYT.RemotingCall") 
public class WebService extends Service {

    /**
     * Set once by the static block, and null if the URL could not be built.
     */
    private final static URL WEBSERVICE_WSDL_LOCATION;
    private final static Logger logger = Logger.getLogger(WebService.class.getName());

    static {
        URL url = null;
        try {
            URL baseUrl = WebService.class.getResource(".");
            // The address is the setting webservice.wsdl, else the remote one.
            String wsdl = cn.torlezo.util.ConfigUtil.get("webservice.wsdl");
            // A relative setting resolves against this class's package directory, while an
            // absolute URL ignores baseUrl.
            url = new URL(baseUrl, wsdl != null ? wsdl : "http://203.0.113.184/rfamis/remotingcall/WebService.asmx?wsdl");
        } catch (MalformedURLException e) {
            logger.warning("Failed to create URL for the wsdl Location: 'http://203.0.113.184/rfamis/remotingcall/WebService.asmx?wsdl', retrying as a local file");
            logger.warning(e.getMessage());
        }
        // On MalformedURLException, url is still null here, so the no-argument constructor
        // receives a null WSDL location.
        WEBSERVICE_WSDL_LOCATION = url;
    }

    public WebService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public WebService() {
        // This constructor fetches the WSDL from the address of the setting webservice.wsdl, so
        // creating it needs network access to that host.
        super(WEBSERVICE_WSDL_LOCATION, new QName("YuanYT.RemotingCall", "WebService"));
    }

    /**
     *
     * @return
     *     returns WebServiceSoap
     */
    @WebEndpoint(name = "WebServiceSoap")
    public WebServiceSoap getWebServiceSoap() {
        return super.getPort(new QName("YuanYT.RemotingCall", "WebServiceSoap"), WebServiceSoap.class);
    }

    /**
     *
     * @return
     *     returns WebServiceSoap
     */
    @WebEndpoint(name = "WebServiceSoap12")
    public WebServiceSoap getWebServiceSoap12() {
        // Same interface as getWebServiceSoap, but the proxy is bound to the port named
        // WebServiceSoap12.
        return super.getPort(new QName("YuanYT.RemotingCall", "WebServiceSoap12"), WebServiceSoap.class);
    }

    public static void main(String[] args){
        WebService webService = new WebService();

        WebServiceSoap serviceSoap = webService.getWebServiceSoap12();

        // Takes four string arguments, the last three written as JSON-like text in single quotes,
        // and returns a String.
        String result = serviceSoap.getEAIWebDataQMYSforJava("单位余额表", "{'CompanyCode':'2000000000','AppCode':'GQ','UserCode':'user01'}", 
                "{'单位':['2HCT00000K','2HCT01400K'],'单位名称':['示范甲号机构','示范乙号机构'],'单位排序':[1,2]}", 
                "{'科目级次':2,'年份':2017,'起始月份':1,'科目':['1001'],'结束月份':3,'是否包含未记帐凭证':true}");
        System.out.println(result);
    }
}
