package com.yantra.yfc.core;

// Stand-in for the host platform's null-safe helpers.

import com.sterlingcommerce.tools.datavalidator.XmlUtils;

public class YFCObject {

	public static boolean isVoid(Object o) {
		return XmlUtils.isVoid(o);
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
