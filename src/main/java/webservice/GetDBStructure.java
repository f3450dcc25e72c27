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
 *         &lt;element name="sCompanyCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="sAppCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="sYear" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="sVersion" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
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
    "sCompanyCode",
    "sAppCode",
    "sYear",
    "sVersion"
})
@XmlRootElement(name = "getDBStructure")
public class GetDBStructure {

    // Under FIELD access JAXB binds these fields directly; each name must match its entry in
    // propOrder, which fixes the element order on output.
    protected byte[] byteHTLoader;
    // Every element has minOccurs 0, so each field stays null when its element is absent.
    protected String sCompanyCode;
    protected String sAppCode;
    protected String sYear;
    protected String sVersion;

    /**
     * 获取byteHTLoader属性的值。
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getByteHTLoader() {
        // Returns the held array itself, so changes by the caller show up in this object.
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
        // Stores the given array as is, without copying; later changes to it alter what is
        // marshalled.
        this.byteHTLoader = value;
    }

    /**
     * 获取sCompanyCode属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSCompanyCode() {
        // Getter names such as getSCompanyCode do not set the XML name; the field name
        // sCompanyCode does.
        return sCompanyCode;
    }

    /**
     * 设置sCompanyCode属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSCompanyCode(String value) {
        this.sCompanyCode = value;
    }

    /**
     * 获取sAppCode属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSAppCode() {
        return sAppCode;
    }

    /**
     * 设置sAppCode属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSAppCode(String value) {
        this.sAppCode = value;
    }

    /**
     * 获取sYear属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSYear() {
        return sYear;
    }

    /**
     * 设置sYear属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSYear(String value) {
        this.sYear = value;
    }

    /**
     * 获取sVersion属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSVersion() {
        return sVersion;
    }

    /**
     * 设置sVersion属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSVersion(String value) {
        this.sVersion = value;
    }

}
