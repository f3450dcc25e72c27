/**
 * Places every JAXB element in this package in YuanYT.RemotingCall, namespace-qualified.
 */
@XmlSchema(namespace = "YuanYT.RemotingCall", elementFormDefault = XmlNsForm.QUALIFIED)
package webservice;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
