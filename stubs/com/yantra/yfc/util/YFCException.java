package com.yantra.yfc.util;

// Stand-in for the host platform's exception: unchecked, carrying named attributes such as
// ErrorCode and ErrorDescription.

import java.util.LinkedHashMap;
import java.util.Map;

public class YFCException extends RuntimeException {

	private final Map<String, String> attributes = new LinkedHashMap<String, String>();

	public YFCException() {
	}

	public YFCException(String errorCode) {
		setAttribute("ErrorCode", errorCode);
	}

	/** Wraps the cause; a wrapped YFCException hands on its attributes. */
	public YFCException(Throwable cause) {
		super(cause);
		if (cause instanceof YFCException) {
			attributes.putAll(((YFCException) cause).attributes);
		} else {
			setErrorDescription(String.valueOf(cause));
		}
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public void setErrorDescription(String description) {
		setAttribute("ErrorDescription", description);
	}

	public String getMessage() {
		return "ErrorCode=" + getAttribute("ErrorCode") + " ErrorDescription=" + getAttribute("ErrorDescription");
	}
}
