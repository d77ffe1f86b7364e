package com.yantra.pca.ycd.japi.ue;

// Stand-in for the host platform's user exit that builds tracking URLs.

import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSUserExitException;

import org.w3c.dom.Document;

public interface YCDGetTrackingNumberURLUE {

	Document getTrackingNumberURL(YFSEnvironment env, Document inDoc) throws YFSUserExitException;
}
