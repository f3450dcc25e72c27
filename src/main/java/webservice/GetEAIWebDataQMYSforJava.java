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
 *         &lt;element name="sDataType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="sHTLoader" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="sHTCorp" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="sHTFixedCondition" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sDataType",
    "sHTLoader",
    "sHTCorp",
    "sHTFixedCondition"
})
@XmlRootElement(name = "getEAIWebDataQMYSforJava")
public class GetEAIWebDataQMYSforJava {

    // This is the string counterpart of getEAIWebDataQMYS: the three HT values are sent as plain
    // text rather than base64, and the root element name differs. Field names must stay equal to
    // the propOrder entries.
    protected String sDataType;
    // The value is written as element text as-is. JAXB escapes markup characters, so the caller
    // does no encoding. Null leaves the element out.
    protected String sHTLoader;
    protected String sHTCorp;
    protected String sHTFixedCondition;

    /**
     * 获取sDataType属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSDataType() {
        return sDataType;
    }

    /**
     * 设置sDataType属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSDataType(String value) {
        this.sDataType = value;
    }

    /**
     * 获取sHTLoader属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSHTLoader() {
        return sHTLoader;
    }

    /**
     * 设置sHTLoader属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSHTLoader(String value) {
        this.sHTLoader = value;
    }

    /**
     * 获取sHTCorp属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSHTCorp() {
        return sHTCorp;
    }

    /**
     * 设置sHTCorp属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSHTCorp(String value) {
        this.sHTCorp = value;
    }

    /**
     * 获取sHTFixedCondition属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSHTFixedCondition() {
        return sHTFixedCondition;
    }

    /**
     * 设置sHTFixedCondition属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSHTFixedCondition(String value) {
        this.sHTFixedCondition = value;
    }

}
