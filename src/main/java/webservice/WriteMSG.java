package webservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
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
@XmlRootElement(name = "writeMSG")
public class WriteMSG {

    // Stays null when the request carries no byteHTLoader element, since the schema allows it to
    // be absent (minOccurs="0"). The field name has to match the element name, because field
    // access binds the element to this field directly.
    protected byte[] byteHTLoader;

    /**
     * Gets the value of the byteHTLoader property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getByteHTLoader() {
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
        // The array reference is kept as given, so a caller that changes the array before the
        // request is sent changes the payload.
        this.byteHTLoader = value;
    }

}
