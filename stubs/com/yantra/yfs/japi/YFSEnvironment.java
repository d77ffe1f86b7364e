package com.yantra.yfs.japi;

// Stand-in for the host platform's environment, handed to every call.

import org.w3c.dom.Document;

public interface YFSEnvironment {

	void setApiTemplate(String apiName, Document template);

	void clearApiTemplate(String apiName);
}
