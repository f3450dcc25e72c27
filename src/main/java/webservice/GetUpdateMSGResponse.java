package webservice;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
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
 *         &lt;element name="getUpdateMSGResult" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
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
    "getUpdateMSGResult"
})
@XmlRootElement(name = "getUpdateMSGResponse")
public class GetUpdateMSGResponse {

    // Optional getUpdateMSGResult element; it is null whenever the response left it out, because
    // the schema gives it minOccurs="0".
    protected GetUpdateMSGResponse.GetUpdateMSGResult getUpdateMSGResult;

    /**
     * Gets the value of the getUpdateMSGResult property.
     * 
     * @return
     *     possible object is
     *     {@link GetUpdateMSGResponse.GetUpdateMSGResult }
     *     
     */
    public GetUpdateMSGResponse.GetUpdateMSGResult getGetUpdateMSGResult() {
        // Null when the response carried no getUpdateMSGResult element.
        return getUpdateMSGResult;
    }

    /**
     * Sets the value of the getUpdateMSGResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetUpdateMSGResponse.GetUpdateMSGResult }
     *     
     */
    public void setGetUpdateMSGResult(GetUpdateMSGResponse.GetUpdateMSGResult value) {
        // Setting null means the element is omitted when the object is marshalled.
        this.getUpdateMSGResult = value;
    }


    /**
     * <p>Java class for anonymous complex type.</p>
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.</p>
     * 
     * <pre>&lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;any processContents='lax' maxOccurs="unbounded" minOccurs="0"/>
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
        "any"
    })
    public static class GetUpdateMSGResult {

        // Lax handling turns known elements into bound objects and leaves unknown ones as DOM
        // Elements, so readers must test each item's type before casting.
        @XmlAnyElement(lax = true)
        protected List<Object> any;

        /**
         * Gets the value of the any property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the any property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getAny().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link Object }
         * 
         * 
         */
        public List<Object> getAny() {
            // The list is created on first access, so a missing or empty payload yields an empty
            // list, never null.
            if (any == null) {
                any = new ArrayList<Object>();
            }
            // Hands back the live list, not a copy; adding or removing items alters this object
            // directly.
            return this.any;
        }

    }

}
