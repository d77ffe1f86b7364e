package com.yantra.yfc.dom;

// Stand-in for the host platform's document class: a thin layer over org.w3c.dom.

import com.yantra.yfc.util.YFCException;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class YFCDocument {

	private final Document document;

	private YFCDocument(Document document) {
		this.document = document;
	}

	public static YFCDocument getDocumentFor(Document document) {
		return new YFCDocument(document);
	}

	public static YFCDocument getDocumentFor(String xml) {
		try {
			return new YFCDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))));
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	public static YFCDocument createDocument() {
		try {
			return new YFCDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	public static YFCDocument createDocument(String rootName) {
		YFCDocument doc = createDocument();
		doc.document.appendChild(doc.document.createElement(rootName));
		return doc;
	}

	public YFCElement getDocumentElement() {
		return document.getDocumentElement() == null ? null : new YFCElement(document.getDocumentElement());
	}

	public Document getDocument() {
		return document;
	}

	public YFCElement importNode(YFCElement element, boolean deep) {
		return new YFCElement((org.w3c.dom.Element) document.importNode(element.element, deep));
	}

	public void appendChild(YFCElement element) {
		document.appendChild(element.element);
	}

	public String toString() {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(document), new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}
}
