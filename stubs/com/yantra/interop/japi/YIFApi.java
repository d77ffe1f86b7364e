package com.yantra.interop.japi;

// Stand-in for the host platform's API: answers getProperty, getShipmentDetails and
// getShipmentContainerList from the settings and the host data that the host hands it.
// Output templates are ignored.

import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class YIFApi {

	private Properties properties = new Properties();
	private Document hostData = YFCDocument.createDocument("HostData").getDocument();

	/** The settings that getProperty answers from. */
	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	/** The host's records: Shipment and Container elements anywhere below the root. */
	public void setHostData(Document hostData) {
		this.hostData = hostData;
	}

	public Document invoke(YFSEnvironment env, String apiName, Document input) {
		Element in = input.getDocumentElement();
		if ("getProperty".equals(apiName)) {
			YFCDocument out = YFCDocument.createDocument("GetProperty");
			out.getDocumentElement().setAttribute("PropertyName", in.getAttribute("PropertyName"));
			out.getDocumentElement().setAttribute("PropertyValue",
					properties.getProperty(in.getAttribute("PropertyName"), ""));
			return out.getDocument();
		}
		if ("getShipmentDetails".equals(apiName)) {
			NodeList shipments = hostData.getElementsByTagName("Shipment");
			for (int i = 0; i < shipments.getLength(); i++) {
				Element shipment = (Element) shipments.item(i);
				if (shipment.getAttribute("ShipmentKey").equals(in.getAttribute("ShipmentKey"))) {
					YFCDocument out = YFCDocument.createDocument();
					out.getDocument().appendChild(out.getDocument().importNode(shipment, true));
					return out.getDocument();
				}
			}
			return null;
		}
		if ("getShipmentContainerList".equals(apiName)) {
			YFCDocument out = YFCDocument.createDocument("Containers");
			NodeList containers = hostData.getElementsByTagName("Container");
			for (int i = 0; i < containers.getLength(); i++) {
				if (matches((Element) containers.item(i), in.getAttributes())) {
					out.getDocument().getDocumentElement().appendChild(out.getDocument().importNode(containers.item(i), true));
				}
			}
			return out.getDocument();
		}
		throw new YFSException("YFS_API_NOT_FOUND", "No API named " + apiName);
	}

	public Document executeFlow(YFSEnvironment env, String flowName, Document input) {
		throw new YFSException("YFS_FLOW_NOT_FOUND", "No service flow named " + flowName);
	}

	// every attribute of the input has the same value on the record
	private boolean matches(Element record, NamedNodeMap attributes) {
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			if (!attribute.getNodeValue().equals(record.getAttribute(attribute.getNodeName()))) {
				return false;
			}
		}
		return true;
	}
}
