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
 *         &lt;element name="sUpdateTime" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="sMSGType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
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
    "byteHTLoader",
    "sUpdateTime",
    "sMSGType"
})
@XmlRootElement(name = "getUpdateMSG")
public class GetUpdateMSG {

    // The elements go out in propOrder order: byteHTLoader, sUpdateTime, sMSGType. Field names
    // must match those entries, or JAXBContext creation fails.
    protected byte[] byteHTLoader;
    // Sent as free text; nothing in this class parses or checks its format.
    protected String sUpdateTime;
    protected String sMSGType;

    /**
     * 获取byteHTLoader属性的值。
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getByteHTLoader() {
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
        // The array is kept by reference, not copied, and is turned into base64 only when
        // marshalled.
        this.byteHTLoader = value;
    }

    /**
     * 获取sUpdateTime属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSUpdateTime() {
        return sUpdateTime;
    }

    /**
     * 设置sUpdateTime属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSUpdateTime(String value) {
        this.sUpdateTime = value;
    }

    /**
     * 获取sMSGType属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSMSGType() {
        return sMSGType;
    }

    /**
     * 设置sMSGType属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSMSGType(String value) {
        this.sMSGType = value;
    }

}
