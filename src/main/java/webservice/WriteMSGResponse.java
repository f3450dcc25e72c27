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
 *         &lt;element name="writeMSGResult" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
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
    "writeMSGResult"
})
@XmlRootElement(name = "writeMSGResponse")
public class WriteMSGResponse {

    // Primitive boolean because the schema element is required. If a response lacks the element,
    // this field keeps its default value of false instead of showing that it was missing.
    protected boolean writeMSGResult;

    /**
     * Gets the value of the writeMSGResult property.
     * 
     */
    public boolean isWriteMSGResult() {
        return writeMSGResult;
    }

    /**
     * Sets the value of the writeMSGResult property.
     * 
     */
    public void setWriteMSGResult(boolean value) {
        this.writeMSGResult = value;
    }

}
