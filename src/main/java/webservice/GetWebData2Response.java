package webservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.</p>
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * 
 * <pre>&lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="GetWebData2Result" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;any processContents='lax' minOccurs="0"/>
 *                   &lt;any processContents='lax' maxOccurs="unbounded" minOccurs="0"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getWebData2Result"
})
@XmlRootElement(name = "GetWebData2Response")
public class GetWebData2Response {

    // The XML element name starts with an upper-case G, unlike the Java field, so the explicit
    // name is needed for the mapping to match. The schema allows arbitrary lax content here, so
    // the value is typed only as Object.
    @XmlElement(name = "GetWebData2Result")
    protected Object getWebData2Result;

    /**
     * Gets the value of the getWebData2Result property.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object getGetWebData2Result() {
        // Returns whatever JAXB built for the content, often a DOM node when the type is not
        // bound, and null if the element was absent.
        return getWebData2Result;
    }

    /**
     * Sets the value of the getWebData2Result property.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setGetWebData2Result(Object value) {
        // Accepts any object; marshalling succeeds only when JAXB can map its runtime type.
        this.getWebData2Result = value;
    }


}
