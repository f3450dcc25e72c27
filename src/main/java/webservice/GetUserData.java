package webservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *         &lt;element name="byteHTLoader" type="{http://www.w3.org/2001/XMLSchema}base64Binary" minOccurs="0"/>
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
    "byteHTLoader"
})
@XmlRootElement(name = "getUserData")
public class GetUserData {

    // Maps to an optional base64Binary element; JAXB decodes the base64 text into these raw bytes,
    // and the field stays null if the element is absent.
    protected byte[] byteHTLoader;

    /**
     * Gets the value of the byteHTLoader property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getByteHTLoader() {
        // Returns the stored array itself, so changes to it are seen by this object.
        return byteHTLoader;
    }

    /**
     * Sets the value of the byteHTLoader property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setByteHTLoader(byte[] value) {
        // Keeps the given array without copying; null leaves the element out of the request.
        this.byteHTLoader = value;
    }

}
