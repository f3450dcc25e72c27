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
 *         &lt;element name="byteHTLoader" type="{http://www.w3.org/2001/XMLSchema}base64Binary" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "byteHTLoader" })
@XmlRootElement(name = "getCompanyData")
public class GetCompanyData {

    // base64Binary maps to byte[]. Null means the element is omitted, since minOccurs is 0.
    protected byte[] byteHTLoader;

    /**
     * 获取byteHTLoader属性的值。
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getByteHTLoader() {
        // The array itself is returned, so changes made by the caller reach this object.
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
