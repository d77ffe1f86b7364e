package com.sterlingcommerce.tools.datavalidator;

// Stand-in for the host platform's XML helpers.

import com.yantra.yfc.dom.YFCDocument;

import org.w3c.dom.Document;

public class XmlUtils {

	/** True for null and for a String that is empty once trimmed. */
	public static boolean isVoid(Object o) {
		return o == null || (o instanceof String && ((String) o).trim().isEmpty());
	}

	public static String getString(Document document) {
		return document == null ? "" : YFCDocument.getDocumentFor(document).toString();
	}
}
