package com.yantra.yfc.dom;

// Stand-in for the host platform's element class: a thin layer over org.w3c.dom.

import com.yantra.yfc.core.YFCIterable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class YFCElement {

	final Element element;

	YFCElement(Element element) {
		this.element = element;
	}

	/** The attribute's value, or null when the element has no such attribute. */
	public String getAttribute(String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/** Sets the attribute; a null value leaves the element as it is. */
	public void setAttribute(String name, String value) {
		if (value != null) {
			element.setAttribute(name, value);
		}
	}

	/** The element's own text (its direct text nodes only), "" when it has none. */
	public String getNodeValue() {
		StringBuilder text = new StringBuilder();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Text) {
				text.append(n.getNodeValue());
			}
		}
		return text.toString();
	}

	/** Replaces the element's own text, leaving its child elements in place. */
	public void setNodeValue(String value) {
		for (Node n = element.getFirstChild(); n != null;) {
			Node next = n.getNextSibling();
			if (n instanceof Text) {
				element.removeChild(n);
			}
			n = next;
		}
		element.appendChild(element.getOwnerDocument().createTextNode(value));
	}

	public String getNodeName() {
		return element.getNodeName();
	}

	public YFCElement getChildElement(String name) {
		for (YFCElement child : children(name)) {
			return child;
		}
		return null;
	}

	public YFCElement getChildElement(String name, boolean create) {
		YFCElement child = getChildElement(name);
		return child == null && create ? createChild(name) : child;
	}

	public YFCElement getFirstChildElement() {
		return getChildElement(null);
	}

	public YFCElement createChild(String name) {
		return new YFCElement((Element) element.appendChild(element.getOwnerDocument().createElement(name)));
	}

	public void appendChild(YFCElement child) {
		element.appendChild(child.element);
	}

	public void removeChild(YFCElement child) {
		if (child != null) {
			element.removeChild(child.element);
		}
	}

	public YFCIterable getChildren() {
		return new YFCIterable(children(null).iterator());
	}

	public YFCIterable getChildren(String name) {
		return new YFCIterable(children(name).iterator());
	}

	public YFCElement getParentNode() {
		Node parent = element.getParentNode();
		return parent instanceof Element ? new YFCElement((Element) parent) : null;
	}

	public YFCDocument getOwnerDocument() {
		return YFCDocument.getDocumentFor(element.getOwnerDocument());
	}

	/** Orders the child elements ascending by the given attributes in turn, compared as numbers. */
	public void sortChildren(String[] attributes, boolean ascending, boolean numeric) {
		List<YFCElement> sorted = children(null);
		Comparator<YFCElement> order = (a, b) -> 0;
		for (String attribute : attributes) {
			order = order.thenComparing(e -> new BigDecimal(e.getAttribute(attribute)));
		}
		sorted.sort(order);
		for (YFCElement child : sorted) {
			element.appendChild(child.element);
		}
	}

	// a snapshot of the direct child elements, of the given name or all when name is null
	private List<YFCElement> children(String name) {
		List<YFCElement> list = new ArrayList<YFCElement>();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(n.getNodeName()))) {
				list.add(new YFCElement((Element) n));
			}
		}
		return list;
	}
}
