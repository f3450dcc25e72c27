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
 *         &lt;element name="getUserDataResult" minOccurs="0">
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
    "getUserDataResult"
})
@XmlRootElement(name = "getUserDataResponse")
public class GetUserDataResponse {

    // Optional getUserDataResult element, which stays null when the response omits it
    // (minOccurs="0").
    protected GetUserDataResponse.GetUserDataResult getUserDataResult;

    /**
     * Gets the value of the getUserDataResult property.
     * 
     * @return
     *     possible object is
     *     {@link GetUserDataResponse.GetUserDataResult }
     *     
     */
    public GetUserDataResponse.GetUserDataResult getGetUserDataResult() {
        // Callers must handle null when the result element is absent.
        return getUserDataResult;
    }

    /**
     * Sets the value of the getUserDataResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetUserDataResponse.GetUserDataResult }
     *     
     */
    public void setGetUserDataResult(GetUserDataResponse.GetUserDataResult value) {
        // Null removes the element from the marshalled response.
        this.getUserDataResult = value;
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
    public static class GetUserDataResult {

        // Lax any-element: bound classes come back as objects, and unrecognised elements come back
        // as DOM Elements.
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
            // Lazy creation guarantees a non-null list even when nothing was unmarshalled.
            if (any == null) {
                any = new ArrayList<Object>();
            }
            // Returns the live list, so any change made by a caller becomes part of this object.
            return this.any;
        }

    }

}
