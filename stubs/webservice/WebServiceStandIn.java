package webservice;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Collections;
import java.util.Scanner;

import javax.jws.WebService;
import javax.xml.namespace.QName;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.Endpoint;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.soap.SOAPBinding;
import javax.xml.ws.spi.Invoker;
import javax.xml.ws.spi.Provider;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

/**
 * Stand-in for the remote SOAP service that webservice.WebService calls (service WebService of
 * namespace YuanYT.RemotingCall, WebService.asmx, ports WebServiceSoap for SOAP 1.1 and
 * WebServiceSoap12 for SOAP 1.2): the real service can't be reached from here. start() publishes
 * the SEI webservice.WebServiceSoap with javax.xml.ws.Endpoint at the address of the setting
 * webservice.wsdl (a system property, else /config.properties): the SOAP 1.2 port at that address,
 * the SOAP 1.1 port at address/soap11, and at address?wsdl one WSDL naming both ports. Only
 * getEAIWebDataQMYSforJava answers: a JSON object with the data type, the conditions and one row
 * per unit of sHTCorp (each of its lists at that unit's index); any other operation is a SOAP fault.
 * main() starts it until the process ends.
 */
@WebService(endpointInterface = "webservice.WebServiceSoap", targetNamespace = "YuanYT.RemotingCall", serviceName = "WebService", portName = "WebServiceSoap")
public abstract class WebServiceStandIn implements WebServiceSoap {

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("WebService stand-in: " + cn.torlezo.util.ConfigUtil.get("webservice.wsdl"));
	}

	/** Publishes both ports and returns their endpoints (to stop them) */
	public static Endpoint[] start() throws IOException {
		String address = cn.torlezo.util.ConfigUtil.get("webservice.wsdl").replaceFirst("\\?.*", "");
		Endpoint soap11 = endpoint(SOAPBinding.SOAP11HTTP_BINDING, "WebServiceSoap");
		soap11.publish(address + "/soap11");
		// JAX-WS RI writes the WSDL of a SOAP 1.1 port only: the WSDL at address?wsdl is that one,
		// with its binding copied for SOAP 1.2 and the second port added to the service.
		String wsdl = new Scanner(new URL(address + "/soap11?wsdl").openStream(), "UTF-8").useDelimiter("\\A").next();
		String binding = wsdl.substring(wsdl.indexOf("<binding "), wsdl.indexOf("</binding>") + 10)
				.replace("soap:", "soap12:").replace("WebServiceSoapBinding", "WebServiceSoap12Binding");
		wsdl = wsdl.replace("<definitions ", "<definitions xmlns:soap12=\"http://schemas.xmlsoap.org/wsdl/soap12/\" ")
				.replace("</binding>", "</binding>" + binding).replace("</service>", "<port name=\"WebServiceSoap12\" "
						+ "binding=\"tns:WebServiceSoap12Binding\"><soap12:address location=\"" + address + "\"/></port></service>");
		Endpoint soap12 = endpoint(SOAPBinding.SOAP12HTTP_BINDING, "WebServiceSoap12");
		soap12.setMetadata(Collections.<Source>singletonList(new StreamSource(new StringReader(wsdl), address + "?wsdl")));
		soap12.publish(address);
		return new Endpoint[] { soap11, soap12 };
	}

	private static Endpoint endpoint(String bindingId, String port) {
		Endpoint endpoint = Provider.provider().createEndpoint(bindingId, WebServiceStandIn.class, new Invoker() {
			public void inject(WebServiceContext context) {
			}

			public Object invoke(Method method, Object... args) {
				if (!"getEAIWebDataQMYSforJava".equals(method.getName()))
					throw new UnsupportedOperationException(method.getName() + " is not offered by the stand-in");
				return reply((String) args[0], (String) args[2], (String) args[3]);
			}
		});
		endpoint.setProperties(Collections.<String, Object>singletonMap(Endpoint.WSDL_PORT, new QName("YuanYT.RemotingCall", port)));
		return endpoint;
	}

	private static String reply(String dataType, String units, String conditions) {
		JSONObject unitLists = JSONObject.parseObject(units, Feature.OrderedField);
		JSONArray rows = new JSONArray();
		for (int i = 0; i < unitLists.getJSONArray("单位").size(); i++) {
			JSONObject row = new JSONObject(true);
			for (String key : unitLists.keySet())
				row.put(key, unitLists.getJSONArray(key).get(i));
			rows.add(row);
		}
		JSONObject reply = new JSONObject(true);
		reply.put("数据类型", dataType);
		reply.put("条件", JSONObject.parseObject(conditions, Feature.OrderedField));
		reply.put("数据", rows);
		return reply.toJSONString();
	}
}
