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
 *         &lt;element name="sServerCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="byteHTLoader" type="{http://www.w3.org/2001/XMLSchema}base64Binary" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
/**
 * webservice/GetEAIIF.java
 *
 * @类说明    实体类
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sServerCode",
    "byteHTLoader"
})
@XmlRootElement(name = "getEAIIF")
public class GetEAIIF {

    // propOrder writes sServerCode before byteHTLoader. Both are optional and null when absent.
    protected String sServerCode;
    protected byte[] byteHTLoader;

    /**
     * 获取sServerCode属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSServerCode() {
        return sServerCode;
    }

    /**
     * 设置sServerCode属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSServerCode(String value) {
        this.sServerCode = value;
    }

    /**
     * 获取byteHTLoader属性的值。
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getByteHTLoader() {
        // The stored array is returned directly, not copied.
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

}
