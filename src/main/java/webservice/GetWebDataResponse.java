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
 *         &lt;element name="getWebDataResult" minOccurs="0">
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
    "getWebDataResult"
})
@XmlRootElement(name = "getWebDataResponse")
public class GetWebDataResponse {

    // Optional getWebDataResult element, left null when it does not appear in the response.
    protected GetWebDataResponse.GetWebDataResult getWebDataResult;

    /**
     * Gets the value of the getWebDataResult property.
     * 
     * @return
     *     possible object is
     *     {@link GetWebDataResponse.GetWebDataResult }
     *     
     */
    public GetWebDataResponse.GetWebDataResult getGetWebDataResult() {
        // May be null if the response carried no result element.
        return getWebDataResult;
    }

    /**
     * Sets the value of the getWebDataResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetWebDataResponse.GetWebDataResult }
     *     
     */
    public void setGetWebDataResult(GetWebDataResponse.GetWebDataResult value) {
        // Setting null omits the element on output.
        this.getWebDataResult = value;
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
    public static class GetWebDataResult {

        // Lax any-element list, which may mix bound objects with raw DOM Elements for unrecognised
        // children.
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
            // Creating the list on demand means callers always receive a non-null list, even with
            // no content.
            if (any == null) {
                any = new ArrayList<Object>();
            }
            // The live backing list is returned; changes through it persist in this object.
            return this.any;
        }

    }

}
