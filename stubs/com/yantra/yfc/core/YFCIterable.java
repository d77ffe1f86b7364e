package com.yantra.yfc.core;

// Stand-in for the host platform's iteration over child elements.

import com.yantra.yfc.dom.YFCElement;

import java.util.Iterator;

public class YFCIterable {

	private final Iterator<YFCElement> elements;

	public YFCIterable(Iterator<YFCElement> elements) {
		this.elements = elements;
	}

	public boolean hasNext() {
		return elements.hasNext();
	}

	public YFCElement next() {
		return elements.next();
	}
}
