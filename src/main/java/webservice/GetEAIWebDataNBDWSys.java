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
 *         &lt;element name="sAssembly" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="byteHTLoader" type="{http://www.w3.org/2001/XMLSchema}base64Binary" minOccurs="0"/&gt;
 *         &lt;element name="byteHTCorp" type="{http://www.w3.org/2001/XMLSchema}base64Binary" minOccurs="0"/&gt;
 *         &lt;element name="byteHTFixedCondition" type="{http://www.w3.org/2001/XMLSchema}base64Binary" minOccurs="0"/&gt;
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
    "sAssembly",
    "byteHTLoader",
    "byteHTCorp",
    "byteHTFixedCondition"
})
@XmlRootElement(name = "getEAIWebDataNBDWSys")
public class GetEAIWebDataNBDWSys {

    // This has the same four optional fields and order as GetEAIWebDataNBDW, but a different root
    // element name.
    protected String sAssembly;
    protected byte[] byteHTLoader;
    protected byte[] byteHTCorp;
    protected byte[] byteHTFixedCondition;

    /**
     * 获取sAssembly属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSAssembly() {
        return sAssembly;
    }

    /**
     * 设置sAssembly属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSAssembly(String value) {
        this.sAssembly = value;
    }

    /**
     * 获取byteHTLoader属性的值。
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getByteHTLoader() {
        // The array is returned without copying.
        return byteHTLoader;
    }

    /**
     * 设置byteHTLoader属性的值。
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setByteHTLoader(byte[] value) {
        this.byteHTLoader = value;
    }

    /**
     * 获取byteHTCorp属性的值。
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getByteHTCorp() {
        return byteHTCorp;
    }

    /**
     * 设置byteHTCorp属性的值。
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setByteHTCorp(byte[] value) {
        this.byteHTCorp = value;
    }

    /**
     * 获取byteHTFixedCondition属性的值。
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getByteHTFixedCondition() {
        // Returns null when byteHTFixedCondition was not sent.
        return byteHTFixedCondition;
    }

    /**
     * 设置byteHTFixedCondition属性的值。
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setByteHTFixedCondition(byte[] value) {
        this.byteHTFixedCondition = value;
    }

}
