package webservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * anonymous complex type的 Java 类。
 * 
 * <p>
 * 以下模式片段指定包含在此类中的预期内容。
 * 
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="getEAIWebDataQMYSforJavaResult" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "getEAIWebDataQMYSforJavaResult" })
@XmlRootElement(name = "getEAIWebDataQMYSforJavaResponse")
public class GetEAIWebDataQMYSforJavaResponse {

    // Unlike the other QMYS response, the result here is a plain string. It is null when the
    // element is omitted.
    protected String getEAIWebDataQMYSforJavaResult;

    /**
     * 获取getEAIWebDataQMYSforJavaResult属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGetEAIWebDataQMYSforJavaResult() {
        return getEAIWebDataQMYSforJavaResult;
    }

    /**
     * 设置getEAIWebDataQMYSforJavaResult属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGetEAIWebDataQMYSforJavaResult(String value) {
        this.getEAIWebDataQMYSforJavaResult = value;
    }

}
