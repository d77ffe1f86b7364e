package com.comergent.base64;

// Stand-in for the host platform's base64 helper, handing on to java.util.Base64.

import java.io.FileOutputStream;
import java.io.IOException;

public class Base64 {

	/** Decodes the base64 text into the file at path; true when it is written. */
	public static boolean decodeToFile(String encoded, String path) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(java.util.Base64.getMimeDecoder().decode(encoded));
			return true;
		} catch (IOException | IllegalArgumentException e) {
			return false;
		}
	}
}
