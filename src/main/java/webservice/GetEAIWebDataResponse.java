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
 *         &lt;element name="getEAIWebDataResult" minOccurs="0">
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
    "getEAIWebDataResult"
})
@XmlRootElement(name = "getEAIWebDataResponse")
public class GetEAIWebDataResponse {

    // Holds the optional getEAIWebDataResult element; with minOccurs="0" it stays null when the
    // response carries no such element, so callers must check for null before reading it.
    protected GetEAIWebDataResponse.GetEAIWebDataResult getEAIWebDataResult;

    /**
     * Gets the value of the getEAIWebDataResult property.
     * 
     * @return
     *     possible object is
     *     {@link GetEAIWebDataResponse.GetEAIWebDataResult }
     *     
     */
    public GetEAIWebDataResponse.GetEAIWebDataResult getGetEAIWebDataResult() {
        // May return null when the response omitted the result element.
        return getEAIWebDataResult;
    }

    /**
     * Sets the value of the getEAIWebDataResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetEAIWebDataResponse.GetEAIWebDataResult }
     *     
     */
    public void setGetEAIWebDataResult(GetEAIWebDataResponse.GetEAIWebDataResult value) {
        // Passing null drops the element from marshalled output, as the schema allows zero
        // occurrences.
        this.getEAIWebDataResult = value;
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
    public static class GetEAIWebDataResult {

        // With lax = true, children whose element name is known to the JAXB context are
        // unmarshalled into their bound classes; any other child is kept as a DOM Element, so list
        // items may be of mixed types.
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
            // The list is created lazily, so an absent or empty result reads as an empty list
            // rather than null, and callers never need a null check here.
            if (any == null) {
                any = new ArrayList<Object>();
            }
            // Returns the live list itself, so edits made through it change what is marshalled
            // back out.
            return this.any;
        }

    }

}
